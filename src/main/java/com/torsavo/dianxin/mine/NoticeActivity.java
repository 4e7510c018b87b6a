/*
 * Loads the notice list from the server and shows it in a pull-to-refresh list. initView builds
 * the adapter over the notices list, sets up the XRecyclerView and calls refresh(), which reaches
 * onRefresh and so loadNotices. loadNotices posts a request for announcement type 1. A good reply
 * replaces the adapter's rows with the returned list, while a failure only ends the refresh.
 * Failures, and any non-empty reply, then go through showEmptyView, whose emptyShown flag keeps
 * the empty-view setup to a single run.
 */
package com.torsavo.dianxin.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torsavo.dianxin.R;
import com.torsavo.dianxin.base.activity.BaseActivity;
import com.torsavo.dianxin.base.adapter.CommonAdapter;
import com.torsavo.dianxin.base.adapter.ViewHolder;
import com.torsavo.dianxin.model.NoticeMoreBean;
import com.torsavo.dianxin.network.ApiUrls;
import com.torsavo.dianxin.network.HttpClient;
import com.torsavo.dianxin.network.ResponseCallback;
import com.torsavo.dianxin.utils.DateUtils;
import com.torsavo.dianxin.utils.ToastUtils;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Notice list with pull-to-refresh. Tapping a row opens NoticeDetailActivity; tapping the empty
 * view calls recyclerView.refresh() again.
 */
public class NoticeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Built in initView. Its dataList is what the rows display and what row clicks read.
     */
    private CommonAdapter<NoticeMoreBean.AnnouncementEoListBean> adapter;
    /**
     * Handed to the adapter. onItemClick reads adapter.dataList, not this field.
     */
    private List<NoticeMoreBean.AnnouncementEoListBean> notices = new ArrayList<>();
    private XRecyclerView recyclerView;
    /**
     * Set true by the first showEmptyView call and never reset, so the empty view is looked up and
     * wired once per activity instance.
     */
    private boolean emptyShown = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notice;
    }

    @Override
    protected boolean hasToolbar() {
        return true;
    }

    @Override
    protected void initView() {
        setToolbarTitle(R.string.notice);

        adapter = new CommonAdapter<NoticeMoreBean.AnnouncementEoListBean>(NoticeActivity.this, notices, R.layout.item_notice) {
            @Override
            public void convert(ViewHolder holder, NoticeMoreBean.AnnouncementEoListBean item) {
                // A null or empty title shows as empty.
                if (!TextUtils.isEmpty(item.getTitle())) {
                    holder.setText(R.id.tv_title, item.getTitle());
                } else {
                    holder.setText(R.id.tv_title, "");
                }
                // Uses format style 1, the same style the click handler uses when it passes the
                // time to the detail screen.
                holder.setText(R.id.tv_time, DateUtils.format(item.getCreateTime(), 1));
            }
        };
        adapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(NoticeActivity.this, NoticeDetailActivity.class);
                // Position is treated as one past the list index, so a tap reported at position 1
                // reads dataList.get(0). Title, formatted time and content are passed as string
                // extras, which NoticeDetailActivity reads by the same keys.
                intent.putExtra("title", adapter.dataList.get(position - 1).getTitle());
                intent.putExtra("time", DateUtils.format(adapter.dataList.get(position - 1).getCreateTime(), 1));
                intent.putExtra("content", adapter.dataList.get(position - 1).getContent());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView = (XRecyclerView) findViewById(R.id.xRecyclerView);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);
        recyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        recyclerView.setLoadingMoreProgressStyle(ProgressStyle.BallSpinFadeLoader); //设置下拉刷新样式和上拉加载样式
        // onRefresh() fetches the list again; onLoadMore() has an empty body.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadNotices();
            }

            @Override
            public void onLoadMore() {

            }
        });
        // Starts the first load by running onRefresh through the listener set above.
        recyclerView.refresh();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {

    }

    private void loadNotices() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("announcementType", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post(NoticeActivity.this, jsonObject.toString(), ApiUrls.NOTICE_LIST, new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                showEmptyView();
                // refreshComplete() is called on both the failure and success paths.
                recyclerView.refreshComplete();
            }

            @Override
            public void onSuccess(String result) {
                // The refresh ends before parsing, so the pull header closes even when the reply
                // is empty and nothing else happens.
                recyclerView.refreshComplete();
                if (!TextUtils.isEmpty(result)) {
                    Gson jsonParser = new Gson();
                    NoticeMoreBean noticeMoreBean = jsonParser.fromJson(result, NoticeMoreBean.class);
                    // A reply counts as good only when its success flag is set and its status code
                    // is "00". Otherwise its status message is toasted and the current rows stay.
                    if (noticeMoreBean.isSuccess() && noticeMoreBean.getResponseStatus().getCode().equals("00")) {
                        // A null list leaves the old rows in place. A returned list clears the
                        // rows and adds its own.
                        if (noticeMoreBean.getAnnouncementEoList() != null) {
                            adapter.clear();
                            adapter.addAll(noticeMoreBean.getAnnouncementEoList());
                        }
                    } else {
                        ToastUtils.show(noticeMoreBean.getResponseStatus().getMessage());
                    }
                    // Reached for both good and rejected replies. After the first call it does
                    // nothing.
                    showEmptyView();
                }
            }
        });
    }

    /**
     * Only the first call has an effect. It finds ll_nodata, routes taps on it to onClick, sets
     * its tip text and registers it as the list's empty view.
     */
    private void showEmptyView() {
        if (!emptyShown) {
            View emptyView = findViewById(R.id.ll_nodata);
            emptyView.setOnClickListener(this);
            ((TextView) emptyView.findViewById(R.id.tv_nodata_tip)).setText(R.string.no_data_tip);
            recyclerView.setEmptyView(emptyView);
            emptyShown = !emptyShown;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the empty view registers this listener, so a tap there reloads the list.
        recyclerView.refresh();
    }
}
