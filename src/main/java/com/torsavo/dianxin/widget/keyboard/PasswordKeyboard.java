/*
 * Shows a focusable popup for a six-digit password: a row of masked boxes above a grid of number
 * keys. The constructor inflates the boxes and builds the key rows. Every tap goes through
 * onClick, which edits the password buffer, redraws all boxes from its length and reports the
 * current text to the listener. The popup closes once the buffer is full.
 */
package com.torsavo.dianxin.widget.keyboard;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torsavo.dianxin.R;

/**
 * 交易密码键盘：六位密码框 + 数字键盘，输满六位后回调并关闭
 */
public class PasswordKeyboard extends PopupWindow implements View.OnClickListener {

    private static final int PWD_LENGTH = 6;
    /**
     * 键盘按键，"" 为空位
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "删除"};

    private final OnPwdInputListener listener;
    private final TextView[] pwdBoxes = new TextView[PWD_LENGTH];
    private final StringBuilder password = new StringBuilder();

    public PasswordKeyboard(Activity activity, OnPwdInputListener listener) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_password_keyboard, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.listener = listener;
        // 点击外部关闭（背景不为空时才生效）
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);

        View contentView = getContentView();
        contentView.findViewById(R.id.tv_keyboard_close).setOnClickListener(this);
        LinearLayout boxLayout = (LinearLayout) contentView.findViewById(R.id.ll_pwd_boxes);
        for (int i = 0; i < PWD_LENGTH; i++) {
            pwdBoxes[i] = (TextView) LayoutInflater.from(activity).inflate(R.layout.popup_password_box, boxLayout, false);
            boxLayout.addView(pwdBoxes[i]);
        }
        LinearLayout keyLayout = (LinearLayout) contentView.findViewById(R.id.ll_keys);
        LinearLayout row = null;
        // Each multiple of three opens a new row, so the twelve keys form four rows of three; at i
        // = 9 the last row opens for the blank slot, "0" and the delete key.
        for (int i = 0; i < KEYS.length; i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(activity);
                keyLayout.addView(row);
            }
            TextView key = (TextView) LayoutInflater.from(activity).inflate(R.layout.popup_password_key, row, false);
            key.setText(KEYS[i]);
            key.setTag(KEYS[i]);
            // The empty slot is disabled, so touches on it do not reach onClick; every other key's
            // tag is its label, which onClick reads.
            key.setEnabled(KEYS[i].length() > 0);
            key.setOnClickListener(this);
            row.addView(key);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_keyboard_close) {
            dismiss();
            return;
        }
        String key = (String) v.getTag();
        // Only the delete label is longer than one character, so length > 1 means delete. Delete
        // on an empty buffer does nothing, and digits past the sixth are dropped.
        if (key.length() > 1) {
            // 删除
            if (password.length() > 0) {
                password.deleteCharAt(password.length() - 1);
            }
        } else if (password.length() < PWD_LENGTH) {
            password.append(key);
        }
        // With three digits entered, boxes 0 to 2 show a dot and boxes 3 to 5 are cleared, so
        // deletions also empty the box they free.
        for (int i = 0; i < PWD_LENGTH; i++) {
            pwdBoxes[i].setText(i < password.length() ? "●" : "");
        }
        boolean isFinish = password.length() == PWD_LENGTH;
        // The listener hears every change, deletions included. At six digits isFinish is true and
        // the popup closes, but the buffer itself is not cleared.
        listener.onPasswordInput(password.toString(), isFinish);
        if (isFinish) {
            dismiss();
        }
    }

    public interface OnPwdInputListener {
        /**
         * @param password 当前已输入的密码
         * @param isFinish 是否已输满六位
         */
        void onPasswordInput(String password, boolean isFinish);
    }
}
