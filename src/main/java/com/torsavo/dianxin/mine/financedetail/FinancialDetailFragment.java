/*
 * A paged list of fund records loaded from TRANSACTION_LIST, 8 rows per request, filtered by the
 * overridable fundType() or by "1,2,3" when it returns null. A pull-refresh runs loadFirstPage,
 * which resets pageStart to 0 and replaces the rows. Load-more runs loadNextPage, which advances
 * pageStart and appends. The adapter maps each record's numeric fund type to a label and formats
 * its time and amount. The empty view is attached at most once per visible period, tracked by
 * emptyViewShown, which onPause resets.
 */
package com.torsavo.dianxin.mine.financedetail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torsavo.dianxin.R;
import com.torsavo.dianxin.utils.DateUtils;
import com.torsavo.dianxin.utils.ToastUtils;
import com.torsavo.dianxin.base.BaseFragment;
import com.torsavo.dianxin.base.adapter.CommonAdapter;
import com.torsavo.dianxin.base.adapter.ViewHolder;
import com.torsavo.dianxin.model.InvestDetailBean;
import com.torsavo.dianxin.network.ApiUrls;
import com.torsavo.dianxin.network.HttpClient;
import com.torsavo.dianxin.network.ResponseCallback;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FinancialDetailFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    /**
     * True once the empty view has been attached to the list; onPause resets it.
     */
    private boolean emptyViewShown = false;
    private XRecyclerView recyclerView;
    private CommonAdapter<InvestDetailBean.ProjectsBean.DataBean> adapter;
    /**
     * Offset of the most recently requested page. It moves in steps of 8 to match the request
     * limit.
     */
    private int pageStart = 0;

    private List<InvestDetailBean.ProjectsBean.DataBean> dataList = new ArrayList<>();

    public static Fragment newInstance() {
        return new FinancialDetailFragment();
    }

    /**
     * 资金类型过滤，如 "1"；子类各列一种，null 为全部（1,2,3）
     */
    protected String fundType() {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_recyclerview, container, false);
        initRecyclerView();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Starts a pull-refresh once the view exists; its listener calls loadFirstPage, so the
        // first page loads without user action.
        recyclerView.refresh();
        super.onActivityCreated(savedInstanceState);
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        adapter = new CommonAdapter<InvestDetailBean.ProjectsBean.DataBean>(context, dataList,
                R.layout.item_financial_details) {
            @Override
            public void convert(ViewHolder holder, InvestDetailBean.ProjectsBean.DataBean item) {
                String type = "";
                // Codes with no case here, such as 9 or 17, leave the type label empty.
                switch (item.getFundType()) {
                    case 1:
                        type = "充值";
                        break;
                    case 2:
                        type = "提现";
                        break;
                    case 3:
                        type = "投资";
                        break;
                    case 4:
                        type = "投资人收益";
                        break;
                    case 5:
                        type = "投资人本金退回";
                        break;
                    case 6:
                        type = "服务费";
                        break;
                    case 7:
                        type = "保证金";
                        break;
                    case 8:
                        type = "利息";
                        break;
                    case 10:
                        type = "退还保证金";
                        break;
                    case 11:
                        type = "报名费";
                        break;
                    case 12:
                        type = "追加保证金";
                        break;
                    case 13:
                        type = "提现失败";
                        break;
                    case 14:
                        type = "活动返现";
                        break;
                    case 15:
                        type = "充值(资金调整)";
                        break;
                    case 16:
                        type = "项目分红";
                        break;
                    case 18:
                        type = "红包投资利息";
                        break;
                    case 19:
                        type = "借款";
                        break;
                    case 20:
                        type = "还款";
                        break;
                    case 21:
                        type = "投标";
                        break;
                    case 22:
                        type = "退还利息";
                        break;
                    case 30:
                        type = "借款取消返还服务费";
                        break;
                    case 32:
                        type = "车辆入库管理费";
                        break;
                    case 33:
                        type = "取消返还管理费";
                        break;
                    case 35:
                        type = "放款";
                        break;
                    case 36:
                        type = "添加债务";
                        break;
                    case 37:
                        type = "减少债务";
                        break;
                    case 38:
                        type = "追加利息";
                        break;
                    case 41:
                        type = "推荐奖励收益";
                        break;
                }
                holder.setText(R.id.tv_type, type);
                holder.setText(R.id.tv_time, DateUtils.format(item.getCreateTime(), 3));
                // The pattern groups thousands and keeps two decimals. Examples: 1234567.8 gives
                // "1,234,567.80" and 0.5 gives "0.50".
                holder.setText(R.id.tv_amount, new DecimalFormat("###,###,##0.00")
                        .format(item.getTotalMoney()));
                // The divider is hidden only when the layout position equals the row count. With
                // XRecyclerView's refresh header at position 0, that is the last row; for example,
                // 8 rows sit at positions 1 to 8.
                holder.setVisible(R.id.line, adapter.dataList.size() != holder.getLayoutPosition());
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
        // Pull-down runs loadFirstPage and scrolling to the end runs loadNextPage, and both share
        // pageStart.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadFirstPage();
            }

            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
    }

    /**
     * Requests 8 rows from offset 0. Rows are replaced only on a "00" response with non-null
     * data, so on a failed status the old rows stay.
     */
    private void loadFirstPage() {
        // Resetting the offset means the next load-more asks for offset 8 again.
        pageStart = 0;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fundType", fundType() == null ? "1,2,3" : fundType());
            jsonObject.put("limit", 8);
            jsonObject.put("start", pageStart);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post(context, jsonObject.toString(), ApiUrls.TRANSACTION_LIST,
                new ResponseCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        // Both callbacks end the refresh animation before anything else, so the
                        // spinner stops even when the response cannot be used.
                        recyclerView.refreshComplete();
                        showEmptyView();
                    }

                    @Override
                    public void onSuccess(String response) {
                        Log.i("AllTransactionsFragment", "onSuccess: " + response);
                        recyclerView.refreshComplete();
                        if (!TextUtils.isEmpty(response)) {
                            Gson parser = new Gson();
                            InvestDetailBean mData = parser.fromJson(response, InvestDetailBean.class);
                            if (mData != null) {
                                if (!mData.isSuccess() || !mData.getResponseStatus().getCode()
                                        .equals("00")) {
                                    ToastUtils.show(mData.getResponseStatus().getMessage());
                                } else if (mData.getProjects() != null) {
                                    if (mData.getProjects().getData() != null) {
                                        // The rows are cleared only once new data is in hand, so
                                        // the list is never left empty by a refresh that returned
                                        // nothing usable.
                                        adapter.clear();
                                        adapter.addAll(mData.getProjects().getData());
                                    }
                                }

                                // The empty view is attached after any parsed response, whether
                                // its status was "00" or a failure, but not after an empty body.
                                showEmptyView();
                            }
                        }
                    }
                });
    }

    private void loadNextPage() {
        // The offset moves by 8 before the request and back again if that page fails. Example: 0,
        // then 8, then 16.
        pageStart = pageStart + 8;
        JSONObject jsonObject = new JSONObject();
        try {
            // The body holds "fundType":"1,2,3", as on the first page.
            jsonObject.put("fundType", fundType() == null ? "1,2,3" : fundType());
            jsonObject.put("limit", 8);
            jsonObject.put("start", pageStart);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post(context, jsonObject.toString(), ApiUrls.TRANSACTION_LIST,
                new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                // Rolling back lets the next load-more request the same offset again.
                pageStart -= 8;
                recyclerView.loadMoreComplete();
            }

            @Override
            public void onSuccess(String response) {
                recyclerView.loadMoreComplete();
                if (!TextUtils.isEmpty(response)) {
                    Gson parser = new Gson();
                    InvestDetailBean mData = parser.fromJson(response, InvestDetailBean.class);
                    if (mData != null) {
                        if (!mData.isSuccess() || !mData.getResponseStatus().getCode()
                                .equals("00")) {
                            pageStart -= 8;
                            ToastUtils.show(mData.getResponseStatus().getMessage());
                        } else if (mData.getProjects() != null) {
                            if (mData.getProjects().getData() != null) {
                                // Appends without clearing, so the rows from earlier pages stay.
                                adapter.addAll(mData.getProjects().getData());
                            }
                        }
                    }
                }
            }
        });
    }

    private void showEmptyView() {
        // emptyViewShown goes from false to true here, so the view is set up once until onPause
        // clears the flag.
        if (!emptyViewShown) {
            View emptyView = rootView.findViewById(R.id.ll_nodata);
            // Tapping the empty view retries through onClick, which starts a new refresh.
            emptyView.setOnClickListener(this);
            TextView emptyTipView = (TextView) emptyView.findViewById(R.id.tv_nodata_tip);
            emptyTipView.setText(R.string.no_data_tip);
            recyclerView.setEmptyView(emptyView);
            emptyViewShown = !emptyViewShown;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the empty view registers this listener, so a click means retry the first page.
        recyclerView.refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag makes the next load after the fragment returns set up the empty view
        // again.
        emptyViewShown = false;
    }
}
