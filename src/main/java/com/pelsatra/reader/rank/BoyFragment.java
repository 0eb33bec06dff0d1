/*
 * Shows the category grid for the rank screen's first tab: a full-width header whose four actions
 * open rank lists, and one cell per category that opens that category's list. initViews sets up
 * the two-column grid and pull to refresh. initData then attaches the adapter and fills it from
 * the cached JSON under "boy_sort", or from the network if nothing usable is cached.
 * loadRankLibrary requests the library with sex 1. A good reply is cached and passed through
 * parseSortList to showSortList, which refills the list the adapter was given.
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

public class BoyFragment extends BaseRecyclerFragment {
    private SortAdapter sortAdapter;
    /**
     * Created once and handed to the adapter in initData; showSortList refills this same object
     * instead of assigning a new list.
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
        // Pull to refresh always goes back to the server, and load-more is switched off, so the
        // refresh gesture is the only user-triggered load.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadRankLibrary();
            }
        }).setEnableLoadMore(false);
    }

    @Override
    public void initData() {
        // Each header action opens a rank list whose first argument is 1, the same value sent as
        // "sex" in the request, and whose second argument is 1 to 4 depending on the action; a
        // category cell passes its SortInfo to the sort list screen.
        mRecyclerView.setAdapter(sortAdapter = new SortAdapter(context, sortInfos).setListener(
                new SortAdapter.HeaderActionListener() {
                    @Override
                    public void onCollect() {
                        startActivity(RankListActivity.createRankIntent(context, 1, 1));
                    }

                    @Override
                    public void onFinish() {
                        startActivity(RankListActivity.createRankIntent(context, 1, 2));
                    }

                    @Override
                    public void onUpdate() {
                        startActivity(RankListActivity.createRankIntent(context, 1, 3));
                    }

                    @Override
                    public void onPursue() {
                        startActivity(RankListActivity.createRankIntent(context, 1, 4));
                    }

                    @Override
                    public void onItemClick(SortInfo sort) {
                        startActivity(SortListActivity.createSortIntent(context, sort));
                    }
                }));
        // A cached copy is shown without any request, and the network is then used only on pull to
        // refresh. An empty or missing string, or text that does not parse to an object, falls
        // back to loading from the server.
        String sortInfoJson = PrefsUtils.getString(cachePrefs, "boy_sort");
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
     * Builds the request on the io scheduler and handles the reply on the main thread. The same
     * path string is used both to build the header map from the encoded parameters and as the
     * request path.
     */
    private void loadRankLibrary() {
        final JSONObject requestData = JsonUtils.createJsonObject();
        JsonUtils.putValue(requestData, "sex", 1);
        final Map<String, String> headers = ApiClient.buildParams("/index/rank_v0200/library", ApiClient.encodeParams(requestData));
        ApiClient.getInstance().request("/index/rank_v0200/library", headers)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(Object response) {
                // The raw Observer hands over Object, so each item is cast to String here and any
                // other type would throw.
                handleResponse((String) response);
            }

            @Override
            public void onError(Throwable e) {
                // Loading can also start from initData with no refresh in progress, so the spinner
                // is finished only when the layout is actually refreshing.
                if (mRefreshLayout.getState() == RefreshState.Refreshing) {
                    mRefreshLayout.finishRefresh();
                }
            }

            @Override
            public void onComplete() {

            }

            // Success needs both ServerNo "SN000" and ResultData.status 1, and only then is the
            // data cached and shown. Any other outcome first shows a message through the status
            // toast or ApiClient.handleServerError. It then calls onError to end a running
            // refresh, leaving the current list untouched.
            public void handleResponse(String response) {
                final JSONObject responseJson = JsonUtils.parseJsonObject(response);
                final String serverNo = JsonUtils.getString(responseJson, "ServerNo");
                if ("SN000".equals(serverNo)) {
                    final JSONObject data = JsonUtils.getJsonObject(responseJson, "ResultData");
                    final int status = JsonUtils.getInt(data, "status");
                    if (status == 1) {
                        // The cache is written before parsing, so the stored text is the whole
                        // ResultData object that initData later feeds back into parseSortList.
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
        PrefsUtils.putString(cachePrefs, "boy_sort", sortInfo);
    }

    /**
     * Builds a fresh list from the "list" array; a missing array gives an empty list, which clears
     * the grid. For example, an array of three objects yields three SortInfo entries in the same
     * order.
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
        // Reached from both the cache path and the network path, so the refresh state is checked
        // before finishing it.
        if (mRefreshLayout.getState() == RefreshState.Refreshing) {
            mRefreshLayout.finishRefresh();
        }
        // Clearing and adding keeps the same list object, and notifyDataSetChanged then asks the
        // adapter to rebind everything.
        this.sortInfos.clear();
        this.sortInfos.addAll(sortInfos);
        sortAdapter.notifyDataSetChanged();
    }
}
