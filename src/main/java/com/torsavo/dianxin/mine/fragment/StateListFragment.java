/*
 * Shared paged list for the investment and repayment tabs. onCreateView inflates the layout and
 * wires an XRecyclerView whose pull-to-refresh and load-more callbacks both call loadPage, and
 * onActivityCreated starts the first refresh. loadPage posts the tab's state with a window of 8 to
 * url(), parses the reply into beanClass(), and either replaces or appends the adapter's items.
 * offset is the only paging state and is shared by both directions, so a refresh resets it before
 * later load-mores continue from 0.
 */
package com.torsavo.dianxin.mine.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.torsavo.dianxin.R;
import com.torsavo.dianxin.base.BaseFragment;
import com.torsavo.dianxin.base.adapter.CommonAdapter;
import com.torsavo.dianxin.base.adapter.ViewHolder;
import com.torsavo.dianxin.model.PagedBean;
import com.torsavo.dianxin.network.HttpClient;
import com.torsavo.dianxin.network.ResponseCallback;
import com.torsavo.dianxin.utils.ToastUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的投资、回款日历里一种状态的列表，每次请求 8 条：下拉刷新替换，上拉加载追加。
 * 子类给出接口、响应类、条目布局和条目内容，各标签页再给出 state()。
 */
public abstract class StateListFragment<T> extends BaseFragment implements View.OnClickListener {

    /**
     * Kept so loadComplete can find the empty-data view inside the same inflated layout.
     */
    private View rootView;
    private XRecyclerView recyclerView;
    private CommonAdapter<T> adapter;
    /**
     * 接口请求所用参数
     */
    private int offset = 0;

    /**
     * 请求参数 state：列表所列的状态
     */
    protected abstract int state();

    protected abstract String url();

    /**
     * Should be a concrete subclass such as MyInvestBean, whose generic superclass tells Gson the
     * element type of projects.data. With a raw PagedBean, Gson could not resolve T and would not
     * build T objects.
     */
    protected abstract Class<? extends PagedBean<T>> beanClass();

    protected abstract int itemLayout();

    protected abstract void convert(ViewHolder holder, T item);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_recyclerview, container, false);
        initRecyclerView();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Takes the same path as a pull-down, which ends in loadPage(true) through the loading
        // listener.
        recyclerView.refresh();
        super.onActivityCreated(savedInstanceState);
    }

    private void initRecyclerView() {
        // The anonymous adapter only forwards binding to the subclass's convert, so CommonAdapter
        // never needs to know the item type's fields.
        adapter = new CommonAdapter<T>(context, new ArrayList<T>(), itemLayout()) {
            @Override
            public void convert(ViewHolder holder, T item) {
                StateListFragment.this.convert(holder, item);
            }
        };
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);
        recyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        recyclerView.setLoadingMoreProgressStyle(ProgressStyle.BallSpinFadeLoader);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadPage(true);
            }

            @Override
            public void onLoadMore() {
                loadPage(false);
            }
        });
    }

    /**
     * 刷新从 0 开始并替换列表，加载更多先把 offset 加 8 再追加
     */
    private void loadPage(final boolean refresh) {
        // Example: a refresh sends start 0, and two load-mores after it send 8 and then 16. offset
        // moves before the request is sent.
        offset = refresh ? 0 : offset + 8;
        JSONObject obj = new JSONObject();
        try {
            // Body for the second load-more of state 2: {"state":2,"limit":8,"start":16}.
            obj.put("state", state());
            obj.put("limit", 8);
            obj.put("start", offset);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post(context, obj.toString(), url(), new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                // Completing first stops the header or footer spinner even though nothing is
                // parsed on failure.
                loadComplete(refresh);
                onNetworkError();
            }

            @Override
            public void onSuccess(String s) {
                // Called before parsing, so an empty body, a failure status or missing data all
                // still end the loading state.
                loadComplete(refresh);
                if (!TextUtils.isEmpty(s)) {
                    PagedBean<T> bean = new Gson().fromJson(s, beanClass());
                    // A page counts only when success is true and the status code is "00".
                    // Otherwise the server's message is shown and the list stays as it was.
                    if (bean.isSuccess() && bean.getResponseStatus().getCode().equals("00")) {
                        if (bean.getProjects() != null && bean.getProjects().getData() != null) {
                            // Clearing waits until data has arrived, so a refresh whose reply
                            // lacks projects or data keeps the old rows on screen.
                            if (refresh) {
                                adapter.clear();
                            }
                            adapter.addAll(bean.getProjects().getData());
                        }
                    } else {
                        ToastUtils.show(bean.getResponseStatus().getMessage());
                    }
                }
            }
        });
    }

    /**
     * 结束刷新或加载更多；刷新之后绑定空数据视图，点它重新刷新
     */
    private void loadComplete(boolean refresh) {
        // The empty view is rebound after every refresh. XRecyclerView shows it in place of the
        // list while the adapter has no items.
        if (refresh) {
            recyclerView.refreshComplete();
            View emptyView = rootView.findViewById(R.id.ll_nodata);
            emptyView.setOnClickListener(this);
            ((TextView) emptyView.findViewById(R.id.tv_nodata_tip)).setText(R.string.no_data_tip);
            recyclerView.setEmptyView(emptyView);
        } else {
            // Load-more only ends the footer and leaves the empty view untouched.
            recyclerView.loadMoreComplete();
        }
    }

    /**
     * Handles taps on the empty view registered in loadComplete, reloading from start 0.
     */
    @Override
    public void onClick(View v) {
        recyclerView.refresh();
    }
}
