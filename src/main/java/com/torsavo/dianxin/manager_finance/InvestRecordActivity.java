/*
 * Shows a paged, pull-to-refresh list of investment records for one order, fetched from the server
 * 20 rows at a time. start() packs the order id and status into the intent, readIntentExtras
 * unpacks them, and initView wires the adapter and loading listener before calling refresh to
 * fetch the first page. refreshRecords replaces the rows from offset 0, while loadMoreRecords
 * appends the next page. Both share the pageStart offset and build the same request body, with the
 * status passed through getOrderStatusFilter. An empty-data view is attached after the first
 * refresh reply, and tapping it reloads the list.
 */
package com.torsavo.dianxin.manager_finance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torsavo.dianxin.R;
import com.torsavo.dianxin.utils.DateUtils;
import com.torsavo.dianxin.utils.MaskUtils;
import com.torsavo.dianxin.utils.ToastUtils;
import com.torsavo.dianxin.base.adapter.CommonAdapter;
import com.torsavo.dianxin.base.adapter.ViewHolder;
import com.torsavo.dianxin.base.activity.BaseActivity;
import com.torsavo.dianxin.model.InvestRecordListBean;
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

public class InvestRecordActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Pull-to-refresh and load-more callbacks from this list are what drive refreshRecords and
     * loadMoreRecords.
     */
    private XRecyclerView recordList;

    /**
     * The adapter is built over the records list below, and it changes the shown rows through
     * clear and addAll rather than by replacing the list.
     */
    private CommonAdapter<InvestRecordListBean.PageBean.DataBean> adapter;
    private List<InvestRecordListBean.PageBean.DataBean> records = new ArrayList<>();
    /**
     * Turns true on the first showEmptyView call, so the empty view is looked up and attached only
     * once per activity.
     */
    private boolean emptyViewShown = false;
    /**
     * Row offset sent as "start". A refresh sets it to 0, and each load-more steps it by the page
     * size of 20.
     */
    private int pageStart = 0;

    /**
     * Both values come from the intent. orderStatus is never sent as is; it is only read through
     * getOrderStatusFilter.
     */
    private String orderId = "";
    private int orderStatus;

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_invest_record;
    }

    @Override
    protected boolean hasToolbar()
    {
        return true;
    }

    @Override
    protected void initData(Bundle bundle)
    {

    }

    @Override
    protected void readIntentExtras()
    {
        orderId = getIntent().getStringExtra("orderId");
        // The key is "orderStatue", matching start(). When the extra is missing, 2 is used, which
        // getOrderStatusFilter also maps to 2.
        orderStatus = getIntent().getIntExtra("orderStatue", 2);
    }

    @Override
    protected void initView()
    {
        setToolbarTitle(R.string.invest_record);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        adapter = new CommonAdapter<InvestRecordListBean.PageBean.DataBean>(this, records, R.layout.item_invest_record)
        {
            @Override
            public void convert(ViewHolder holder, InvestRecordListBean.PageBean.DataBean dataBean)
            {
                // With no phone number, the phone text is empty.
                if (!TextUtils.isEmpty(dataBean.getPhoneNumber()))
                { holder.setText(R.id.tv_phoneNum, MaskUtils.mask(dataBean.getPhoneNumber(), 3, 4)); }
                else
                { holder.setText(R.id.tv_phoneNum, ""); }

                // Amounts get digit grouping and always two decimals; for example, 12345.6 shows
                // "12,345.60" and 0.5 shows "0.50".
                holder.setText(R.id.tv_invest_amount, new DecimalFormat("###,###,##0.00").format(dataBean.getInvestMoney()));
                // Only the first ten characters of the formatted creation time are shown.
                holder.setText(R.id.tv_invest_time, DateUtils.format(dataBean.getCreateTime(), 1).substring(0, 10));
            }
        };

        recordList = (XRecyclerView) findViewById(R.id.xrecyclerview);
        recordList.setHasFixedSize(true);
        recordList.setLayoutManager(layoutManager);
        // Both pull refresh and load-more are on, so both listener methods below can fire.
        recordList.setPullRefreshEnabled(true);
        recordList.setLoadingMoreEnabled(true);
        recordList.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        recordList.setLoadingMoreProgressStyle(ProgressStyle.BallSpinFadeLoader);
        recordList.setArrowImageView(R.mipmap.iconfont_downgrey);
        recordList.setLoadingListener(new XRecyclerView.LoadingListener()
        {
            @Override
            public void onRefresh()
            {
                refreshRecords();
            }

            @Override
            public void onLoadMore()
            {
                loadMoreRecords();
            }
        });
        // The adapter and listener are set before refresh(), which runs the listener's onRefresh
        // and so loads the first page through refreshRecords.
        recordList.setAdapter(adapter);
        recordList.refresh();
    }

    private void refreshRecords()
    {
        // Resetting here means the next load-more asks for offset 20 again, even after many pages
        // were loaded before this refresh.
        pageStart = 0;
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("orderId", orderId);
            jsonObject.put("orderStatus", getOrderStatusFilter());
            jsonObject.put("start", pageStart);
            // This limit must equal the step of 20 used in loadMoreRecords, or successive pages
            // would overlap or leave gaps.
            jsonObject.put("limit", 20);
        }
        catch (JSONException e)
        { e.printStackTrace(); }

        HttpClient.post(this, jsonObject.toString(), ApiUrls.INVEST_RECORD_LIST, new ResponseCallback()
        {
            @Override
            public void onSuccess(String response)
            {
                // refreshComplete() runs on every outcome, success or failure.
                recordList.refreshComplete();
                if (!TextUtils.isEmpty(response))
                {
                    final InvestRecordListBean resp = new Gson().fromJson(response, InvestRecordListBean.class);
                    if (resp != null)
                    {
                        // Only a success flag together with code "00" replaces the rows. Any other
                        // reply keeps the current rows and shows the server's message as a toast.
                        if (resp.isSuccess() && resp.getResponseStatus().getCode().equals("00"))
                        {
                            // A successful reply with no page or no data leaves the current rows
                            // untouched.
                            if (resp.getPage() != null && resp.getPage().getData() != null)
                            {
                                adapter.clear();
                                adapter.addAll(resp.getPage().getData());
                            }
                        }
                        else
                        { ToastUtils.show(resp.getResponseStatus().getMessage()); }
                        // Runs for every reply that parses, successful or not, so the empty view
                        // is registered after the first answer; onFailure does the same.
                        showEmptyView();
                    }
                }
            }

            @Override
            public void onFailure(Exception e)
            {
                recordList.refreshComplete();
                showEmptyView();
            }
        });
    }

    private void loadMoreRecords()
    {
        // The offset is raised before the request is built, so "start" goes 20, 40, 60 on
        // successive loads. It is lowered again when that page does not come.
        pageStart += 20;
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("orderId", orderId);
            jsonObject.put("orderStatus", getOrderStatusFilter());
            jsonObject.put("start", pageStart);
            jsonObject.put("limit", 20);
        }
        catch (JSONException e)
        { e.printStackTrace(); }

        HttpClient.post(this, jsonObject.toString(), ApiUrls.INVEST_RECORD_LIST, new ResponseCallback()
        {
            @Override
            public void onSuccess(String response)
            {
                recordList.refreshComplete();
                if (!TextUtils.isEmpty(response))
                {
                    final InvestRecordListBean resp = new Gson().fromJson(response,  InvestRecordListBean.class);
                    if (resp != null && resp.isSuccess() && resp.getResponseStatus().getCode().equals("00"))
                    {
                        if (resp.getPage() != null && resp.getPage().getData() != null)
                        {
                            // New rows are appended after the existing ones, and the return skips
                            // the offset rollback, so the raised offset is kept.
                            adapter.addAll(resp.getPage().getData());
                            return;
                        }
                    }
                }
                // Reached for an empty body, a null parse, a non-"00" code or missing data. For
                // example, an offset of 40 drops back to 20, so the next load-more asks for 40
                // again.
                pageStart -= 20;
            }

            @Override
            public void onFailure(Exception e)
            {
                recordList.refreshComplete();
                pageStart -= 20;
            }
        });
    }

    private void showEmptyView()
    {
        if (!emptyViewShown)
        {
            // The list shows this view itself whenever it has no rows, once setEmptyView has been
            // called below.
            View emptyView = this.findViewById(R.id.ll_nodata);
            // Tapping the empty view goes to onClick, which refreshes the list.
            emptyView.setOnClickListener(this);
            TextView tip = (TextView) emptyView.findViewById(R.id.tv_nodata_tip);
            tip.setText(R.string.no_data_tip);
            recordList.setEmptyView(emptyView);
            emptyViewShown = !emptyViewShown;
        }
    }

    @Override
    public void onClick(View v)
    { recordList.refresh(); }

    public static void start(Context context, String orderId, int orderStatus)
    {
        Intent starter = new Intent(context, InvestRecordActivity.class);
        starter.putExtra("orderId", orderId);
        starter.putExtra("orderStatue", orderStatus);
        context.startActivity(starter);
    }

    // Maps the project's order status to the status value sent with the record query.
    private int getOrderStatusFilter()
    {
        // Worked cases: status 7, 8 or 13 gives 3; status 9 to 11 gives 5; any other status (below
        // 7, 12, or above 13) keeps 2.
        int statusFilter = 2;
        if (orderStatus >= 7 )
        {
            if ((orderStatus >= 7 && orderStatus < 9) || orderStatus == 13)
            { statusFilter = 3; }
            else if (orderStatus >= 9 && orderStatus <= 11)
            { statusFilter = 5; }
        }

        return statusFilter;
    }
}
