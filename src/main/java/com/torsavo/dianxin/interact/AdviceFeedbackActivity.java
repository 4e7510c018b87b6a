/*
 * Collects feedback text and posts it as JSON together with the signed-in user's phone number.
 * initView sets up the counted input and the submit button, whose click runs submitAdvice. That
 * method checks the text, shows a loading view and posts through OkHttpUtils; the callback then
 * hides the view and reports the result in a toast.
 */
package com.torsavo.dianxin.interact;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.torsavo.dianxin.App;
import com.torsavo.dianxin.R;
import com.torsavo.dianxin.base.activity.BaseActivity;
import com.torsavo.dianxin.model.AdviceFeedbackBean;
import com.torsavo.dianxin.network.ApiUrls;
import com.torsavo.dianxin.utils.LogUtils;
import com.torsavo.dianxin.utils.ToastUtils;
import com.torsavo.dianxin.widget.FJEditTextCount;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class AdviceFeedbackActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Counted text input; its getText is read both for the emptiness check and as the submitted
     * content.
     */
    private FJEditTextCount feedbackInput;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_advice_feedback;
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
        setToolbarTitle(R.string.advice_feedback);
        feedbackInput = (FJEditTextCount) findViewById(R.id.et_count);
        // Configured through a chained builder that takes effect on apply(), with 180 passed as
        // the maximum length and 100 as the warning length.
        feedbackInput.setHint(getString(R.string.please_fill_your_question_or_suggestion))
                .setMaxLength(180)
                .setWarnLength(100)
                .setSuffix(FJEditTextCount.PERCENTAGE)
                .apply();
        Button commitButton = (Button) findViewById(R.id.bt_commit);
        commitButton.setOnClickListener(this);
    }

    @Override
    protected void initListener() {

    }

    private void submitAdvice() {
        // Length is measured after trim, so input of only spaces is rejected. The content sent
        // below is not trimmed, so leading and trailing spaces reach the server.
        if (feedbackInput.getText().trim().length() < 1) {
            ToastUtils.show(R.string.please_input_your_good_advice);
        } else {
            showLoading(R.string.progress_in_commit);
            JSONObject jsonObject = new JSONObject();
            try {
                // Requires a signed-in user. With App.userInfo null this throws before any
                // request is made.
                jsonObject.put("mobilePhone", App.userInfo.getMobilePhone());
                jsonObject.put("content", feedbackInput.getText());
                jsonObject.put("feedBackType", 2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Posted with OkHttpUtils rather than HttpClient, as a JSON string with an explicit
            // UTF-8 JSON content type.
            OkHttpUtils.postString().url(ApiUrls.ADVICE_FEEDBACK).content(jsonObject.toString()).mediaType(MediaType.parse("application/json; charset=UTF-8"))
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    LogUtils.e(e.toString());
                    hideLoading();
                }

                @Override
                public void onResponse(String response, int id) {
                    handleResponse(response, id);
                }

                public void handleResponse(String response, int id) {
                    // Closes the loading view before any parsing, so an empty body still closes
                    // it.
                    hideLoading();
                    if (!TextUtils.isEmpty(response)) {
                        Gson gson = new Gson();
                        AdviceFeedbackBean addAdviceFeedbackBean = gson.fromJson(response, AdviceFeedbackBean.class);
                        if (addAdviceFeedbackBean != null) {
                            // A failed result shows the server's message. Success shows a fixed
                            // toast and leaves the screen open with the text still in the input.
                            if (!addAdviceFeedbackBean.isSuccess()) {
                                ToastUtils.show(addAdviceFeedbackBean.getResponseStatus().getMessage());
                            } else {
                                ToastUtils.show(R.string.commit_success);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        submitAdvice();
    }
}
