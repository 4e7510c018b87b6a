/*
 * Builds the home screen: a banner carousel, a scrolling notice strip, a featured first project
 * card and a short list of open projects, each filled by its own POST request. bindViews runs from
 * onCreateView and calls loadAll. loadAll starts four requests that finish independently, and each
 * success callback parses JSON with Gson and updates only its own views. State is shared through
 * fields: the first project's id and name feed the invest button, projectList feeds the list's
 * click handler, and bannerLoaded decides whether onResume and onPause may start or stop the
 * carousel. Pull-to-refresh waits two seconds and then reruns loadAll.
 */
package com.torsavo.dianxin.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.google.gson.Gson;
import com.torsavo.dianxin.R;
import com.torsavo.dianxin.utils.ArithmeticUtil;
import com.torsavo.dianxin.utils.MoneyUtils;
import com.torsavo.dianxin.utils.SpanTextBuilder;
import com.torsavo.dianxin.utils.ToastUtils;
import com.torsavo.dianxin.base.BaseFragment;
import com.torsavo.dianxin.base.adapter.CommonAdapter;
import com.torsavo.dianxin.base.adapter.ViewHolder;
import com.torsavo.dianxin.base.activity.Html5Activity;
import com.torsavo.dianxin.manager_finance.ProjectDetailsActivity;
import com.torsavo.dianxin.mine.NoticeActivity;
import com.torsavo.dianxin.model.BannerBean;
import com.torsavo.dianxin.model.FinanceListBean;
import com.torsavo.dianxin.model.NoticeMoreBean;
import com.torsavo.dianxin.network.ApiUrls;
import com.torsavo.dianxin.network.BannerImageHolder;
import com.torsavo.dianxin.network.HttpClient;
import com.torsavo.dianxin.network.ResponseCallback;
import com.torsavo.dianxin.widget.CustomSwipeRefreshLayout;
import com.torsavo.dianxin.widget.NoticeView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class IndexFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * 界面布局 view
     */
    private View rootView;
    /**
     * banner
     */
    private ConvenientBanner bannerView;
    /**
     * *进度条
     */
    private ProgressBar progressBar;
    /**
     * 当前进度百分比
     */
    private TextView progressRateText;
    /**
     * 项目类型
     */
    private TextView projectTypeText;
    /**
     * 期限
     */
    private TextView timeText;
    /**
     * 投标按钮
     */
    private Button investButton;
    /**
     * 无标的情况 显示文字
     */
    private TextView noProjectText;
    /**
     * 年化利率
     */
    private TextView earningsText;
    /**
     * 第一个标的id
     */
    private String firstOrderId = "";
    /**
     * 第一个标的名字
     */
    private String firstProjectName = "";
    /**
     * 标的列表数据
     */
    private List<FinanceListBean.ProjectsBean.DataBean> projectList;
    /**
     * 下拉刷新
     */
    private CustomSwipeRefreshLayout refreshLayout;
    /**
     * 标的card布局
     */
    private CardView indexCard;
    /**
     * 项目详情布局
     */
    private LinearLayout projectInfoLayout;
    /**
     *  是否加载过banner
     */
    private boolean bannerLoaded = false;

    /**
     * Inflates the layout without attaching it to container and keeps the root in rootView,
     * because showProjects and showNotices look up more views from it later, after network
     * responses arrive.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_index, container, false);
        bindViews(rootView);
        return rootView;
    }

    /**
     * Caches the views the callbacks update and registers this fragment as the click listener for
     * the invest button and the three shortcut rows. Because it ends by calling loadAll, every
     * time the view is created the data is requested again.
     */
    private void bindViews(View rootView) {
        bannerView = (ConvenientBanner) rootView.findViewById(R.id.convenientBanner);

        progressBar = (ProgressBar) rootView.findViewById(R.id.index_progressbar);
        progressRateText = (TextView) rootView.findViewById(R.id.tv_progress_rate);
        projectTypeText = (TextView) rootView.findViewById(R.id.tv_biao_type);
        timeText = (TextView) rootView.findViewById(R.id.tv_biao_time);
        noProjectText = (TextView) rootView.findViewById(R.id.tv_no_biao_tip);
        earningsText = (TextView) rootView.findViewById(R.id.tv_annual_earnings_num);

        investButton = (Button) rootView.findViewById(R.id.bt_right_invest);
        investButton.setOnClickListener(this);

        LinearLayout securityLayout = (LinearLayout) rootView.findViewById(R.id.ll_security);
        securityLayout.setOnClickListener(this);

        LinearLayout inviteFriendsLayout = (LinearLayout) rootView.findViewById(R.id.ll_invite_friends);
        inviteFriendsLayout.setOnClickListener(this);

        LinearLayout aboutUsLayout = (LinearLayout) rootView.findViewById(R.id.ll_about_us);
        aboutUsLayout.setOnClickListener(this);

        indexCard = (CardView) rootView.findViewById(R.id.card_index);
        projectInfoLayout = (LinearLayout) rootView.findViewById(R.id.ll_biao_info);

        refreshLayout = (CustomSwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        //设置下拉小圆圈的颜色
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(this);
        // The requests go out only after every field above is assigned, since any callback may
        // touch these views as soon as it returns.
        loadAll();

    }

    /**
     * The four requests are independent and their callbacks may run in any order, so none of the
     * loaders relies on another having finished.
     */
    private void loadAll() {
        loadBanners();
        loadNotices();
        loadFirstProject();
        loadProjects();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Before the first banner response, the carousel has no pages, so turning is started only
        // once showBanners has set bannerLoaded; showBanners also starts it itself for the first
        // load.
        if (bannerLoaded) {
            //开始自动滚动
            bannerView.startTurning(5000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the carousel while the fragment is not visible, with the same guard as onResume,
        // so stopTurning is never called on a banner that was never configured.
        if (bannerLoaded) {
            //停止自动滚动
            bannerView.stopTurning();
        }
    }

    /**
     * 加载首页标的
     */
    private void loadProjects() {
        // The home project list takes an empty JSON object as its body.
        JSONObject requestParams = new JSONObject();
        HttpClient.post(context, requestParams.toString(), ApiUrls.HOME_PROJECTS, new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                // Network failures are handed to the handler inherited from BaseFragment; a
                // response that parses but fails the status check is ignored without a message.
                IndexFragment.this.onNetworkError();
            }

            @Override
            public void onSuccess(String response) {

                if (!TextUtils.isEmpty(response)) {
                    FinanceListBean financeListBean = new Gson().fromJson(response, FinanceListBean.class);
                    // The list is shown only when the body parses, isSuccess is true and the
                    // status code equals "00". A null status object here would throw.
                    if (financeListBean != null && financeListBean.isSuccess() && financeListBean.getResponseStatus().getCode().equals("00")) {
                        if (financeListBean.getProjects() != null && financeListBean.getProjects().getData() != null) {
                            showProjects(financeListBean);
                        } else {
                            // The server message is shown only in the case where the status passed
                            // but the projects or their data list is missing.
                            ToastUtils.show(financeListBean.getResponseStatus().getMessage());
                        }
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the short project list from the response and attaches a fresh adapter and click
     * listener each time it is called. An empty data list leaves the card as it was.
     */
    private void showProjects(FinanceListBean financeListBean) {
        if (financeListBean.getProjects() == null || financeListBean.getProjects().getData() == null)
            return;
        List<FinanceListBean.ProjectsBean.DataBean> projectsBeanData = financeListBean.getProjects().getData();
        if (projectsBeanData.size() > 0) {
            projectList = new ArrayList<>();
            for (int j = 0; j < projectsBeanData.size(); j++) {
                // Only entries with order status 5 are kept. The check after each add stops the
                // scan at two, so for statuses [5, 6, 5, 5] the entries at indexes 0 and 2 are
                // taken and the loop breaks.
                if (projectsBeanData.get(j).getOrderStatus() == 5) {
                    projectList.add(projectsBeanData.get(j));
                }
                if (projectList.size() == 2) {
                    break;
                }
            }
            // The card is made visible whenever the raw data is non-empty, even if no entry passed
            // the status filter and projectList is empty.
            indexCard.setVisibility(View.VISIBLE);
            // These views are looked up here instead of in bindViews, so the more link only gets
            // its listener once a non-empty list has arrived.
            RecyclerView indexRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_index);
            TextView moreTextView = (TextView) rootView.findViewById(R.id.tv_more);
            moreTextView.setOnClickListener(this);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            indexRecyclerView.setLayoutManager(linearLayoutManager);
            indexRecyclerView.setHasFixedSize(true);

            //创建适配器
            CommonAdapter<FinanceListBean.ProjectsBean.DataBean> indexAdapter = new CommonAdapter<FinanceListBean.ProjectsBean.DataBean>
                    (getContext(), projectList, R.layout.index_card_item) {
                // Fills one card row with the name, the period as a bare number and a rate label.
                // The rate label is the base rate times 100, formatted by MoneyUtils, followed by
                // a suffix.
                @Override
                public void convert(ViewHolder holder, FinanceListBean.ProjectsBean.DataBean dataBean) {
                    TextView productName = (TextView) holder.getView(R.id.card_name);
                    productName.setText(dataBean.getSubjectName());

                    TextView productDeadLine = (TextView) holder.getView(R.id.item_card_deadline);
                    productDeadLine.setText(String.valueOf(dataBean.getInvestPeriod()));


                    String earningsIncrease = "";
                    // The subject type decides which extra rate is added: type 2 uses the activity
                    // rate and type 3 uses the novice rate. Type 1 and any other value leave the
                    // extra empty, so only "%" is appended.
                    if (dataBean.getSubjectType() == 1) {
                        //无加息
                    } else if (dataBean.getSubjectType() == 2) {
                        //活动加息
                        earningsIncrease = MoneyUtils.format(ArithmeticUtil.multiply(Double.valueOf(dataBean.getActivityRate()), Double.valueOf(100)), 1);
                    } else if (dataBean.getSubjectType() == 3) {
                        earningsIncrease = MoneyUtils.format(ArithmeticUtil.multiply(Double.valueOf(dataBean.getNoviceRate()), Double.valueOf(100)), 1);
                    }
                    String increase = "%";
                    // An extra that formats to "0.0" is treated like no extra. If the activity
                    // rate formats to "2.0", the suffix becomes "%+2.0%", so a row reads like
                    // "8.0%+2.0%".
                    if (!earningsIncrease.equals("0.0") && !earningsIncrease.equals("")) {
                        increase = "%+" + earningsIncrease + "%";
                    }
                    TextView productRate = (TextView) holder.getView(R.id.card_rate);
                    // The base rate number is drawn at full size and the percent suffix is scaled
                    // to 0.6 of it.
                    productRate.setText(SpanTextBuilder
                            .getBuilder(MoneyUtils.format
                                    (ArithmeticUtil.multiply(Double.valueOf(dataBean.getBaseRate()), Double.valueOf(100)), 1))
                            .setProportion(1.0f)
                            .append(increase)
                            .setProportion(0.6f)
                            .create());
                }
            };
            indexRecyclerView.setAdapter(indexAdapter);
            indexAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    Intent intent = new Intent(context, ProjectDetailsActivity.class);
                    // Positions index the same projectList the adapter was built with. Rows with
                    // an empty order id do nothing when tapped, and a valid id opens the detail
                    // screen with the id and name as extras.
                    if (!TextUtils.isEmpty(projectList.get(position).getOrderId())) {
                        intent.putExtra("orderId", projectList.get(position).getOrderId());
                        intent.putExtra("projectName", projectList.get(position).getSubjectName());
                        startActivity(intent);
                    }
                }

                @Override
                public void onItemLongClick(View v, int position) {

                }
            });
        }
    }

    /**
     * 加载 第一个标的
     */
    private void loadFirstProject() {
        // Follows the same request and validation pattern as loadProjects, but calls the endpoint
        // for the single featured project and hands the result to showFirstProject.
        JSONObject requestParams = new JSONObject();
        HttpClient.post(context, requestParams.toString(), ApiUrls.HOME_FIRST_PROJECT, new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                IndexFragment.this.onNetworkError();
            }

            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)) {
                    FinanceListBean financeListBean = new Gson().fromJson(response, FinanceListBean.class);
                    if (financeListBean != null && financeListBean.isSuccess() && financeListBean.getResponseStatus().getCode().equals("00")) {
                        if (financeListBean.getProjects() != null && financeListBean.getProjects().getData() != null) {
                            showFirstProject(financeListBean);
                        } else {
                            // As in loadProjects, the toast appears only when the status passed
                            // but there is no project data.
                            ToastUtils.show(financeListBean.getResponseStatus().getMessage());
                        }
                    }

                }
            }
        });
    }

    /**
     * 加载 banner 数据和点击
     */
    private void loadBanners() {
        // The banner list is requested with fixed status and platform values. A JSONException from
        // put is only logged, and the request is still sent with whatever fields were added.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("status", 1);
            jsonParams.put("platform", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post(context, jsonParams.toString(), ApiUrls.BANNER_LIST, new ResponseCallback() {
            // A failed banner request is ignored: bannerLoaded stays false and the carousel is
            // never configured.
            @Override
            public void onFailure(Exception e) {
            }

            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)) {
                    BannerBean bannerBean = new Gson().fromJson(response, BannerBean.class);
                    if (bannerBean != null) {
                        // Unlike the project loaders, any parsed response that fails the success
                        // or "00" check shows the server message here. A null bannerList after a
                        // successful check shows nothing.
                        if (bannerBean.isSuccess() && bannerBean.getResponseStatus().getCode().equals("00")) {
                            if (bannerBean.getBannerList() != null) {
                                showBanners(bannerBean.getBannerList());
                            }
                        } else {
                            ToastUtils.show(bannerBean.getResponseStatus().getMessage());
                        }
                    }
                }
            }
        });
    }


    private void showBanners(final List<BannerBean.BannerListBean> banners) {

        // Setting the flag first lets later onResume and onPause calls start and stop the
        // carousel.
        bannerLoaded = true;
        //获取banner 图片
        List<String> urls = new ArrayList<>();
        // The URL list keeps the order of banners, so page i shows the image of banners[i].
        for (int i = 0; i < banners.size(); i++) {
            urls.add(banners.get(i).getPic_url());
        }


        //设置banner
        bannerView.setPages(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator() {
            @Override
            public Object createHolder() {
                // Each page is rendered by a new BannerImageHolder, which receives the URL string
                // for its position.
                return new BannerImageHolder();
            }
        }, urls)
                .setPageIndicator(new int[]{R.drawable.page_indicator, R.drawable.page_indicator_focused})//设置指示器 未选中和选中的图标
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        //设置选中图标位置

        //设置banner点击监听
        bannerView.setOnItemClickListener(new com.bigkoo.convenientbanner.listener.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The click position matches the order of the urls list built above, so it picks
                // the banner the image came from. Jump_url is appended to the server address.
                Html5Activity.start(getActivity(), ApiUrls.BASE_URL + banners.get(position).getJump_url(),
                        banners.get(position).getBanner_name());
            }
        });
        //开始自动滚动
        bannerView.startTurning(5000);
    }

    /**
     * 加载说明文字
     */
    private void loadNotices() {
        // Notices are requested with announcement type 1. As with the banner request, a
        // JSONException is only logged.
        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("announcementType", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post(context, requestParam.toString(), ApiUrls.NOTICE_LIST, new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {

            }

            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)) {
                    NoticeMoreBean noticeBean = new Gson().fromJson(response, NoticeMoreBean.class);
                    // Failures and responses that fail the status check leave the notice strip
                    // untouched, with no message.
                    if (noticeBean != null && noticeBean.isSuccess() && noticeBean.getResponseStatus().getCode().equals("00")) {
                        if (noticeBean.getAnnouncementEoList() != null) {
                            List<String> noticeList = new ArrayList<>();
                            for (int i = 0; i < noticeBean.getAnnouncementEoList().size(); i++) {
                                // Null entries and entries with empty titles are skipped, and the
                                // titles that remain are trimmed, so the strip never gets blank
                                // lines.
                                if (noticeBean.getAnnouncementEoList().get(i) != null && !TextUtils.isEmpty(noticeBean.getAnnouncementEoList().get(i).getTitle())) {
                                    noticeList.add(noticeBean.getAnnouncementEoList().get(i).getTitle().trim());
                                }
                            }
                            // The list is passed on even when every entry was filtered out, so the
                            // strip may receive an empty list.
                            showNotices(noticeList);
                        }
                    }
                }
            }
        });

    }

    /**
     * 加载首页第一个标的
     *
     * @param financeListBean 标的信息 json 类
     */
    private void showFirstProject(FinanceListBean financeListBean) {
        // Fills the featured card from the first data entry only. Its order status picks one of
        // three layouts: open for investing, sold out, or no project.
        if (financeListBean.getProjects() == null || financeListBean.getProjects().getData() == null)
            return;
        List<FinanceListBean.ProjectsBean.DataBean> projectsBeanData = financeListBean.getProjects().getData();
        // The id and name are stored whenever a first entry exists, whatever its status. The
        // invest button's click handler later reads them from these fields.
        if (projectsBeanData.size() > 0 && projectsBeanData.get(0) != null) {
            firstOrderId = projectsBeanData.get(0).getOrderId();
            firstProjectName = projectsBeanData.get(0).getSubjectName();
        }
        // With status 5, the card shows the project as open: the no-project hint is hidden and the
        // rate, progress, period and an enabled invest button are filled.
        if (projectsBeanData.size() > 0 && projectsBeanData.get(0) != null && projectsBeanData.get(0).getOrderStatus() == 5) {
            noProjectText.setVisibility(View.INVISIBLE);
            projectInfoLayout.setVisibility(View.VISIBLE);
            // This picks the extra rate by subject type in the same way as the list rows in
            // showProjects.
            String subjectRate = "";
            if (projectsBeanData.get(0).getSubjectType() == 1) {
                //无加息
            } else if (projectsBeanData.get(0).getSubjectType() == 2) {
                //活动加息
                subjectRate = MoneyUtils
                        .format(ArithmeticUtil.multiply(Double.valueOf(projectsBeanData.get(0).getActivityRate()),
                                Double.valueOf(100)), 1);
            } else if (projectsBeanData.get(0).getSubjectType() == 3) {
                //新手加息
                subjectRate = MoneyUtils
                        .format(ArithmeticUtil.multiply(Double.valueOf(projectsBeanData.get(0).getNoviceRate()),
                                Double.valueOf(100)), 1);
            }

            projectTypeText.setText(projectsBeanData.get(0).getSubjectName());
            projectTypeText.setTextColor(Color.parseColor("#333333"));
            String unit = "%";
            // If the extra formats to "1.5", unit becomes "+1.5%", so the label reads like
            // "8.0+1.5%". The list rows use a different pattern and put a "%" before the plus
            // sign.
            if (!subjectRate.equals("0.0") && !subjectRate.equals("")) {
                unit = "+" + subjectRate + "%";
            }
            earningsText.setText(SpanTextBuilder
                    .getBuilder(MoneyUtils
                            .format(ArithmeticUtil.multiply(Double.valueOf(projectsBeanData.get(0).getBaseRate()),
                                    Double.valueOf(100)), 1))
                    .setProportion(1.0f)
                    .append(unit)
                    .setProportion(0.6f)
                    .create());

            // The progress is current money divided by total money, times 100, and formatted as an
            // integer string. For 30000 of 120000 it gives 25, shown as "25%". parseInt throws
            // NumberFormatException if formatInteger returns anything other than plain digits.
            int value = Integer.parseInt(MoneyUtils
                    .formatInteger(ArithmeticUtil.multiply(ArithmeticUtil.divide(
                            Double.valueOf(projectsBeanData.get(0).getCurrentMoney()),
                            Double.valueOf(projectsBeanData.get(0).getTotalMoney())),
                            Double.valueOf(100))));

            // The same integer drives both the bar and its label, so they always agree.
            progressBar.setProgress(value);
            String progressRateString = value + "%";
            progressRateText.setText(progressRateString);
            String timeString = "项目期限 " + projectsBeanData.get(0).getInvestPeriod() + "天";
            timeText.setText(timeString);
            investButton.setText("立即投标");
            investButton.setClickable(true);
            investButton.setBackgroundResource(R.drawable.invest_btn_bg);
        } else if (projectsBeanData.size() > 0 && projectsBeanData.get(0) != null && projectsBeanData.get(0).getOrderStatus() == 6) {
            projectTypeText.setTextColor(Color.parseColor("#666666"));
            projectInfoLayout.setVisibility(View.VISIBLE);
            noProjectText.setVisibility(View.GONE);
            progressBar.setProgress(100);
            progressRateText.setText("100%");
            earningsText.setText(SpanTextBuilder
                    .getBuilder("投资太火爆,本轮的标抢购完毕 \n 稍后上新标,请耐心等待,如有不便敬请谅解")
                    .setProportion(0.3f)
                    .setForegroundColor(Color.parseColor("#666666"))
                    .create());

            investButton.setText("已售罄");
            // The button is made unclickable and restyled. firstOrderId still holds this project's
            // id, so re-enabling the button would open its details.
            investButton.setClickable(false);
            investButton.setBackgroundResource(R.drawable.btn_non_clickable);
        } else {
            // With no entry, a null first entry or any other status, the details are hidden and
            // the no-project hint is shown. The invest button keeps whatever state an earlier call
            // left.
            projectInfoLayout.setVisibility(View.GONE);
            noProjectText.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 加载说明信息
     *
     * @param text 说明文字
     */
    private void showNotices(List<String> text) {
        // The NoticeView is looked up on each call, so every refresh replaces its notices and its
        // click listener.
        NoticeView noticeView = (NoticeView) rootView.findViewById(R.id.noticeView);
        noticeView.setNotices(text);
        noticeView.setOnNoticeClickListener(new NoticeView.OnNoticeClickListener() {
            @Override
            public void onNoticeClick(int pos, String str) {
                // Every notice opens the same NoticeActivity; the tapped position and text are not
                // passed on.
                startActivity(new Intent(getActivity(), NoticeActivity.class));
            }
        });
        // Flipping starts again on each load, after the new notices are set.
        noticeView.startFlipping();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Reloading starts two seconds after the pull gesture.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAll();
                // The spinner is cleared right after the four requests are sent, not when their
                // responses arrive, so the views may change after it disappears.
                refreshLayout.setRefreshing(false);
            }
        }, 2000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_right_invest:
                Intent intent = new Intent(context, ProjectDetailsActivity.class);
                // The detail screen opens only if showFirstProject has stored a non-empty order
                // id. Before the first response, or if the id came back empty, tapping does
                // nothing.
                if (!TextUtils.isEmpty(firstOrderId)) {
                    intent.putExtra("orderId", firstOrderId);
                    intent.putExtra("projectName", firstProjectName);
                    startActivity(intent);
                }
                break;
            case R.id.tv_more:
                // The more link reopens HomeActivity with tab set to 1 in the extras. It is only
                // wired after showProjects has received a non-empty list.
                Intent intent1 = new Intent(context, HomeActivity.class);
                intent1.putExtra("tab", 1);
                startActivity(intent1);
                break;
            case R.id.ll_security:
                // Each shortcut row opens a fixed web page from ApiUrls in Html5Activity, with a
                // title taken from string resources or, for the guide, a literal.
                Html5Activity.start(context, ApiUrls.SECURITY_URL, getString(R.string.security));
                break;
            case R.id.ll_invite_friends:
                Html5Activity.start(context, ApiUrls.NOVICE_GUIDE_URL, "新手指引");
                break;
            case R.id.ll_about_us:
                Html5Activity.start(context, ApiUrls.ABOUT_US_URL, getString(R.string.about_us));
                break;
        }
    }
}
