/*
 * Makes a blurred copy of a bitmap through one lazily created shared instance. blur first rescales
 * the source to the requested size. It then runs the RenderScript intrinsic blur from that scaled
 * bitmap into a second bitmap of the same size. A RenderScript context is created and destroyed
 * inside each call, so calls share no state.
 */
package com.pelsatra.reader.common.blur;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * @apiNote 描述: 图片模糊helper
 */
public class BlurHelper {


	private static BlurHelper instance;

	private BlurHelper(){
	}

	/**
	 * 构造类时,使用synchronized是为了多线程安全
	 * 同时为了提高效率，使用双重检测减少同步代码块的使用
	 */
	public static BlurHelper getInstance() {

		if (instance == null)
			synchronized (BlurHelper.class) {

				if (instance == null) {
					instance = new BlurHelper();
				}
			}
		return instance;
	}

	/**
	 * 高斯模糊效果
	 * 先把图片缩放到指定大小，再进行模糊处理得到新的bitmap
	 * @param bitmap 原始图片
	 * @param radius 模糊处理 （1到25之间）
	 * @param scaleWidth 缩放宽
	 * @param scaleHeight 缩放高
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public Bitmap blur(Context context, Bitmap bitmap, float radius, int scaleWidth, int scaleHeight) {

		// Filtering is off, so the rescale samples pixels without smoothing; only the local
		// reference is replaced, not the caller's bitmap object.
		bitmap = Bitmap.createScaledBitmap(bitmap, scaleWidth, scaleHeight, false);

		Bitmap bitmapNew = Bitmap.createBitmap(bitmap);

		RenderScript rs = RenderScript.create(context);

		ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));  //利用RenderScript 实现高斯处理，操作bitmap的ARGB值
		Allocation allIn = Allocation.createFromBitmap(rs, bitmap);
		Allocation allOut = Allocation.createFromBitmap(rs, bitmapNew);

		// 设置渲染的模糊程度, 25f是最大模糊度
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			blurScript.setRadius(radius > 25 ? 25 : radius);

		blurScript.setInput(allIn);
		blurScript.forEach(allOut);
		// The result is copied back before the allocations and context are destroyed; without this
		// copy, bitmapNew would still hold the unblurred scaled pixels.
		allOut.copyTo(bitmapNew);

		allIn.destroy();
		allOut.destroy();
		blurScript.destroy();
		rs.destroy();

		return bitmapNew;

	}
}
