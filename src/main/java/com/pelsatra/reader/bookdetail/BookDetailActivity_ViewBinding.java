/*
 * Connects BookDetailActivity's annotated view fields and click handlers to views found under a
 * source view, and undoes that in unbind. The constructor looks up every required view by id,
 * casting it where the field has a narrower type, and wraps each click handler in a
 * DebouncingOnClickListener. The clickable views are kept in fields so that unbind can detach
 * their listeners later. unbind may succeed only once, since a second call throws.
 */
package com.pelsatra.reader.bookdetail;

import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lcodecore.extextview.ExpandTextView;
import com.library.radiusview.RadiusTextView;
import com.pelsatra.reader.R;
import com.pelsatra.reader.ad.view.NightModeBannerView;
import com.pelsatra.reader.common.BaseActivity_ViewBinding;
import com.pelsatra.reader.view.RadiusImageView;

public class BookDetailActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Set to null by unbind, and that null is how a second unbind is detected.
     */
    private BookDetailActivity target;

    /**
     * These references exist only so unbind can remove the click listeners.
     */
    private View viewAddShelf;
    private View viewRead;
    private View viewNavBack;
    private View viewNavShare;
    private View viewNavHome;
    private View viewCatalog;
    private View viewLastChapter;

    @UiThread
    public BookDetailActivity_ViewBinding(BookDetailActivity target) {
        // Uses the activity window's decor view as the root for all lookups.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BookDetailActivity_ViewBinding(final BookDetailActivity target, View source) {
        // The base class binds its own fields before this class binds the detail page's fields.
        super(target, source);

        this.target = target;

        View view;
        // Each required lookup fails when the id is missing or the view has the wrong type; the
        // description string names the field or method in that failure message.
        target.mNav = Utils.findRequiredView(source, R.id.nav, "field 'mNav'");
        target.mNavTitle = Utils.findRequiredViewAsType(source, R.id.navTitle, "field 'mNavTitle'", TextView.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", NestedScrollView.class);
        target.mBlurCover = Utils.findRequiredViewAsType(source, R.id.blurCover, "field 'mBlurCover'", ImageView.class);
        target.mCover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'mCover'", RadiusImageView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.mAuthor = Utils.findRequiredViewAsType(source, R.id.author, "field 'mAuthor'", TextView.class);
        target.mWordCount = Utils.findRequiredViewAsType(source, R.id.wordCount, "field 'mWordCount'", TextView.class);
        target.mSort = Utils.findRequiredViewAsType(source, R.id.sort, "field 'mSort'", TextView.class);
        target.mFinish = Utils.findRequiredViewAsType(source, R.id.finish, "field 'mFinish'", RadiusTextView.class);
        target.mDesc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'mDesc'", ExpandTextView.class);
        target.mLastChapterOrder = Utils.findRequiredViewAsType(source, R.id.lastChapterOrder, "field 'mLastChapterOrder'", TextView.class);
        target.mRecommendContainer = Utils.findRequiredViewAsType(source, R.id.recommendContainer, "field 'mRecommendContainer'", FrameLayout.class);
        // A single lookup serves both the mAddShelf field and its addShelf click handler; the read
        // button below follows the same pattern.
        view = Utils.findRequiredView(source, R.id.addShelf, "field 'mAddShelf' and method 'addShelf'");
        target.mAddShelf = Utils.castView(view, R.id.addShelf, "field 'mAddShelf'", TextView.class);
        viewAddShelf = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.addShelf();
            }
        });
        view = Utils.findRequiredView(source, R.id.read, "field 'mRead' and method 'read'");
        target.mRead = Utils.castView(view, R.id.read, "field 'mRead'", TextView.class);
        viewRead = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.read();
            }
        });
        target.mAdContainer = Utils.findRequiredViewAsType(source, R.id.AdContainer, "field 'mAdContainer'", NightModeBannerView.class);
        // The nav buttons are bound only for clicks and have no matching fields in the activity.
        view = Utils.findRequiredView(source, R.id.navBack, "method 'back'");
        viewNavBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.back();
            }
        });
        view = Utils.findRequiredView(source, R.id.navShare, "method 'navShare'");
        viewNavShare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.navShare();
            }
        });
        view = Utils.findRequiredView(source, R.id.navHome, "method 'home'");
        viewNavHome = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.home();
            }
        });
        // The catalog view and the latest-chapter view each get their own listener, but both call
        // catalog().
        view = Utils.findRequiredView(source, R.id.catalog, "method 'catalog'");
        viewCatalog = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.catalog();
            }
        });
        view = Utils.findRequiredView(source, R.id.lastChapter, "method 'catalog'");
        viewLastChapter = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.catalog();
            }
        });
    }

    @Override
    public void unbind() {
        BookDetailActivity target = this.target;

        // Throws when the bindings have already been cleared, so each binding can be unbound at
        // most once.
        if (null == target) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Clears the target first, then nulls every bound field so the activity no longer
            // holds those views.
            this.target = null;

            target.mNav = null;
            target.mNavTitle = null;
            target.mScrollView = null;
            target.mBlurCover = null;
            target.mCover = null;
            target.mTitle = null;
            target.mAuthor = null;
            target.mWordCount = null;
            target.mSort = null;
            target.mFinish = null;
            target.mDesc = null;
            target.mLastChapterOrder = null;
            target.mRecommendContainer = null;
            target.mAddShelf = null;
            target.mRead = null;
            target.mAdContainer = null;

            // Detaches every click listener so none can call back into the unbound activity.
            viewAddShelf.setOnClickListener(null);
            viewAddShelf = null;
            viewRead.setOnClickListener(null);
            viewRead = null;
            viewNavBack.setOnClickListener(null);
            viewNavBack = null;
            viewNavShare.setOnClickListener(null);
            viewNavShare = null;
            viewNavHome.setOnClickListener(null);
            viewNavHome = null;
            viewCatalog.setOnClickListener(null);
            viewCatalog = null;
            viewLastChapter.setOnClickListener(null);
            viewLastChapter = null;

            // The base class clears its own bindings last.
            super.unbind();
        }
    }
}
