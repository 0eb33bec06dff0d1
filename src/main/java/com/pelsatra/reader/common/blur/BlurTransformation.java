package com.pelsatra.reader.common.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * @apiNote 描述: 模糊图片转化类
 */
public class BlurTransformation extends BitmapTransformation {


	private Context context;

	public BlurTransformation(Context context){
		this.context = context;
	}

	@Override
	protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform,
			int outWidth, int outHeight) {
		// Radius 25 is the strongest blur the intrinsic allows; output is scaled to the size Glide
		// requested.
		return BlurHelper.getInstance().blur(context, toTransform, 25, outWidth, outHeight);
	}


	/**
	 * The class name is written to the cache key, so every instance of this transformation shares the
	 * same disk cache entry.
	 */
	@Override
	public void updateDiskCacheKey(MessageDigest messageDigest) {
		messageDigest.update(getClass().getName().getBytes(CHARSET));
	}
}
