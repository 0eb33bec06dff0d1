/*
 * Keeps a list of Recommend items copied from a FullRec, shows each one as a page through an
 * adapter built in setData, and turns pages with a Runnable that reposts itself. The window
 * callbacks control that Runnable: attaching starts the timer and detaching stops it, so rolling
 * happens only in between. The adapter and the Runnable both read the same items field, so after
 * setData both see the new list.
 */
package com.pelsatra.reader.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelsatra.reader.R;
import com.pelsatra.reader.entity.FullRec;
import com.pelsatra.reader.entity.Recommend;
import com.pelsatra.reader.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner of a FullRec's pictures that turns to the next page every few seconds while it is on screen; a tap opens
 * the recommendation.
 */
public class AutoRollViewPager extends ViewPager {

    /**
     * Delay in milliseconds before the first page turn and between later ones.
     */
    private static final long ROLL_INTERVAL = 3000;

    private final List<Recommend> items = new ArrayList<>();

    /**
     * Each run posts itself again, so a single post keeps it going until removeCallbacks cancels
     * it.
     */
    private final Runnable roll = new Runnable() {
        @Override
        public void run() {
            // With 0 or 1 item the page stays put. The modulo wraps the last page to the first:
            // with 4 items, page 3 turns to page 0.
            if (items.size() > 1) setCurrentItem((getCurrentItem() + 1) % items.size());
            postDelayed(this, ROLL_INTERVAL);
        }
    };

    public AutoRollViewPager(Context context) {
        this(context, null);
    }

    public AutoRollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(FullRec rec) {
        // The list is cleared before the copy, so a null FullRec or a null item list leaves an
        // empty banner instead of the old pages.
        items.clear();
        if (rec != null && rec.items != null) items.addAll(rec.items);
        // A new adapter on each call makes the pager drop its old pages and rebuild them from
        // items.
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Held in a final so that each page's click listener keeps the Recommend the page
                // was built for.
                final Recommend recommend = items.get(position);
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.loadUrlWithPlaceholder(container.getContext(), recommend.coverUrl, R.drawable.default_banner, image);
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Recommend.openRecommend(v.getContext(), recommend);
                    }
                });
                // The page is added here and returned as the key object, and isViewFromObject
                // matches views against that object.
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Any pending roll is cleared first, so a second attach does not queue a second timer.
        removeCallbacks(roll);
        postDelayed(roll, ROLL_INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The timer stops before the view leaves the window, so the Runnable no longer posts to a
        // detached view.
        removeCallbacks(roll);
        super.onDetachedFromWindow();
    }
}
