/*
 * Shows the detail page of one recommendation topic. A caller builds the launch Intent with
 * createIntent. initViews sets up a title bar whose only action is back, plus a list with both
 * swipe gestures off. initData reads the two ids back from the extras and calls requestDetail. The
 * request runs on an IO thread and its reply is handled on the main thread: a successful reply
 * becomes a FinderDetailAdapter, and any failure shows the error view, from which onReload retries
 * with the same ids.
 */
package com.pelsatra.reader.finder;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.pelsatra.reader.api.ApiClient;
import com.pelsatra.reader.common.BaseRecyclerActivity;
import com.pelsatra.reader.common.JsonEntityParser;
import com.pelsatra.reader.entity.FullRec;
import com.pelsatra.reader.entity.Recommend;
import com.pelsatra.reader.finder.adapter.FinderDetailAdapter;
import com.pelsatra.reader.util.JsonUtils;
import com.pelsatra.reader.util.ToastUtils;

import java.util.Map;

import org.json.JSONObject;

public class FinderDetailActivity extends BaseRecyclerActivity {

    /**
     * Both ids come only from the launching Intent, default to 0 when an extra is absent, and are
     * sent unchanged with every request.
     */
    private int zid;
    private int recId;

    public static Intent createIntent(Context context, int zid, int recId) {
        Intent intent = new Intent(context, FinderDetailActivity.class);
        intent.putExtra("zid", zid);
        intent.putExtra("rec_id", recId);
        return intent;
    }

    /**
     * Uses the recommend's weight as the zid and its sortId as the rec id.
     */
    public static Intent createIntent(Context context, Recommend recommend) {
        return createIntent(context, recommend.weight, recommend.sortId);
    }

    @Override
    public void initViews() {
        mTitleBar.getRightImageView().setVisibility(View.GONE);
        mTitleBar.setLeftImageViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The whole detail arrives in one request, so pull and load-more are turned off and a
        // retry goes through onReload instead.
        mRefreshLayout.setEnableRefresh(false).setEnableLoadMore(false);
    }

    @Override
    public void initData() {
        zid = getIntent().getIntExtra("zid", 0);
        recId = getIntent().getIntExtra("rec_id", 0);
        // A fixed title shows while loading; showDetail replaces it with the topic's own title.
        mTitleBar.setMiddleText("专题");
        requestDetail();
    }

    @Override
    public void onReload() {
        // Restores the loading view and hides the error view before asking again with the same zid
        // and rec id.
        showLoading(true);
        showError(false);
        requestDetail();
    }

    private void requestDetail() {
        JSONObject object = JsonUtils.createJsonObject();
        JsonUtils.putValue(object, "zid", zid);
        JsonUtils.putValue(object, "rec_id", recId);

        String path = "/index/bookstore/project_index";
        String data = ApiClient.encodeParams(object);
        Map<String, String> params = ApiClient.buildParams(path, data);

        // The subscription is handed to the activity through addDisposable as soon as it starts.
        ApiClient.getInstance().request(path, params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        FinderDetailActivity.this.addDisposable(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        String body = (String) o;

                        JSONObject jsonObject = JsonUtils.parseJsonObject(body);
                        String serverNo = JsonUtils.getString(jsonObject, "ServerNo");
                        // Success needs both a ServerNo of SN000 and a status of 1. Any other
                        // server number goes to handleServerError, and a status other than 1 shows
                        // the server's msg as a toast.
                        if ("SN000".equals(serverNo)) {
                            JSONObject resultData = JsonUtils.getJsonObject(jsonObject, "ResultData");
                            if (JsonUtils.getInt(resultData, "status") == 1) {
                                FullRec rec = JsonEntityParser.parseFullRec(JsonUtils.getJsonObject(resultData, "rec_data"));
                                Recommend recommend = JsonEntityParser.parseRecommend(JsonUtils.getJsonObject(resultData, "rec_info"));
                                showDetail(recommend, rec);
                                // This return keeps the success path away from the onError call
                                // below.
                                return;
                            } else {
                                ToastUtils.showIconToast(2, JsonUtils.getString(resultData, "msg"));
                            }
                        } else {
                            ApiClient.handleServerError(serverNo);
                        }

                        // Every failure branch falls through to here and reuses onError, so the
                        // error view appears just as it does for a network failure.
                        onError(new Throwable());
                    }

                    @Override
                    public void onError(Throwable e) {
                        showError(true);
                        showLoading(false);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void showDetail(Recommend recommend, FullRec rec) {
        showLoading(false);
        // The title comes from rec_data, while the adapter gets both rec_info and rec_data.
        mTitleBar.setMiddleText(rec.title);
        mRecyclerView.setAdapter(new FinderDetailAdapter(context, recommend, rec));
    }
}
