package com.torsavo.dianxin.mine.fragment.payment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.torsavo.dianxin.R;
import com.torsavo.dianxin.base.BaseFragment;
import com.torsavo.dianxin.base.adapter.CommonAdapter;
import com.torsavo.dianxin.base.adapter.ViewHolder;
import com.torsavo.dianxin.model.PaymentScheduleBean;
import com.torsavo.dianxin.network.ApiUrls;
import com.torsavo.dianxin.network.HttpClient;
import com.torsavo.dianxin.network.ResponseCallback;
import com.torsavo.dianxin.utils.DateUtils;
import com.torsavo.dianxin.utils.MoneyUtils;
import com.torsavo.dianxin.utils.ToastUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回款日历里一种状态的回款列表，每次请求 8 条：下拉刷新替换，上拉加载追加。三个标签页各是它的子类，只给出 state()。
 */
public abstract class PaymentListFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private XRecyclerView recyclerView;
    private CommonAdapter<PaymentScheduleBean.ProjectsBean.DataBean> adapter;
    /**
     * 接口请求所用参数
     */
    private int offset = 0;

    /**
     * 回款状态：1 待回款，2 已回款，3 已逾期
     */
    protected abstract int state();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_recyclerview, container, false);
        initRecyclerView();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        recyclerView.refresh();
        super.onActivityCreated(savedInstanceState);
    }

    private void initRecyclerView() {
        adapter = new CommonAdapter<PaymentScheduleBean.ProjectsBean.DataBean>(context,
                new ArrayList<PaymentScheduleBean.ProjectsBean.DataBean>(), R.layout.item_payment_schedule) {
            @Override
            public void convert(ViewHolder holder, PaymentScheduleBean.ProjectsBean.DataBean item) {
                holder.setText(R.id.tv_subject_name, item.getSubjectName());
                holder.setText(R.id.tv_period_no, String.format("第%d期", item.getPeriodNo()));
                holder.setText(R.id.tv_payment_money, String.format("回款金额: %s元", MoneyUtils.format(item.getPaymentMoney(), 2)));
                holder.setText(R.id.tv_payment_time, String.format("回款日期: %s", DateUtils.format(item.getPaymentTime(), 3)));
            }
        };
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(22);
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
        offset = refresh ? 0 : offset + 8;
        JSONObject obj = new JSONObject();
        try {
            obj.put("state", state());
            obj.put("limit", 8);
            obj.put("start", offset);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post(context, obj.toString(), ApiUrls.PAYMENT_SCHEDULE_LIST, new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                loadComplete(refresh);
                onNetworkError();
            }

            @Override
            public void onSuccess(String s) {
                loadComplete(refresh);
                if (!TextUtils.isEmpty(s)) {
                    PaymentScheduleBean bean = new Gson().fromJson(s, PaymentScheduleBean.class);
                    if (bean.isSuccess() && bean.getResponseStatus().getCode().equals("00")) {
                        if (bean.getProjects() != null && bean.getProjects().getData() != null) {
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
        if (refresh) {
            recyclerView.refreshComplete();
            View emptyView = rootView.findViewById(R.id.ll_nodata);
            emptyView.setOnClickListener(this);
            ((TextView) emptyView.findViewById(R.id.tv_nodata_tip)).setText(R.string.no_data_tip);
            recyclerView.setEmptyView(emptyView);
        } else {
            recyclerView.loadMoreComplete();
        }
    }

    @Override
    public void onClick(View v) {
        recyclerView.refresh();
    }
}
