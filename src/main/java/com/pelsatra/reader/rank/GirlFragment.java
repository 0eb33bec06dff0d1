/*
 * Shows the category grid for the rank screen's second tab and mirrors the first tab's fragment,
 * except for the cache key "girl_sort", the request value sex 2 and the rank list arguments.
 * initViews builds a two-column grid and enables pull to refresh only. initData attaches the
 * adapter, then fills it from the cached ResultData JSON when that parses, and otherwise from
 * loadRankLibrary. A successful reply is cached, parsed into SortInfo objects and copied into the
 * list the adapter was constructed with.
 */
package com.pelsatra.reader.rank;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.pelsatra.reader.api.ApiClient;
import com.pelsatra.reader.common.BaseRecyclerFragment;
import com.pelsatra.reader.common.JsonEntityParser;
import com.pelsatra.reader.rank.adapter.SortAdapter;
import com.pelsatra.reader.rank.entity.SortInfo;
import com.pelsatra.reader.util.JsonUtils;
import com.pelsatra.reader.util.PrefsUtils;
import com.pelsatra.reader.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GirlFragment extends BaseRecyclerFragment {
    private SortAdapter sortAdapter;
    /**
     * Passed to the adapter's constructor in initData; its contents are replaced in place by
     * showSortList and never reassigned.
     */
    private List<SortInfo> sortInfos = new ArrayList<>();

    @Override
    public void initViews() {
        setupBaseViews();
        showLoading(false);
        final GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        // The header item spans the full row, sort items take one column each.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == 0 ? layoutManager.getSpanCount() : 1;
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
        // Load-more is turned off, so the only gesture that reloads is a pull to refresh, which
        // always asks the server.
        mRefreshLayout.setEnableLoadMore(false).setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadRankLibrary();
            }
        });
    }

    @Override
    public void initData() {
        // Header actions open rank lists with first argument 2, matching the "sex" value in the
        // request, and second arguments 5 to 8 depending on the action; a category tap opens the
        // sort list for that SortInfo.
        mRecyclerView.setAdapter(sortAdapter = new SortAdapter(context, sortInfos).setListener(new SortAdapter.HeaderActionListener() {
            @Override
            public void onCollect() {
                startActivity(RankListActivity.createRankIntent(context, 2, 5));
            }

            @Override
            public void onFinish() {
                startActivity(RankListActivity.createRankIntent(context, 2, 6));
            }

            @Override
            public void onUpdate() {
                startActivity(RankListActivity.createRankIntent(context, 2, 7));
            }

            @Override
            public void onPursue() {
                startActivity(RankListActivity.createRankIntent(context, 2, 8));
            }

            @Override
            public void onItemClick(SortInfo sort) {
                startActivity(SortListActivity.createSortIntent(context, sort));
            }
        }));
        // With a parsable cached object no request is made here; an empty string or unparsable
        // text goes to the network instead.
        String sortInfoJson = PrefsUtils.getString(cachePrefs, "girl_sort");
        if (TextUtils.isEmpty(sortInfoJson)) {
            loadRankLibrary();
        } else {
            JSONObject jsonObject = JsonUtils.parseJsonObject(sortInfoJson);
            if (jsonObject != null) {
                parseSortList(jsonObject);
            } else {
                loadRankLibrary();
            }
        }
    }


    /**
     * Subscribes on the io scheduler and observes on the main thread, so handleResponse may touch
     * views. The same path string serves as the key for building the header map and as the request
     * path.
     */
    private void loadRankLibrary() {
        final JSONObject requestData = JsonUtils.createJsonObject();
        JsonUtils.putValue(requestData, "sex", 2);
        final Map<String, String> headers = ApiClient.buildParams("/index/rank_v0200/library", ApiClient.encodeParams(requestData));
        ApiClient.getInstance().request("/index/rank_v0200/library", headers)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(Object response) {
                // The untyped Observer delivers Object; the reply is cast to String, which throws
                // for any other item type.
                handleResponse((String) response);
            }

            @Override
            public void onError(Throwable e) {
                // Also reached when the first load from initData fails with no refresh running, so
                // finishRefresh is called only in the Refreshing state.
                if (mRefreshLayout.getState() == RefreshState.Refreshing) {
                    mRefreshLayout.finishRefresh();
                }

            }

            @Override
            public void onComplete() {

            }

            // Only ServerNo "SN000" together with status 1 caches and shows the data. A bad status
            // toasts the server's "msg", and another ServerNo goes to ApiClient.handleServerError.
            // Both then fall through to onError, which ends any refresh and keeps the existing
            // list.
            public void handleResponse(String response) {
                final JSONObject responseJson = JsonUtils.parseJsonObject(response);
                final String serverNo = JsonUtils.getString(responseJson, "ServerNo");
                if ("SN000".equals(serverNo)) {
                    final JSONObject data = JsonUtils.getJsonObject(responseJson, "ResultData");
                    final int status = JsonUtils.getInt(data, "status");
                    if (status == 1) {
                        // Saving before parsing stores the full ResultData text, the same object
                        // shape initData later parses from the cache.
                        saveSortCache(data.toString());
                        parseSortList(data);
                        return;
                    } else {
                        final String msg = JsonUtils.getString(data, "msg");
                        ToastUtils.showIconToast(2, msg);
                    }
                } else {
                    ApiClient.handleServerError(serverNo);
                }
                onError(new Throwable());
            }
        });
    }

    private void saveSortCache(String sortInfo) {
        PrefsUtils.putString(cachePrefs, "girl_sort", sortInfo);
    }

    /**
     * A missing "list" array skips the loop and yields an empty list, which empties the grid.
     * Otherwise each element becomes one SortInfo in array order, so an array of five gives five
     * cells after the header.
     */
    private void parseSortList(JSONObject jsonData) {
        List<SortInfo> sortInfos = new ArrayList<>();
        final JSONArray list = JsonUtils.getJsonArray(jsonData, "list");
        for (int i = 0; list != null && i < list.length(); i++) {
            final JSONObject jsonObject = JsonUtils.getJsonObjectAt(list, i);
            sortInfos.add(JsonEntityParser.parseSortInfo(jsonObject));
        }
        showSortList(sortInfos);
    }

    private void showSortList(List<SortInfo> sortInfos) {
        // Both the cache path and the network path end here, so the refresh state is checked
        // first.
        if (mRefreshLayout.getState() == RefreshState.Refreshing) {
            mRefreshLayout.finishRefresh();
        }
        // Refilled in place so the list object given to the adapter stays the same;
        // notifyDataSetChanged then rebinds all items.
        this.sortInfos.clear();
        this.sortInfos.addAll(sortInfos);
        sortAdapter.notifyDataSetChanged();
    }
}
