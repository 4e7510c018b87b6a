/*
 * Shows a pull-to-refresh, load-more list of finance projects fetched from a JSON POST endpoint,
 * eight records per request. Each response carries four category arrays, which go into four
 * per-category lists; the first row of each list is tagged with that category's label. The lists
 * are then merged in a fixed order and the adapter is refilled with the merged list. startIndex
 * tracks the paging offset and is moved back when a load-more request fails. Each row is styled
 * with active colours and real progress only when its order status is 5, otherwise in gray with a
 * full bar.
 */
package com.torsavo.dianxin.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torsavo.dianxin.R;
import com.torsavo.dianxin.utils.ArithmeticUtil;
import com.torsavo.dianxin.utils.MoneyUtils;
import com.torsavo.dianxin.utils.SpanTextBuilder;
import com.torsavo.dianxin.utils.ToastUtils;
import com.torsavo.dianxin.base.BaseFragment;
import com.torsavo.dianxin.base.adapter.CommonAdapter;
import com.torsavo.dianxin.base.adapter.ViewHolder;
import com.torsavo.dianxin.manager_finance.ProjectDetailsActivity;
import com.torsavo.dianxin.model.ArrangeFinanceItemBean;
import com.torsavo.dianxin.model.NewArrangeFinanceBean;
import com.torsavo.dianxin.network.ApiUrls;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class ArrangeFinanceFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Row binder over items; its click handler reads back through adapter.dataList.
     */
    private CommonAdapter<ArrangeFinanceItemBean> adapter;
    private XRecyclerView recyclerView;
    private View rootView;
    /**
     * Offset sent as "start" in the request body; refresh resets it to 0 and load more advances it
     * by the page size of 8.
     */
    private int startIndex = 0;
    /**
     * Guards showEmptyView so the placeholder view is looked up and registered with the list at
     * most once.
     */
    private boolean emptyViewShown = false;
    private List<ArrangeFinanceItemBean> items = new ArrayList<>();
    /**
     * The four category lists persist across load-more pages and are emptied only by
     * clearLabelLists on refresh, so later pages append to earlier ones.
     */
    private List<ArrangeFinanceItemBean> noviceItems = new ArrayList<>();
    private List<ArrangeFinanceItemBean> activityItems = new ArrayList<>();
    private List<ArrangeFinanceItemBean> routineItems = new ArrayList<>();
    private List<ArrangeFinanceItemBean> completeItems = new ArrayList<>();
    /**
     * Scratch list rebuilt from the four category lists before each adapter refill.
     */
    private List<ArrangeFinanceItemBean> mergedItems = new ArrayList<>();

    /**
     * 为不同类别的项目的第一个数据加上标签类型
     * @param items 对应类别标签的数据
     * @param labelType 标签类型，1--新手专享，2--活动热卖，3--常规标，4--已完成
     */
    private void addLabeledItems(List<ArrangeFinanceItemBean> items, int labelType) {

        // labelType picks which category list receives the new items; a value outside 1..4 matches
        // no case and nothing is added.
        switch (labelType) {
            case 1:
                if (noviceItems != null ){
                    // Appends rather than replaces, so on load more the list holds every page
                    // fetched since the last refresh.
                    noviceItems.addAll(items);
                    if (noviceItems.size() != 0) {
                        if (noviceItems.size() == 1) {
                            noviceItems.get(0).setLabelType(1);

                        } else {
                            // Every label is reset before the first one is set, because after an
                            // append the old first row may already be tagged; e.g. three items
                            // from page one plus two from page two give five items, and only index
                            // 0 ends up with label 1.
                            for (int i = 0; i < noviceItems.size(); i++) {
                                noviceItems.get(i).setLabelType(0);
                            }
                            noviceItems.get(0).setLabelType(1);
                        }
                    }
                }

                break;
            case 2:
                if (activityItems != null ) {
                    activityItems.addAll(items);
                    if (activityItems.size() != 0) {
                        if (activityItems.size() == 1) {
                            activityItems.get(0).setLabelType(2);
                        } else {
                            // Same reset-then-tag rule as the novice case, with label 2.
                            for (int i = 0; i < activityItems.size(); i++) {
                                activityItems.get(i).setLabelType(0);
                            }
                            activityItems.get(0).setLabelType(2);
                        }
                    }
                }
                break;
            case 3:
                if (routineItems != null ){
                    routineItems.addAll(items);
                    if (routineItems.size() != 0) {
                        if (routineItems.size() == 1) {
                            routineItems.get(0).setLabelType(3);
                        } else {
                            // Same reset-then-tag rule, with label 3.
                            for (int i = 0; i < routineItems.size(); i++) {
                                routineItems.get(i).setLabelType(0);
                            }
                            routineItems.get(0).setLabelType(3);
                        }
                    }
                }
                break;
            case 4:
                if (completeItems != null ) {
                    completeItems.addAll(items);
                    if (completeItems.size() != 0) {
                        if (completeItems.size() == 1) {
                            completeItems.get(0).setLabelType(4);
                        } else {
                            // Same reset-then-tag rule, with label 4.
                            for (int i = 0; i < completeItems.size(); i++) {
                                completeItems.get(i).setLabelType(0);
                            }
                            completeItems.get(0).setLabelType(4);
                        }
                    }
                }
                break;
        }
    }

    // 清空分类列表
    private void clearLabelLists() {
        // Called only at the start of a successful refresh, so page one starts from empty category
        // lists.
        if (noviceItems != null && noviceItems.size() > 0){
            noviceItems.clear();
        }
        if (activityItems != null && activityItems.size() > 0) {
            activityItems.clear();
        }
        if (routineItems != null && routineItems.size() > 0) {
            routineItems.clear();
        }
        if (completeItems != null && completeItems.size() > 0) {
            completeItems.clear();
        }
    }

    // 合并分类列表
    private void mergeLabelLists() {
        // Fixed display order: novice, then activity, then routine, then completed. The method
        // appends, so callers clear mergedItems first or rows would repeat.
        if (noviceItems != null && noviceItems.size() > 0){
            mergedItems.addAll(noviceItems);
        }
        if (activityItems != null && activityItems.size() > 0) {
            mergedItems.addAll(activityItems);
        }
        if (routineItems != null && routineItems.size() > 0) {
            mergedItems.addAll(routineItems);
        }
        if (completeItems != null && completeItems.size() > 0) {
            mergedItems.addAll(completeItems);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The view tree has to exist before initRecyclerView looks up the list, and the list
        // before onActivityCreated calls refresh on it.
        rootView = inflater.inflate(R.layout.fragment_arrange_finance, container, false);
        initData();
        initRecyclerView();

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Triggers the first load through the pull-refresh path set up in initRecyclerView, which
        // ends in refreshData.
        recyclerView.refresh();
        super.onActivityCreated(savedInstanceState);
    }

    private void initData() {
    }

    private void initRecyclerView() {
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        recyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);
        recyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        recyclerView.setLoadingMoreProgressStyle(ProgressStyle.BallSpinFadeLoader);

        // items is handed to the adapter as its backing data, and convert below also reads its
        // size.
        adapter = new CommonAdapter<ArrangeFinanceItemBean>(context, items, R.layout.item_arrange_finance) {
            @Override
            public void convert(ViewHolder holder, final ArrangeFinanceItemBean item) {
                // 每一类的第一行显示 addLabeledItems 加上的类别标签
                holder.setVisible(R.id.tv_label, item.getLabelType() != 0);
                if (item.getLabelType() != 0) {
                    // Label types 1..4 index entries 0..3 of the label string array; type 0 marks
                    // a row that is not first in its category and shows no label.
                    holder.setText(R.id.tv_label, context.getResources().getStringArray(R.array.arrange_finance_label)[item.getLabelType() - 1]);
                }

                TextView tvDivider = holder.getView(R.id.tv_divider_bottom);
                // Layout positions run one ahead of the data index, as the click handler's
                // position - 1 also assumes, so a position equal to items.size() is the last data
                // row, which gets no bottom divider.
                tvDivider.setVisibility(holder.getLayoutPosition() == items.size() ? View.GONE : View.VISIBLE);

                if (!TextUtils.isEmpty(item.getOrderId())) {
                    holder.setText(R.id.tv_id, "NO." + item.getId());
                }
                if (!TextUtils.isEmpty(item.getSubjectName())) {
                    holder.setText(R.id.tv_project_name, item.getSubjectName());
                    // Status 5 rows use dark text; every other status is shown in light gray.
                    if (item.getOrderStatus() == 5) {
                        holder.setTextColor(R.id.tv_project_name, "#333333");
                    } else {
                        holder.setTextColor(R.id.tv_project_name, "#999999");
                    }
                }

                TextView tvEarningRate = holder.getView(R.id.tv_earning_rate);
                // The rate is scaled to a percentage and formatted to one decimal place. The last
                // three characters (point, digit, percent sign) are then split off so the whole
                // part can be drawn larger; e.g. 0.085 becomes "8.5%", which splits into "8" and
                // ".5%".
                String baseRate = MoneyUtils.format(ArithmeticUtil.multiply(Double.valueOf(item.getBaseRate()), Double.valueOf(100)).doubleValue(), 1) + "%";
                final String baseRateInt = baseRate.substring(0, baseRate.length() - 3);
                final String baseRateDec = baseRate.substring(baseRate.length() - 3);
                String activityRate = "";
                // Subject type 1 has no extra rate. Type 2 adds the activity rate and type 3 the
                // novice rate, each scaled to a percentage with one decimal.
                if (item.getSubjectType() == 1) {
                } else if (item.getSubjectType() == 2) {
                    activityRate = MoneyUtils.format(ArithmeticUtil.multiply(Double.valueOf(item.getActivityRate()), Double.valueOf(100)).doubleValue(), 1);
                } else if (item.getSubjectType() == 3) {
                    activityRate = MoneyUtils.format(ArithmeticUtil.multiply(Double.valueOf(item.getNoviceRate()), Double.valueOf(100)).doubleValue(), 1);
                }
                final String activityRatePercent;
                // An extra rate of "0.0", or none at all, shows nothing; otherwise it is appended
                // as e.g. "+1.5%".
                if (!activityRate.equals("0.0") && !TextUtils.isEmpty(activityRate)) {
                    activityRatePercent = "+" + activityRate + "%";
                } else {
                    activityRatePercent = "";
                }
                // Whole part at 1.6x size, then decimals and extra rate at 0.8x; all three are
                // orange for status 5 and gray otherwise.
                tvEarningRate.setText(SpanTextBuilder.getBuilder(baseRateInt).setProportion(1.6F)
                        .setForegroundColor(item.getOrderStatus() == 5 ? ContextCompat.getColor(context, R.color.orange)
                                : ContextCompat.getColor(context, R.color.gray))
                        .append(baseRateDec).setProportion(0.8F)
                        .setForegroundColor(item.getOrderStatus() == 5 ? ContextCompat.getColor(context, R.color.orange)
                                : ContextCompat.getColor(context, R.color.gray))
                        .append(activityRatePercent).setProportion(0.8F)
                        .setForegroundColor(item.getOrderStatus() == 5 ? ContextCompat.getColor(context, R.color.orange)
                                : ContextCompat.getColor(context, R.color.gray))
                        .create());

                TextView tvInvestPeriod = holder.getView(R.id.tv_invest_period);
                // Period number drawn large, followed by the 天 unit, which is always gray whatever
                // the status.
                tvInvestPeriod.setText(SpanTextBuilder.getBuilder(item.getInvestPeriod() + "")
                        .setForegroundColor(item.getOrderStatus() == 5 ? ContextCompat.getColor(context, R.color.black)
                                : ContextCompat.getColor(context, R.color.gray)).setProportion(1.6F)
                        .append("天").setForegroundColor(ContextCompat.getColor(context, R.color.gray)).setProportion(0.8F).create());

                // Badge text follows the subject type; its background is the coloured drawable
                // only when the status is 5, and the gray gradient otherwise.
                if (item.getSubjectType() == 1) {
                    holder.setVisible(R.id.tv_subject_type, false);
                } else if (item.getSubjectType() == 2 && (item.getOrderStatus() == 5)){
                    holder.setVisible(R.id.tv_subject_type, true);
                    holder.setText(R.id.tv_subject_type, "活动热荐");
                    holder.setBackgroundRes(R.id.tv_subject_type, R.drawable.recommend_bg);
                } else if (item.getSubjectType() == 2 && (item.getOrderStatus() != 5)) {
                    holder.setVisible(R.id.tv_subject_type, true);
                    holder.setText(R.id.tv_subject_type, "活动热荐");
                    holder.setBackgroundRes(R.id.tv_subject_type, R.drawable.shape_gradient_gray_corner2);
                } else if (item.getSubjectType() == 3 && (item.getOrderStatus() == 5)) {
                    holder.setVisible(R.id.tv_subject_type, true);
                    holder.setText(R.id.tv_subject_type, "新手专享");
                    holder.setBackgroundRes(R.id.tv_subject_type, R.drawable.newer_bg);
                } else if (item.getSubjectType() == 3 && (item.getOrderStatus() != 5)) {
                    holder.setVisible(R.id.tv_subject_type, true);
                    holder.setText(R.id.tv_subject_type, "新手专享");
                    holder.setBackgroundRes(R.id.tv_subject_type, R.drawable.shape_gradient_gray_corner2);
                }

                TextView tvRemainMoney = holder.getView(R.id.tv_remain_money);
                // Total amount, formatted as an integer and followed by the 元 unit.
                String money = MoneyUtils.formatInteger(item.getTotalMoney());
                tvRemainMoney.setText(SpanTextBuilder.getBuilder(money).setProportion(0.8F)
                        .setForegroundColor(item.getOrderStatus() == 5 ? ContextCompat.getColor(context, R.color.black)
                                : ContextCompat.getColor(context, R.color.gray))
                        .append("元").setProportion(0.8F)
                        .setForegroundColor(item.getOrderStatus() == 5 ? ContextCompat.getColor(context, R.color.black)
                                : ContextCompat.getColor(context, R.color.gray)).create());

                TextView tvPercent = holder.getView(R.id.tv_percent);
                ProgressBar progressBar = holder.getView(R.id.progress);
                // Only status 5 shows real funding progress. Every other status is shown as fully
                // funded: the text reads 100% and the bar is pinned at 100 with the unavailable
                // drawable.
                if (item.getOrderStatus() == 5) {
                    // Share raised is currentMoney divided by totalMoney, times 100, formatted as
                    // an integer; e.g. 300 of 1200 gives "25%".
                    String percent = MoneyUtils.formatInteger(ArithmeticUtil.divide(Double.valueOf(item.getCurrentMoney()), Double.valueOf(item.getTotalMoney())).doubleValue() * 100.0) + "%";
                    tvPercent.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                    tvPercent.setText(percent);

                    progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.shape_progressbar_available));
                    // The bar gets the same percentage, parsed back from the integer-formatted
                    // string into an int.
                    progressBar.setProgress(Integer.parseInt(MoneyUtils.formatInteger(ArithmeticUtil.multiply(ArithmeticUtil.divide(
                            Double.valueOf(item.getCurrentMoney()), Double.valueOf(item.getTotalMoney()))
                            , Double.valueOf(100)).doubleValue())));
                } else {
                    tvPercent.setTextColor(ContextCompat.getColor(context, R.color.gray));
                    tvPercent.setText("100%");
                    progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.shape_progress_unavailable));
                    progressBar.setProgress(100);
                }
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(context, ProjectDetailsActivity.class);
                // Subtracts one from the click position to skip the list's header row when
                // indexing the adapter data. The order id and name are passed as extras to the
                // detail screen.
                intent.putExtra("orderId", adapter.dataList.get(position - 1).getOrderId());
                intent.putExtra("projectName", adapter.dataList.get(position - 1).getSubjectName());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });

        // Both gestures are on; pull ends in refreshData and scrolling to the bottom ends in
        // loadMoreData.
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }

            @Override
            public void onLoadMore() {
                loadMoreData();
            }
        });


    }

    private void refreshData() {
        // Refresh always requests the first page, whatever has been loaded since.
        startIndex = 0;

        JSONObject jsonObject = new JSONObject();
        try {
            // Page size 8 must match the step loadMoreData adds to and takes from startIndex, or
            // pages would overlap or be skipped.
            jsonObject.put("limit", 8);
            jsonObject.put("start", startIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpUtils.postString().url(ApiUrls.ARRANGE_FINANCE_LIST_URL)
                .content(jsonObject.toString())
                .mediaType(MediaType.parse("application/json; charset=UTF-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        // Stops the refresh spinner before parsing, so it ends even when the body
                        // is empty or the bean is null.
                        recyclerView.refreshComplete();
                        if (!TextUtils.isEmpty(response)) {
                            Gson jsonParser = new Gson();
                            NewArrangeFinanceBean bean = jsonParser.fromJson(response, NewArrangeFinanceBean.class);

                            if (bean != null) {
                                // A page is accepted only when the success flag is set and the
                                // status code is "00"; otherwise the server's message is shown as
                                // a toast and the list is left as it was.
                                if (bean.isSuccess() && bean.getResponseStatus().getCode().equals("00")) {
                                    // Discards the previous pages' category lists, so the list
                                    // restarts from page one.
                                    clearLabelLists();
                                    // Empty or missing category arrays are skipped, so their
                                    // labels are not touched.
                                    if (bean.getNoviceMark() != null && bean.getNoviceMark().size() > 0) {
                                        addLabeledItems(bean.getNoviceMark(), 1);
                                    }
                                    if (bean.getActivityMark() != null && bean.getActivityMark().size() > 0) {
                                        addLabeledItems(bean.getActivityMark(), 2);
                                    }
                                    if (bean.getRoutineMark() != null && bean.getRoutineMark().size() > 0) {
                                        addLabeledItems(bean.getRoutineMark(), 3);
                                    }
                                    if (bean.getCompleteMark() != null && bean.getCompleteMark().size() > 0) {
                                        addLabeledItems(bean.getCompleteMark(), 4);
                                    }
                                    // The adapter and the merge list are both emptied before the
                                    // merge, because mergeLabelLists appends and adapter.addAll
                                    // adds to what is already there.
                                    adapter.clear();
                                    mergedItems.clear();
                                    mergeLabelLists();
                                    adapter.addAll(mergedItems);
                                } else {
                                    ToastUtils.show(bean.getResponseStatus().getMessage());
                                }
                                // Runs on both accepted and rejected responses, so the placeholder
                                // is attached by the time any first response is handled.
                                showEmptyView();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        recyclerView.refreshComplete();
                        // A failed refresh keeps the current rows but still registers the empty
                        // placeholder, so a first-load failure shows it; it can be tapped to
                        // retry.
                        showEmptyView();
                    }
                });
    }

    private void loadMoreData() {
        // Advances the offset before the request so "start" points at the next page; e.g. after a
        // refresh and two loads it is 16.
        startIndex += 8;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("limit", 8);
            jsonObject.put("start", startIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpUtils.postString().url(ApiUrls.ARRANGE_FINANCE_LIST_URL)
                .content(jsonObject.toString())
                .mediaType(MediaType.parse("application/json; charset=UTF-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        recyclerView.loadMoreComplete();
                        // Also dismisses the base class's loading indicator, which the refresh
                        // path does not touch.
                        hideLoading();
                        if (!TextUtils.isEmpty(response)) {
                            Gson jsonParser = new Gson();
                            NewArrangeFinanceBean bean = jsonParser.fromJson(response, NewArrangeFinanceBean.class);

                            // No clearLabelLists here: the new page is appended to each category
                            // list, labels are re-tagged, and the whole merged list replaces the
                            // adapter contents.
                            if (bean.isSuccess() && bean.getResponseStatus().getCode().equals("00")) {
                                if (bean.getNoviceMark() != null && bean.getNoviceMark().size() > 0) {
                                    addLabeledItems(bean.getNoviceMark(), 1);
                                }
                                if (bean.getActivityMark() != null && bean.getActivityMark().size() > 0) {
                                    addLabeledItems(bean.getActivityMark(), 2);
                                }
                                if (bean.getRoutineMark() != null && bean.getRoutineMark().size() > 0) {
                                    addLabeledItems(bean.getRoutineMark(), 3);
                                }
                                if (bean.getCompleteMark() != null && bean.getCompleteMark().size() > 0) {
                                    addLabeledItems(bean.getCompleteMark(), 4);
                                }
                                // Rebuilds the rows from scratch instead of appending, so a
                                // category that grows on a later page stays together, in front of
                                // the categories that follow it.
                                adapter.clear();
                                mergedItems.clear();
                                mergeLabelLists();
                                adapter.addAll(mergedItems);

                            } else {
                                // 未取到这一页，下次加载更多仍从这一页开始
                                startIndex -= 8;
                                ToastUtils.show(bean.getResponseStatus().getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Undoes the advance so the next load more asks for the same page again.
                        startIndex -= 8;
                        recyclerView.loadMoreComplete();
                        hideLoading();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        recyclerView.refresh();
    }

    private void showEmptyView() {
        // The placeholder is found and wired once; after that XRecyclerView itself decides when to
        // show it as the list empties or fills.
        if (!emptyViewShown) {
            View emptyView = rootView.findViewById(R.id.ll_nodata);
            emptyView.setOnClickListener(this);
            ((TextView)emptyView.findViewById(R.id.tv_nodata_tip)).setText(R.string.no_data_tip);
            recyclerView.setEmptyView(emptyView);
            // Flips the flag from false to true, so later calls do nothing.
            emptyViewShown = !emptyViewShown;
        }
    }
}
