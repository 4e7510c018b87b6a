/*
 * Shows the signed-in user's red envelopes in a list that supports pull-to-refresh and load-more,
 * fetched from ApiUrls.RED_ENVELOPE_LIST in pages of 8. A pull-down, a tap on the no-data view, or
 * onActivityCreated calls refresh on the XRecyclerView. Its loading listener then runs
 * refreshData, which resets offset and replaces the rows. Reaching the end of the list runs
 * loadMore, which appends the next page. Both parse the reply with Gson and use it only when
 * isSuccess is set and the code is "00". The adapter's convert method turns each item's status and
 * type codes into card images, colors and labels.
 */
package com.torsavo.dianxin.mine.invest.benefit;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torsavo.dianxin.App;
import com.torsavo.dianxin.R;
import com.torsavo.dianxin.base.BaseFragment;
import com.torsavo.dianxin.base.adapter.CommonAdapter;
import com.torsavo.dianxin.base.adapter.ViewHolder;
import com.torsavo.dianxin.model.RedEnvelopeBean;
import com.torsavo.dianxin.network.ApiUrls;
import com.torsavo.dianxin.network.HttpClient;
import com.torsavo.dianxin.network.ResponseCallback;
import com.torsavo.dianxin.utils.MoneyUtils;
import com.torsavo.dianxin.utils.SpanTextBuilder;
import com.torsavo.dianxin.utils.DateUtils;
import com.torsavo.dianxin.utils.ToastUtils;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RedEnvelopeFragment extends BaseFragment implements View.OnClickListener {

    private XRecyclerView recyclerView;
    private View rootView;
    /**
     * Handed to the adapter as its starting list and not read again by the fragment. Rows change
     * only through adapter.clear and adapter.addAll.
     */
    private List<RedEnvelopeBean.ProjectsBean.DataBean> dataList = new ArrayList<>();
    /**
     * Built in initRecyclerView. refreshData replaces its rows and loadMore appends to them.
     */
    private CommonAdapter<RedEnvelopeBean.ProjectsBean.DataBean> adapter;
    /**
     * 接口请求所用参数
     */
    private int offset = 0;

    public static Fragment newInstance() {
        return new RedEnvelopeFragment();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_recyclerview, container, false);
        initData();
        // Must run here, because onActivityCreated calls refresh on recyclerView and this is where
        // recyclerView is assigned. initData does nothing.
        initRecyclerView();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Starts the first load without a pull-down. This refresh goes through the loading
        // listener's onRefresh to refreshData.
        recyclerView.refresh();
        super.onActivityCreated(savedInstanceState);
    }

    private void initData() {
    }


    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        adapter = new CommonAdapter<RedEnvelopeBean.ProjectsBean.DataBean>(context, dataList, R.layout.item_my_invest_envelopes) {

            // Binds one envelope row. Status 1 means usable and gets the available card, white
            // type text, a red gradient label and a colored amount. Statuses 2, 3 and 4 get the
            // unavailable card and a gray label background. Any other status gets the unavailable
            // card, an empty state text and no change to the label background.
            @Override
            public void convert(ViewHolder holder, RedEnvelopeBean.ProjectsBean.DataBean item) {
                CardView cardView = (CardView) holder.getView(R.id.rl_bg);
                TextView tvType = (TextView) holder.getView(R.id.tv_envelopes);
                if (item.getPacketsStatus() == 1) {//可使用的
                    cardView.setBackgroundResource(R.mipmap.red_envelope_available);
                    tvType.setTextColor(ContextCompat.getColor(context, R.color.white));
                } else {//不可使用的
                    cardView.setBackgroundResource(R.mipmap.red_envelope_unavailable);
                    tvType.setTextColor(ContextCompat.getColor(context, R.color.black));
                }

                // Types 1, 2 and 3 each set a label. Any other type sets no text on tvType.
                if (item.getPacketsType() == 1) {
                    tvType.setText("注册红包");
                } else if (item.getPacketsType() == 2) {
                    tvType.setText("邀请红包");
                } else if (item.getPacketsType() == 3) {
                    tvType.setText("活动红包");
                }

                TextView tvAmount = (TextView) holder.getView(R.id.tv_envelopes_amount);
                // Two spans. The first is the currency sign at 0.8 scale. The second is the
                // whole-number amount from MoneyUtils.formatInteger, bold, at 1.6 scale. Both use
                // the envelope color only when the status is 1.
                tvAmount.setText(SpanTextBuilder.getBuilder("¥")
                        .setProportion(0.8f)
                        .setForegroundColor(item.getPacketsStatus() == 1 ?
                                ContextCompat.getColor(context, R.color.envelop_color) :
                                ContextCompat.getColor(context, R.color.black))
                        .append(MoneyUtils.formatInteger(item.getPacketsAmount()))
                        .setProportion(1.6f)
                        .setBold()
                        .setForegroundColor(item.getPacketsStatus() == 1 ?
                                ContextCompat.getColor(context, R.color.envelop_color) :
                                ContextCompat.getColor(context, R.color.black))
                        .create()
                );

                TextView tvState = (TextView) holder.getView(R.id.tv_envelopes_state);
                String state = "";
                if (item.getPacketsStatus() == 1) {
                    tvType.setBackgroundResource(R.drawable.shape_gradient_red_corner2);
                    state = "可使用";
                } else if (item.getPacketsStatus() == 2) {
                    tvType.setBackgroundResource(R.drawable.shape_gray_corner2);
                    state = "使用中";
                } else if (item.getPacketsStatus() == 3) {
                    tvType.setBackgroundResource(R.drawable.shape_gray_corner2);
                    state = "已使用";
                } else if (item.getPacketsStatus() == 4) {
                    state = "已过期";
                    tvType.setBackgroundResource(R.drawable.shape_gray_corner2);
                }

                // Only status 1 gets the colored state text. Every other status uses the same
                // gray.
                tvState.setText(SpanTextBuilder.getBuilder(state)
                        .setForegroundColor(item.getPacketsStatus() == 1? Color.parseColor("#5EBCFF") : Color.parseColor("#CCCCCC"))
                        .create()
                );

                holder.setText(R.id.tv_envelopes_use_condition, String.format("单笔满%s元可用", MoneyUtils.formatInteger(item.getUseRule())));
                holder.setText(R.id.tv_create_time, String.format("发放日期: %s", DateUtils.format(item.getCreateTime(), 1)));
                holder.setText(R.id.tv_available_time, String.format("有效期至: %s", DateUtils.format(item.getDueTime(), 1)));
                // %d needs getUseRuleInvestPeriod to return an integer type, or String.format
                // throws.
                String period = String.format("适用于%d天以上的标", item.getUseRuleInvestPeriod());
                holder.setText(R.id.tv_time_limit, period);

            }
        };

        recyclerView = (XRecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);
        recyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        recyclerView.setLoadingMoreProgressStyle(ProgressStyle.BallSpinFadeLoader);
        // Every load passes through this listener: a pull or a refresh call reaches refreshData,
        // and reaching the list end reaches loadMore.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
    }

    private void refreshData() {
        // A refresh always restarts at the first page, so a later loadMore continues from start 8.
        offset = 0;
        JSONObject obj = new JSONObject();
        try {
            // Requires a signed-in user in App.userInfo. A JSONException is only logged, and the
            // request is still sent with whatever fields were added.
            obj.put("packetsUserId", App.userInfo.getId());
            obj.put("limit", 8);
            obj.put("start", offset);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply arrives later in a callback. Both paths call refreshComplete so the header
        // stops refreshing whatever the outcome.
        HttpClient.post(context, obj.toString(), ApiUrls.RED_ENVELOPE_LIST, new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                recyclerView.refreshComplete();
                // A failed refresh keeps the old rows. showEmptyView only sets up the no-data
                // view.
                showEmptyView();
            }

            @Override
            public void onSuccess(String s) {
                recyclerView.refreshComplete();
                if (!TextUtils.isEmpty(s)) {
                    RedEnvelopeBean bean = new Gson().fromJson(s, RedEnvelopeBean.class);
                    if (bean != null) {
                        // Rows are replaced only for a good reply whose data list is present. A
                        // good reply with null data leaves the previous rows as they are.
                        if (bean.isSuccess() && bean.getResponseStatus().getCode().equals("00")) {
                            if (bean.getProjects() != null && bean.getProjects().getData() != null) {
                                adapter.clear();
                                adapter.addAll(bean.getProjects().getData());
                            }
                        } else {
                            // A rejected reply shows the server's message and keeps the current
                            // rows.
                            ToastUtils.show(bean.getResponseStatus().getMessage());
                        }
                        // Runs after every parsed reply, good or rejected, so the no-data view is
                        // registered once the list has been loaded.
                        showEmptyView();
                    }
                }
            }
        });
    }

    private void loadMore() {
        // Advances to the next page before sending. With a page size of 8, the second page asks
        // for start 8 and the third for start 16. A failed page moves it back.
        offset += 8;
        JSONObject obj = new JSONObject();
        try {
            obj.put("packetsUserId", App.userInfo.getId());
            obj.put("limit", 8);
            obj.put("start", offset);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post(context, obj.toString(), ApiUrls.RED_ENVELOPE_LIST, new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                offset -= 8;
                // Both callbacks call loadMoreComplete, so the footer state ends however the
                // request goes.
                recyclerView.loadMoreComplete();
            }

            @Override
            public void onSuccess(String s) {
                recyclerView.loadMoreComplete();
                if (!TextUtils.isEmpty(s)) {
                    RedEnvelopeBean bean = new Gson().fromJson(s, RedEnvelopeBean.class);
                    if (bean != null) {
                        if (bean.isSuccess() && bean.getResponseStatus().getCode().equals("00")) {
                            if (bean.getProjects() != null && bean.getProjects().getData() != null) {
                                // Appends without clearing. A good reply with null data adds
                                // nothing and does not roll offset back, so the next page starts 8
                                // further on.
                                adapter.addAll(bean.getProjects().getData());
                            }
                        } else {
                            // A rejected page rolls offset back just as a network failure does.
                            // The next load-more then asks for the same start again.
                            offset -= 8;
                            ToastUtils.show(bean.getResponseStatus().getMessage());
                        }
                    }
                }
            }
        });
    }

    /**
     * Becomes true once showEmptyView has wired up the no-data view, so that setup runs only once
     * until onPause clears the flag.
     */
    private boolean emptyViewShown = false;

    /**
     * Finds the no-data layout in rootView and makes a tap on it refresh the list. It then sets
     * the tip text and registers the layout as the XRecyclerView's empty view. Calls are skipped
     * while emptyViewShown is true.
     */
    private void showEmptyView() {
        if (!emptyViewShown) {
            View emptyView = rootView.findViewById(R.id.ll_nodata);
            emptyView.setOnClickListener(this);
            TextView tvTip = (TextView) emptyView.findViewById(R.id.tv_nodata_tip);
            tvTip.setText(R.string.no_data_tip);
            recyclerView.setEmptyView(emptyView);
            // Only reached when the flag is false, so the toggle always sets it to true.
            emptyViewShown = !emptyViewShown;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the no-data view registers this listener. A tap reloads from the first page by the
        // same path as a pull-down.
        recyclerView.refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag lets the next showEmptyView after the fragment comes back run its
        // setup again.
        emptyViewShown = false;
    }
}
