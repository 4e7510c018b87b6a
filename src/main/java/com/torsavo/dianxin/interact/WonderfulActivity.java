/*
 * Lists activity banners in a pull-to-refresh list and opens each banner's page on tap. initView
 * builds the adapter over bannerList, wires the refresh listener to loadBanners and triggers the
 * first refresh. loadBanners posts a fixed request, replaces the adapter's data on a "00" result
 * and ends the refresh. showEmptyView registers a tappable no-data layout once, and a tap on it
 * reloads through onClick.
 */
package com.torsavo.dianxin.interact;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.torsavo.dianxin.R;
import com.torsavo.dianxin.base.activity.BaseActivity;
import com.torsavo.dianxin.base.activity.Html5Activity;
import com.torsavo.dianxin.base.adapter.CommonAdapter;
import com.torsavo.dianxin.base.adapter.ViewHolder;
import com.torsavo.dianxin.model.BannerBean;
import com.torsavo.dianxin.network.ApiUrls;
import com.torsavo.dianxin.network.HttpClient;
import com.torsavo.dianxin.network.ResponseCallback;
import com.torsavo.dianxin.utils.ToastUtils;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WonderfulActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Backed by bannerList; loadBanners changes its data only through clear and addAll.
     */
    private CommonAdapter<BannerBean.BannerListBean> adapter;
    private XRecyclerView recyclerView;
    private List<BannerBean.BannerListBean> bannerList = new ArrayList<>();
    /**
     * Set by the first showEmptyView call, so the no-data layout is looked up and registered once.
     */
    private boolean emptyViewShown = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wonderful;
    }

    @Override
    protected boolean hasToolbar() {
        return true;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        setToolbarTitle("精彩活动");
        recyclerView = (XRecyclerView) findViewById(R.id.xRecyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);
        recyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        recyclerView.setLoadingMoreProgressStyle(ProgressStyle.BallSpinFadeLoader);
        adapter = new CommonAdapter<BannerBean.BannerListBean>(this, bannerList, R.layout.item_wonderful) {
            @Override
            public void convert(ViewHolder holder, final BannerBean.BannerListBean bannerListBean) {
                ImageView imageView = (ImageView) holder.getView(R.id.img);
                Glide.with(WonderfulActivity.this).load(bannerListBean.getPic_url()).placeholder(R.mipmap.placeholder_icon).centerCrop().into(imageView);
                // A banner with no name shows an empty title.
                if (!TextUtils.isEmpty(bannerListBean.getBanner_name())) {
                    holder.setText(R.id.tv_title, bannerListBean.getBanner_name());
                } else {
                    holder.setText(R.id.tv_title, "");
                }
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            // jump_url is appended as-is to the server address, and banner_name becomes the page
            // title.
            @Override
            public void onItemClick(View view, int position) {
                // position - 1 skips the refresh header row
                Html5Activity.start(WonderfulActivity.this, ApiUrls.BASE_URL + adapter.dataList.get(position - 1).getJump_url(), adapter.dataList.get(position - 1).getBanner_name());
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }

        });
        // Only pull refresh is used. Load-more is off, so onLoadMore stays empty and each load
        // fetches the whole list.
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(false);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadBanners();
            }

            @Override
            public void onLoadMore() {

            }
        });
        // Starts the first load through onRefresh, which needs the loading listener set just above
        // to be in place first.
        recyclerView.refresh();
    }

    @Override
    protected void initListener() {

    }

    private void loadBanners() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The same status and platform values are sent on every load.
            jsonObject.put("status", 1);
            jsonObject.put("platform", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post(this, jsonObject.toString(), ApiUrls.BANNER_LIST, new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                // refreshComplete runs first in both callbacks, so the pull spinner stops whatever
                // the result.
                recyclerView.refreshComplete();
                showEmptyView();
            }

            @Override
            public void onSuccess(String responseString) {
                recyclerView.refreshComplete();
                if (!TextUtils.isEmpty(responseString)) {
                    Gson gson = new Gson();
                    BannerBean bannerBean = gson.fromJson(responseString, BannerBean.class);
                    if (bannerBean != null) {
                        if (bannerBean.isSuccess() && bannerBean.getResponseStatus().getCode().equals("00")) {
                            // clear before addAll makes a refresh replace the list instead of
                            // appending to it.
                            adapter.clear();
                            adapter.addAll(bannerBean.getBannerList());
                        } else {
                            // On an error code, the previous banners stay in the list.
                            ToastUtils.show(bannerBean.getResponseStatus().getMessage());
                        }
                        // Called after both outcomes so that an empty result can show the no-data
                        // layout. An empty response string skips it.
                        showEmptyView();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the no-data layout uses this listener, so a tap on it reloads directly without
        // starting a pull refresh.
        loadBanners();
    }

    /**
     * Can run from either callback. After the first call the flag turns later calls into no-ops,
     * so a failure followed by a success registers the layout only once.
     */
    private void showEmptyView() {
        if (!emptyViewShown) {
            LinearLayout emptyLayout = (LinearLayout) findViewById(R.id.ll_nodata);
            emptyLayout.setOnClickListener(this);
            TextView textView = (TextView) findViewById(R.id.tv_nodata_tip);
            textView.setText(R.string.no_data_tip);
            recyclerView.setEmptyView(emptyLayout);
            emptyViewShown = !emptyViewShown;
        }
    }
}
