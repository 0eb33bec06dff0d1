/*
 * Shows the screen reached at the end of a book. It has a title bar with back and home buttons,
 * the book's title, a label for whether the book is finished, and a block of recommended books
 * fetched from the server. A caller builds the launch intent with newIntent(), and initData()
 * reads the book back from it and starts loadRecommend(). That request runs on an IO thread, and
 * its response is handled on the main thread, which either adds a view or reports an error. A new
 * intent delivered to a running instance replaces the stored one and repeats the same load.
 */
package com.pelsatra.reader.read;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.pelsatra.reader.MainActivity;
import com.pelsatra.reader.R;
import com.pelsatra.reader.api.ApiClient;
import com.pelsatra.reader.bookstore.view.RecommendBlock;
import com.pelsatra.reader.common.BaseActivity;
import com.pelsatra.reader.common.JsonEntityParser;
import com.pelsatra.reader.common.observer.EmptyObserver;
import com.pelsatra.reader.entity.Book;
import com.pelsatra.reader.entity.FullRec;
import com.pelsatra.reader.util.JsonUtils;
import com.pelsatra.reader.util.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import org.json.JSONObject;

public class ReadEndActivity extends BaseActivity {

    @BindView(R.id.AdContainer) FrameLayout mAdContainer;
    @BindView(R.id.textView) TextView mFinish;
    @BindView(R.id.recommendContainer) FrameLayout mRecommendContainer;

    private Book book;

    /**
     * The book travels as a Parcelable extra under the key "book", the same key initData() reads
     * it back from.
     */
    public static Intent newIntent(Context context, Book book) {
        Intent intent = new Intent(context, ReadEndActivity.class);
        intent.putExtra("book", (Parcelable) book);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_read_end;
    }

    @Override
    public void initViews() {
        showTitleBar(true);
        mTitleBar.setLeftImageViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReadEndActivity.this.onBackPressed();
            }
        });
        mTitleBar.setRightImageViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the main screen without calling finish() on this activity.
                startActivity(MainActivity.newIntent(context));
            }
        });
    }

    @Override
    public void initData() {
        // Requires a "book" extra. An intent without one leaves book null, and the next line then
        // fails.
        book = getIntent().getParcelableExtra("book");
        mTitleBar.setMiddleText(book.title);
        // An isfinish value of 0 shows the in-progress label, and any other value shows the
        // completed label.
        mFinish.setText((book.isfinish == 0) ? "连载中" : "完结撒花");
        // Clearing the container first stops a reload from onNewIntent from stacking a second
        // recommendation block beside the first.
        mRecommendContainer.removeAllViews();
        loadRecommend();
    }

    /**
     * The new intent is stored with setIntent before reloading, since initData() reads getIntent()
     * and would otherwise show the previous book again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initData();
    }

    private void loadRecommend() {
        JSONObject params = JsonUtils.createJsonObject();
        // Only the book id is sent, under the key wid. The path and the encoded parameters
        // together build the request map.
        JsonUtils.putValue(params, "wid", book.id);
        String readEndPath = "/index/recommend_v0200/end";
        Map<String, String> map = ApiClient.buildParams(readEndPath, ApiClient.encodeParams(params));
        // The call runs on the IO scheduler, and results arrive on the main thread, which addView
        // and the toast below need.
        ApiClient.getInstance().request(readEndPath, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EmptyObserver() {
                    @Override
                    public void onNext(Object o) {
                        // The emitted item is cast to String, so any other type would throw
                        // ClassCastException here.
                        handleResponse((String) o);
                    }

                    public void handleResponse(String response) {
                        JSONObject json = JsonUtils.parseJsonObject(response);
                        String serverNo = JsonUtils.getString(json, "ServerNo");
                        // Only "SN000" counts as success. Any other ServerNo is passed to
                        // ApiClient.handleServerError, and no view is added.
                        if ("SN000".equals(serverNo)) {
                            JSONObject resultData = JsonUtils.getJsonObject(json, "ResultData");
                            // A status of 1 builds the block from sort_rec. Any other status shows
                            // the server's msg text as a toast instead.
                            if (JsonUtils.getInt(resultData, "status") == 1) {
                                JSONObject jsonRec = JsonUtils.getJsonObject(resultData, "sort_rec");
                                FullRec rec = JsonEntityParser.parseFullRec(jsonRec);
                                // The parsed title is replaced, so the block always shows this
                                // screen's fixed heading.
                                rec.title = "为您推荐相似好书";
                                RecommendBlock recommendView = FullRec.createRecView(ReadEndActivity.this, rec, 0xffff7e00);
                                mRecommendContainer.addView(recommendView.getRecView());
                            } else {
                                String msg = JsonUtils.getString(resultData, "msg");
                                ToastUtils.showIconToast(2, msg);
                            }
                        } else {
                            ApiClient.handleServerError(serverNo);
                        }
                    }
                });
    }
}
