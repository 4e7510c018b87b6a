/*
 * Shows the signed-in user's rate tickets in a list with pull-to-refresh and load-more, fetched
 * from ApiUrls.RATE_TICKET_LIST 8 at a time. The request is keyed by rateUserId. A pull-down, a
 * tap on the no-data view, or onActivityCreated triggers refresh, whose listener runs refreshData
 * to reset offset and replace the rows. Scrolling to the end runs loadMore to append the next
 * page. A Gson-parsed TicketBean is used only when isSuccess holds and the code is "00". Each row
 * shows one fixed type label, a percentage built from the lend rate, and styling chosen by
 * rateStatus.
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
import com.torsavo.dianxin.model.TicketBean;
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

public class TicketFragment extends BaseFragment implements View.OnClickListener {

    private XRecyclerView recyclerView;
    private View rootView;
    /**
     * Given to ticketAdapter at construction and not touched again here. Rows change only through
     * ticketAdapter.clear and addAll.
     */
    private List<TicketBean.ProjectsBean.DataBean> dataList = new ArrayList<>();
    /**
     * Created in initRecyclerView. refreshData clears and refills it, and loadMore appends to it.
     */
    private CommonAdapter<TicketBean.ProjectsBean.DataBean> ticketAdapter;
    /**
     * 接口请求所用参数
     */
    private int offset = 0;

    public static Fragment newInstance() {
        return new TicketFragment();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_recyclerview, container, false);
        initData();
        // Assigns recyclerView, which onActivityCreated needs when it calls refresh. initData is
        // empty.
        initRecyclerView();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Loads the first page as soon as the activity exists, through onRefresh and refreshData.
        recyclerView.refresh();
        super.onActivityCreated(savedInstanceState);
    }

    private void initData() {
    }


    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        ticketAdapter = new CommonAdapter<TicketBean.ProjectsBean.DataBean>(context, dataList, R.layout.item_my_invest_envelopes) {

            // Every row gets the same type label, and rateStatus alone picks the styling. Status 1
            // gets the ticket card, a yellow gradient label and a colored rate. Any other status
            // uses the unavailable card image. Statuses 2, 3 and 4 also set a gray label
            // background.
            @Override
            public void convert(ViewHolder holder, TicketBean.ProjectsBean.DataBean item) {
                CardView cardView = (CardView) holder.getView(R.id.rl_bg);
                TextView tvType = (TextView) holder.getView(R.id.tv_envelopes);
                tvType.setText("加息券");
                if (item.getRateStatus() == 1) {//可使用的
                    cardView.setBackgroundResource(R.mipmap.ticket_available);
                } else {//不可使用
                    cardView.setBackgroundResource(R.mipmap.red_envelope_unavailable);
                }

                TextView tvAmount = (TextView) holder.getView(R.id.tv_envelopes_amount);
                // The lend rate is a fraction multiplied by 100 before MoneyUtils.format is called
                // with 1. For example, 0.015 becomes 1.5 before formatting. The number is drawn at
                // double size, and the percent sign that follows is drawn at normal size.
                tvAmount.setText(SpanTextBuilder.getBuilder(MoneyUtils.format(item.getLendRate() * 100.0, 1))
                        .setProportion(2.0f)
                        .setForegroundColor(item.getRateStatus() == 1 ?
                                ContextCompat.getColor(context, R.color.ticket_color) :
                                ContextCompat.getColor(context, R.color.black))
                        .append("%")
                        .setForegroundColor(item.getRateStatus() == 1 ?
                                ContextCompat.getColor(context, R.color.ticket_color) :
                                ContextCompat.getColor(context, R.color.black))
                        .create()
                );

                TextView tvState = (TextView) holder.getView(R.id.tv_envelopes_state);
                // A rateStatus outside 1 to 4 leaves the state text empty and the label background
                // unchanged.
                String state = "";
                if (item.getRateStatus() == 1) {
                    tvType.setBackgroundResource(R.drawable.shape_gradient_yellow_corner2);
                    state = "未使用";
                } else if (item.getRateStatus() == 2) {
                    tvType.setBackgroundResource(R.drawable.shape_gray_corner2);
                    state = "使用中";
                } else if (item.getRateStatus() == 3) {
                    tvType.setBackgroundResource(R.drawable.shape_gray_corner2);
                    state = "已使用";
                } else if (item.getRateStatus() == 4) {
                    state = "已过期";
                    tvType.setBackgroundResource(R.drawable.shape_gray_corner2);
                }
                // The state text is colored only for status 1. All other statuses share one gray.
                tvState.setText(SpanTextBuilder.getBuilder(state)
                        .setForegroundColor(item.getRateStatus() == 1 ? Color.parseColor("#53A9FF") : Color.parseColor("#CCCCCC"))
                        .create()
                );

                holder.setText(R.id.tv_create_time, String.format("发放日期: %s", DateUtils.format(item.getCreateTime(), 1)));
                holder.setText(R.id.tv_available_time, String.format("有限期至: %s", DateUtils.format(item.getDueTime(), 1)));
                // String.format throws unless getUseRuleInvestPeriod returns an integer type,
                // since the pattern uses %d.
                String period = String.format("适用于%d天以上的标", item.getUseRuleInvestPeriod());
                holder.setText(R.id.tv_time_limit, period);
                // The use rule is the minimum single amount, shown as a whole number by
                // MoneyUtils.formatInteger.
                holder.setText(R.id.tv_envelopes_use_condition, String.format("单笔满%s元可用", MoneyUtils.formatInteger(item.getUseRule())));

            }
        };

        recyclerView = (XRecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(ticketAdapter);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);
        recyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        recyclerView.setLoadingMoreProgressStyle(ProgressStyle.BallSpinFadeLoader);
        // Pull-down reaches refreshData through onRefresh, and the list end reaches loadMore
        // through onLoadMore.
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
        // Restarting at 0 makes the following loadMore ask for start 8.
        offset = 0;
        JSONObject obj = new JSONObject();
        try {
            // Requires a signed-in user in App.userInfo. A JSONException is only logged, and the
            // request is still sent.
            obj.put("rateUserId", App.userInfo.getId());
            obj.put("limit", 8);
            obj.put("start", offset);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // refreshComplete is called in both callbacks, so the header always leaves the refreshing
        // state.
        HttpClient.post(context, obj.toString(), ApiUrls.RATE_TICKET_LIST, new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                recyclerView.refreshComplete();
                // On failure the existing rows stay and only the no-data view is set up.
                showEmptyView();
            }

            @Override
            public void onSuccess(String s) {
                recyclerView.refreshComplete();
                if (!TextUtils.isEmpty(s)) {
                    TicketBean bean = new Gson().fromJson(s, TicketBean.class);
                    if (bean != null) {
                        // The old rows are cleared only when a good reply carries a data list.
                        // Good replies with null data keep the current rows.
                        if (bean.isSuccess() && bean.getResponseStatus().getCode().equals("00")) {
                            if (bean.getProjects() != null && bean.getProjects().getData() != null) {
                                ticketAdapter.clear();
                                ticketAdapter.addAll(bean.getProjects().getData());
                            }
                        } else {
                            // Rejected replies show the server's message without touching the
                            // rows.
                            ToastUtils.show(bean.getResponseStatus().getMessage());
                        }
                        // Runs for every parsed reply, so the no-data view is in place after the
                        // first load.
                        showEmptyView();
                    }
                }
            }
        });

    }

    private void loadMore() {
        // Advances to the next page before sending: start 8 for the second page, then 16 for the
        // third. A failed page moves it back.
        offset += 8;
        JSONObject obj = new JSONObject();
        try {
            obj.put("rateUserId", App.userInfo.getId());
            obj.put("limit", 8);
            obj.put("start", offset);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post(context, obj.toString(), ApiUrls.RATE_TICKET_LIST, new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                // Undoes the advance so the same page is requested on the next load-more.
                offset -= 8;
                recyclerView.loadMoreComplete();
            }

            @Override
            public void onSuccess(String s) {
                recyclerView.loadMoreComplete();
                if (!TextUtils.isEmpty(s)) {
                    TicketBean bean = new Gson().fromJson(s, TicketBean.class);
                    if (bean != null) {
                        if (bean.isSuccess() && bean.getResponseStatus().getCode().equals("00")) {
                            if (bean.getProjects() != null && bean.getProjects().getData() != null) {
                                // Appended after the existing rows. A good reply with null data
                                // neither adds rows nor rolls offset back.
                                ticketAdapter.addAll(bean.getProjects().getData());
                            }
                        } else {
                            // A rejected page also rolls offset back by 8, so retrying asks for
                            // the same start.
                            offset -= 8;
                            ToastUtils.show(bean.getResponseStatus().getMessage());
                        }
                    }
                }
            }
        });
    }

    /**
     * True after the no-data view has been wired up. It keeps showEmptyView from repeating the
     * setup until onPause resets it.
     */
    private boolean emptyViewShown = false;

    /**
     * Finds the no-data layout in rootView, makes it refresh on tap, fills its tip text and sets
     * it as the XRecyclerView's empty view. Nothing is done while emptyViewShown is true.
     */
    private void showEmptyView() {
        if (!emptyViewShown) {
            View emptyView = rootView.findViewById(R.id.ll_nodata);
            emptyView.setOnClickListener(this);
            TextView tvTip = (TextView) emptyView.findViewById(R.id.tv_nodata_tip);
            tvTip.setText(R.string.no_data_tip);
            recyclerView.setEmptyView(emptyView);
            // The flag is always false here, so this sets it to true.
            emptyViewShown = !emptyViewShown;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the no-data view uses this listener. A tap refreshes from start 0.
        recyclerView.refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Resetting the flag makes the next showEmptyView after resuming repeat its setup.
        emptyViewShown = false;
    }
}
