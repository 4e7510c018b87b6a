/*
 * Shows one financing project's details, fetched by order id, and links to its sub-pages and the
 * invest screen. initData takes the order id and project name from the intent, initView finds the
 * views and sets click listeners, and loadData posts the detail request. A successful answer goes
 * to bindProjectDetail, which fills the views, stores the order and full detail, and sets
 * hasOrder. Every row click checks hasOrder before opening a page, so those rows do nothing until
 * a detail with an order has arrived. Without a logged-in user, every click except back opens a
 * login dialog instead.
 */
package com.torsavo.dianxin.manager_finance;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torsavo.dianxin.App;
import com.torsavo.dianxin.R;
import com.torsavo.dianxin.utils.ArithmeticUtil;
import com.torsavo.dianxin.utils.MoneyUtils;
import com.torsavo.dianxin.utils.SpanTextBuilder;
import com.torsavo.dianxin.utils.ToastUtils;
import com.torsavo.dianxin.account.LoginStepOneActivity;
import com.torsavo.dianxin.base.activity.Html5Activity;
import com.torsavo.dianxin.base.activity.BaseActivity;
import com.torsavo.dianxin.model.FinancingOrderBean;
import com.torsavo.dianxin.model.ProjectDetailBean;
import com.torsavo.dianxin.network.ApiUrls;
import com.torsavo.dianxin.network.HttpClient;
import com.torsavo.dianxin.network.ResponseCallback;
import com.torsavo.dianxin.widget.dialog.CommonDialog;
import com.torsavo.dianxin.widget.dialog.DialogBuilder;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectDetailsActivity extends BaseActivity implements View.OnClickListener
{

    private TextView titleView;
    private TextView earningsRateView;
    private TextView deadlineView;
    private TextView remainingView;
    private TextView totalAmountView;
    private TextView progressText;
    private TextView startAmountView;
    private TextView modeView;
    private TextView interestView;
    private TextView onTimeView;
    private ProgressBar progressBar;
    private Button investButton;

    private String orderId;
    private String projectName;
    /**
     * hasOrder becomes true only together with financingOrder and projectDetail being set. Until
     * then those two are null and must not be read.
     */
    private boolean hasOrder = false;
    private FinancingOrderBean financingOrder;
    private ProjectDetailBean projectDetail;

    @Override
    protected int getLayoutId()
    { return R.layout.activity_project_details; }

    @Override
    protected boolean hasToolbar()
    { return false; }

    @Override
    protected void initData(Bundle bundle)
    {
        orderId = getIntent().getStringExtra("orderId");
        // The name is shown in the title at once and gets the order number appended once the
        // detail loads.
        projectName = getIntent().getStringExtra("projectName");
    }

    /**
     * Left empty because initData already reads the intent extras.
     */
    @Override
    protected void readIntentExtras()
    {
    }

    @Override
    protected void loadData()
    { loadProjectDetail(); }

    @Override
    protected void initView()
    {
        titleView = (TextView) findViewById(R.id.tv_detail_name);
        titleView.setText(projectName);
        LinearLayout backLayout = (LinearLayout) findViewById(R.id.ll_back);
        backLayout.setOnClickListener(this);

        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        earningsRateView = (TextView) findViewById(R.id.tv_earnings_rate);
        deadlineView = (TextView) findViewById(R.id.tv_project_deadline);
        remainingView = (TextView) findViewById(R.id.tv_remaining_can_be_cast);
        totalAmountView = (TextView) findViewById(R.id.tv_value_total_amount_of_borrowing);
        progressText = (TextView) findViewById(R.id.process_progressbar);
        startAmountView = (TextView) findViewById(R.id.tv_value_start_investment_amount);
        modeView = (TextView) findViewById(R.id.tv_value_mode);
        interestView = (TextView) findViewById(R.id.tv_value_interest_of_time);
        onTimeView = (TextView) findViewById(R.id.tv_value_on_the_time);

        investButton = (Button) findViewById(R.id.bt_right_invest);
        investButton.setOnClickListener(this);
        RelativeLayout introLayout = (RelativeLayout) findViewById(R.id.rl_project_introduce);
        RelativeLayout dataImgLayout = (RelativeLayout) findViewById(R.id.rl_data_and_img);
        RelativeLayout secureLayout = (RelativeLayout) findViewById(R.id.rl_safety_guarantee);
        RelativeLayout recordLayout = (RelativeLayout) findViewById(R.id.rl_invest_record);
        introLayout.setOnClickListener(this);
        dataImgLayout.setOnClickListener(this);
        secureLayout.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        final int id = view.getId();
        // Back is checked before the login test, so it works even when no user is logged in.
        if (id == R.id.ll_back) { onBackPressed(); }
        else if (App.userInfo == null && R.id.bt_back != id) { showLoginDialog(); }
        else
        {
            // Reached only when a user is logged in or the id is R.id.bt_back.
            switch (id)
            {
                case R.id.rl_project_introduce:
                    if (hasOrder)
                    {
                        // The page address is built from the loaded order's id, not from the
                        // orderId taken from the intent.
                        Html5Activity.start(ProjectDetailsActivity.this,
                                String.format(ApiUrls.PROJECT_INTRODUCE_URL, financingOrder.getOrderId()), getString(R.string.project_introduce));
                    }
                    break;

                case R.id.rl_data_and_img:
                    if (hasOrder)
                    {
                        Html5Activity.start(ProjectDetailsActivity.this,
                                String.format(ApiUrls.DATA_AND_IMG_URL, financingOrder.getOrderId()), getString(R.string.data_and_img));
                    }
                    break;

                case R.id.rl_safety_guarantee:
                    if (hasOrder)
                    {
                        Html5Activity.start(ProjectDetailsActivity.this,
                                String.format(ApiUrls.SAFETY_GUARANTEE_URL, financingOrder.getOrderId()), getString(R.string.safety_guarantee));
                    }
                    break;

                case R.id.rl_invest_record:
                    if (hasOrder)
                    { InvestRecordActivity.start(ProjectDetailsActivity.this, financingOrder.getOrderId(), financingOrder.getOrderStatus()); }
                    break;

                case R.id.bt_right_invest:
                    // Without a loaded order, the invest screen opens with no "bundle" extra at
                    // all.
                    Intent intent = new Intent(ProjectDetailsActivity.this, InvestActivity.class);
                    final Bundle bundle = new Bundle();
                    if (hasOrder)
                    {
                        bundle.putSerializable("PRO_DETAILS", financingOrder);
                        // The subject name comes from the second-hand car info of the stored
                        // detail, not from the order.
                        bundle.putSerializable("SUBJECT_NAME", projectDetail.getSecondHandCarInfo().getSubjectName());
                        intent.putExtra("bundle", bundle);
                    }
                    startActivity(intent);
                    break;
            }
        }
    }

    private void showLoginDialog()
    {
        CommonDialog.AlertDialogBuilder builder = new CommonDialog.AlertDialogBuilder(this);
        // The dialog can't be cancelled or dismissed by an outside touch, so one button must be
        // chosen. The positive callback opens login first; the negative one only dismisses.
        builder.setCancelable(false).setCanceledOnTouchOutside(false).setContentSize(18).setContent("请先登录").setContentColor(R.color.black).setButtonTextSize(14).setPositiveText(getString(R.string.ensure)).
                setPositiveTextColor(R.color.white).setNegativeText(getString(R.string.cancel)).setNegativeTextColor(R.color.dialog_right_btn_color).setOnButtonListener(new DialogBuilder.OnDialogButtonListener()
        {
            @Override
            public void onPositiveClick(Object dialog, View view)
            { goToLogin((CommonDialog) dialog, view); }

            @Override
            public void onNegativeClick(Object dialog, View view)
            { dismissDialog((CommonDialog) dialog, view); }

            // Login is started from this activity, so with default launch behaviour the detail
            // screen stays beneath it in the back stack. The dialog is dismissed afterwards.
            public void goToLogin(CommonDialog dialog, View view)
            {
                Intent intent = new Intent(ProjectDetailsActivity.this, LoginStepOneActivity.class);
                startActivity(intent);
                dialog.dismiss();
            }

            public void dismissDialog(CommonDialog dialog, View view)
            { dialog.dismiss(); }
        }).build().show();
    }

    private void loadProjectDetail()
    {
        JSONObject jsonObject = new JSONObject();
        try
        { jsonObject.put("orderId", orderId); }
        catch (JSONException e)
        { e.printStackTrace(); }

        // The loading indicator is shown before the request, and both callbacks hide it, so it is
        // cleared on every outcome.
        showLoading(R.string.progress_data_in_loading);
        HttpClient.post(this, jsonObject.toString(), ApiUrls.PROJECT_DETAIL, new ResponseCallback()
        {
            @Override
            public void onFailure(Exception e)
            { hideLoading(); }

            @Override
            public void onSuccess(String response)
            {
                hideLoading();
                // An empty body or a null parse only hides the loading indicator; nothing else
                // changes.
                if (!TextUtils.isEmpty(response))
                {
                    final ProjectDetailBean detailBean = new Gson().fromJson(response, ProjectDetailBean.class);
                    if (detailBean != null)
                    {
                        if(detailBean.isSuccess() && detailBean.getResponseStatus().getCode().equals("00"))
                        { bindProjectDetail(detailBean); }
                        else { ToastUtils.show(detailBean.getResponseStatus().getMessage()); }
                    }
                }
            }
        });
    }

    private void bindProjectDetail(ProjectDetailBean detailBean)
    {
        if (detailBean != null)
        {
            FinancingOrderBean order = detailBean.getFinancingOrder();
            // A detail without a financing order leaves hasOrder false and the views as initView
            // left them.
            if (order != null)
            {
                hasOrder = true;
                projectDetail = detailBean;
                financingOrder = order;

                // The title becomes the name plus the order's id; for example, id 123 gives "name
                // NO.123".
                titleView.setText(projectName + " NO." + order.getId());
                // The base rate is a fraction multiplied by 100 before formatting; for example,
                // 0.085 becomes 8.5, formatted to one decimal with "%" added.
                String prime = MoneyUtils.format(order.getBaseRate() * 100.0, 1) + "%";
                String extra = "";
                // Subject type 2 adds the activity rate and type 3 adds the novice rate. Type 1 or
                // any other value leaves the extra text empty.
                if (order.getSubjectType() != 1)
                {
                    if (order.getSubjectType() == 2)
                    { extra = MoneyUtils.format(ArithmeticUtil.multiply(order.getActivityRate(), Double.valueOf(100)).doubleValue(), 1); }
                    else if (order.getSubjectType() == 3)
                    { extra = MoneyUtils.format(ArithmeticUtil.multiply(order.getNoviceRate(), Double.valueOf(100)).doubleValue(), 1); }
                }
                // A zero or empty extra rate shows no suffix; otherwise it becomes "+x%".
                extra = (extra.equals("0.0") || TextUtils.isEmpty(extra)) ? "" : "+" + extra + "%";
                // The base rate is drawn at 1.5 times size and the extra part at 0.6.
                earningsRateView.setText(SpanTextBuilder.getBuilder(prime).setProportion(1.5f).append(extra).setProportion(0.6f).create());
                DecimalFormat decimalFormat = new DecimalFormat("###,###,##0.00");

                // The total is shown with grouping and two decimals plus the yuan unit; for
                // example, 100000 shows "100,000.00元".
                totalAmountView.setText(String.format("%s元", decimalFormat.format(order.getTotalMoney())));
                deadlineView.setText(String.format("%d天", order.getInvestPeriod()));
                // The amount left to invest is total minus current. For example, 100000 and 25000
                // give "75,000.00", drawn darker than the grey label and unit around it.
                remainingView.setText(SpanTextBuilder.getBuilder("剩余可投  ").setForegroundColor(Color.parseColor("#787878"))
                                .append(decimalFormat.format(ArithmeticUtil.subtract(order.getTotalMoney(), order.getCurrentMoney())))
                        .setForegroundColor(Color.parseColor("#454545"))
                        .append("元")
                        .setForegroundColor(Color.parseColor("#787878")).create());

                // These three values are fixed text, the same for every order.
                startAmountView.setText("100元");
                modeView.setText("一次性还本付息");
                interestView.setText("募集完成后起息");
                // The start time is read as epoch milliseconds and shown as year.month.day.
                Date date = new Date(order.getStartTime());
                SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
                String onDate = format.format(date);
                onTimeView.setText(onDate);

                // Progress is current divided by total, times 100, turned into a whole number; for
                // example, 25000 of 100000 gives 25.
                final int progress = Integer.parseInt(MoneyUtils.formatInteger(ArithmeticUtil.multiply(
                        ArithmeticUtil.divide(order.getCurrentMoney(), order.getTotalMoney()),
                        100.0).doubleValue()));

                progressText.setText(progress + "%");
                progressBar.setProgress(progress);

                // Only order status 5 gives a red, clickable button with the quick-invest label.
                // Any other status greys it out, makes it unclickable and shows the full-range
                // label.
                if (order.getOrderStatus() == 5)
                {
                    investButton.setBackgroundColor(Color.parseColor("#FF482F"));
                    investButton.setTextColor(ContextCompat.getColor(this, R.color.white));
                    investButton.setClickable(true);
                    investButton.setText(R.string.quick_invest);
                }
                else
                {
                    investButton.setBackgroundColor(Color.parseColor("#E6E6E6"));
                    investButton.setTextColor(ContextCompat.getColor(this, R.color.gray));
                    investButton.setClickable(false);
                    investButton.setText(R.string.full_range);
                }
            }
        }
    }
}
