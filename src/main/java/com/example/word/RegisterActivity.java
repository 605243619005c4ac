/*
 * Registers a new account. The user enters a phone number, a name and the password twice, requests
 * a verification code for the phone, types the code into a full-screen popup and then submits.
 * Requesting a code starts a countdown on tv_code, and the label's text also serves as the lock
 * against repeated requests. Confirming the popup stores the code, sets codeOk and freezes
 * et_phone. register() runs only when codeOk is true and no earlier registration is pending
 * (isRegister); a status-200 reply finishes the activity.
 */
package com.example.word;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.word.base.BaseActivity;
import com.example.word.constant.Constant;
import com.example.word.util.LogUtil;
import com.example.word.util.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

    private TextView tv_back;
    private EditText et_phone;
    private EditText et_name;
    private EditText et_password;
    private EditText et_password_again;
    private TextView tv_code;
    private TextView tv_register;
    private PopupWindow popupWindow;

    /**
     * True while no registration request is pending. It is cleared just before register() runs and
     * set back in both of its callbacks, which blocks double submits.
     */
    private boolean isRegister = true;
    /**
     * Becomes true only when the code popup is confirmed with non-empty input; the register button
     * refuses to submit before that.
     */
    private boolean codeOk = false;
    /**
     * Code typed in the popup and sent as the "code" parameter; nothing here compares it with
     * anything before sending.
     */
    private String code;
    /**
     * Countdown for the resend label; onDestroy cancels it so ticks stop touching the views once
     * the activity is gone.
     */
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();

    }

    private void initView() {
        et_phone = findViewById(R.id.et_phone);
        et_name = findViewById(R.id.et_name);
        et_password = findViewById(R.id.et_password);
        et_password_again = findViewById(R.id.et_password_again);
        tv_code = findViewById(R.id.tv_code);
        tv_back = findViewById(R.id.tv_back);
        tv_register = findViewById(R.id.tv_register);


        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInvalidPhone(et_phone.getText().toString())) {
                    ToastUtil.showToast(RegisterActivity.this, "请输入正确手机号");
                    return;
                }
                // The label text is the state. Only the idle text lets a new request through;
                // during the countdown the label shows seconds, so taps get the wait toast
                // instead.
                if(tv_code.getText().equals("获取验证码")) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_phone.getWindowToken(), 0);
                    getPhoneCode();
                    // The countdown starts at once, whether or not the code request succeeds, so a
                    // failed request still locks the button until the label resets.
                    timer = new CountDownTimer(52000, 1000) {
                        @Override
                        public void onTick(long l) {
                            // Shows one second less than what remains: with about 52000 ms left,
                            // 52000 / 1000 - 1 gives 51. Below 2000 ms the value reaches 0, so the
                            // timer is cancelled and the label reset about a second before the
                            // full run ends; onFinish sets the same text if that tick is missed.
                            long time = l / 1000 - 1;
                            tv_code.setText(time + "s后重新获取");

                            if(time == 0){
                                timer.cancel();
                                tv_code.setText("获取验证码");
                            }
                        }

                        @Override
                        public void onFinish() {
                            tv_code.setText("获取验证码");
                        }
                    };
                    timer.start();
                }else {
                    ToastUtil.showToast(RegisterActivity.this, "请稍等");
                }
            }
        });
        tv_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order and stop at the first failure, each with its own toast;
                // the code check and the pending-request check come last.
                if (isInvalidPhone(et_phone.getText().toString())) {
                    ToastUtil.showToast(RegisterActivity.this, "请输入正确手机号");
                    return;
                }
                if (TextUtils.isEmpty(et_name.getText().toString())) {
                    ToastUtil.showToast(RegisterActivity.this, "请输入姓名");
                    return;
                }
                // Fewer than six characters is rejected: "12345" fails and "123456" passes.
                // Because of this, the emptiness check below can only be failed by
                // et_password_again.
                if (et_password.getText().toString().length() < 6) {
                    ToastUtil.showToast(RegisterActivity.this, "密码至少为6位");
                    return;
                }
                if (TextUtils.isEmpty(et_password.getText().toString()) ||
                        TextUtils.isEmpty(et_password_again.getText().toString())) {
                    ToastUtil.showToast(RegisterActivity.this, "密码不能为空");
                    return;
                }
                if (!et_password.getText().toString().equals(et_password_again.getText().toString())) {
                    ToastUtil.showToast(RegisterActivity.this, "两次密码不一致");
                    return;
                }
                if(!codeOk){
                    ToastUtil.showToast(RegisterActivity.this,"请先获取验证码");
                    return;
                }
                if (!isRegister) {
                    ToastUtil.showToast(RegisterActivity.this, "正在注册中...");
                    return;
                }
                // The flag drops before the request, so a second tap while it is pending hits the
                // check above.
                isRegister = false;
                register();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Returns true unless the text is exactly 11 digits starting with 1. For example,
     * "12345678901" is valid, while a 10-digit string or one containing a space is invalid.
     */
    private boolean isInvalidPhone(String item) {
        String regExp = "^[1][0-9]{10}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(item);
        return !m.matches();
    }

    private void getPhoneCode() {
        // Sends state 1 with the phone number. Only a JSON reply with status 200 opens the code
        // popup, other statuses show the server's msg, and a body that is not JSON or lacks those
        // keys is only printed.
        OkGo.<String>get(Constant.GETPHONECODE).tag(this)
                .params("state", 1)
                .params("phone", et_phone.getText().toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtil.i("------------" + response.body());
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            if (jsonObject.getInt("status") == 200) {
                                showPopCode();
                            } else {
                                ToastUtil.showToast(RegisterActivity.this, jsonObject.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtil.i("onError=" + response.getException());
                        ToastUtil.showToast(RegisterActivity.this, "服务器忙, 请稍后再试");
                    }
                });
    }

    private void register() {
        OkGo.<String>post(Constant.REGISTER).tag(this)
                .params("name", et_name.getText().toString())
                .params("phone", et_phone.getText().toString())
                .params("password", et_password.getText().toString())
                .params("groupId", Constant.GROUPID)
                .params("code", code)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtil.i("------------" + response.body());
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            // Status 200 closes the screen, and 101 gets its own existing-user
                            // toast; any other status shows the server's msg.
                            if (jsonObject.getInt("status") == 200) {
                                ToastUtil.showToast(RegisterActivity.this, "注册成功");
                                finish();
                            } else if (jsonObject.getInt("status") == 101) {
                                ToastUtil.showToast(RegisterActivity.this, "该用户已存在");
                            } else {
                                ToastUtil.showToast(RegisterActivity.this, jsonObject.getString("msg"));
                            }
                        } catch (Exception e) {
                            // A reply that cannot be parsed gets the busy toast. Every onSuccess
                            // path then resets isRegister below, so the user can submit again.
                            ToastUtil.showToast(RegisterActivity.this, "服务器忙, 请稍后再试");
                        }
                        isRegister = true;
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtil.i("onError=" + response.getException());
                        ToastUtil.showToast(RegisterActivity.this, "注册失败, 请检查网络");
                        // A network failure also reopens submission.
                        isRegister = true;
                    }
                });
    }


    /**
     * Shows a wrap-content pop_permissions popup centred over the window and stores it in the
     * popupWindow field. The window is dimmed to alpha 0.3 while it is up and set back to 1
     * through the same LayoutParams object on dismiss; both buttons only dismiss it.
     */
    @SuppressWarnings("deprecation")
    public void showPop() {
        final View popView = LayoutInflater.from(this).inflate(R.layout.pop_permissions, null);
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(popView);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setClippingEnabled(true);
        popupWindow.showAtLocation(et_password, Gravity.CENTER, 0, 0);
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.3f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
        TextView tv_confirm = popView.findViewById(R.id.tv_confirm);
        TextView tv_cancel = popView.findViewById(R.id.tv_cancel);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = 1f;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Opens a full-screen pop_code popup over tv_code. Its popupWindow and tv_code are locals that
     * shadow the fields, so the popupWindow field is left untouched. Empty input only shows a
     * toast and keeps the popup open.
     */
    @SuppressWarnings("deprecation")
    public void showPopCode() {
        final View popView = LayoutInflater.from(this).inflate(R.layout.pop_code, null);
        PopupWindow popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setContentView(popView);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setClippingEnabled(true);
        popupWindow.showAtLocation(tv_code, Gravity.CENTER, 0, 0);
        final EditText et_code = popView.findViewById(R.id.et_code);
        TextView tv_code = popView.findViewById(R.id.tv_code);
        tv_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String string = et_code.getText().toString();
                if (TextUtils.isEmpty(string)) {
                    ToastUtil.showToast(RegisterActivity.this, "请先输入验证码");
                    return;
                }
                code = string;
                // Removing the key listener stops typing into et_phone, so the number registered
                // stays the one the code was requested for; nothing in this activity restores it.
                et_phone.setKeyListener(null);
                codeOk = true;
                popupWindow.dismiss();
            }
        });
    }
}
