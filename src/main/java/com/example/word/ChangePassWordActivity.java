/*
 * Resets an account password using a phone verification code. Tapping tv_code validates the
 * number, hides the keyboard, requests a code from the server and starts a cooldown whose label
 * text also blocks repeat requests. A status 200 reply opens a popup where the user types the
 * code. Submitting that popup stores the code, locks the phone field and sets codeOk. The confirm
 * button requires codeOk after its field checks, then posts the phone number, new password and
 * code.
 */
package com.example.word;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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

import java.util.regex.Pattern;

import org.json.JSONObject;

public class ChangePassWordActivity extends BaseActivity {

    private TextView tv_back, tv_code, tv_confirm;
    private EditText et_phone, et_new_password, et_new_password_again;
    private CountDownTimer timer;
    /**
     * Becomes true only after a non-empty code is submitted in the popup.
     */
    private boolean codeOk = false;
    /**
     * Code typed by the user in the popup, sent with the update request.
     */
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        initView();
    }

    private void initView() {
        et_phone = findViewById(R.id.et_phone);
        et_new_password = findViewById(R.id.et_new_password);
        et_new_password_again = findViewById(R.id.et_new_password_again);
        tv_code = findViewById(R.id.tv_code);
        tv_back = findViewById(R.id.tv_back);
        tv_confirm = findViewById(R.id.tv_confirm);

        tv_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInvalidPhone(et_phone.getText().toString())) {
                    ToastUtil.showToast(ChangePassWordActivity.this, "请输入正确手机号");
                    return;
                }

                // The label acts as the cooldown flag: any text other than the idle label means a
                // countdown is running.
                if (!tv_code.getText().equals("获取验证码")) {
                    ToastUtil.showToast(ChangePassWordActivity.this, "请稍等");
                    return;
                }

                //收起键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_phone.getWindowToken(), 0);
                // The request and the countdown start together, before any server reply arrives.
                getPhoneCode();

                // Runs for 52 seconds, with a tick each second.
                timer = new CountDownTimer(52000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The shown seconds are one less than the whole seconds left, using
                        // integer division. At about 52000 ms the label reads 51s. Once fewer than
                        // 2000 ms remain, time is 0, so the timer is cancelled early and the idle
                        // label is restored. onFinish restores the same label if it is reached.
                        int time = (int) (millisUntilFinished / 1000 - 1);
                        tv_code.setText(time + "s后重新获取");
                        if (time == 0) {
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
            }
        });

        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure: empty phone, empty new
                // password, empty confirmation, then a mismatch.
                if (TextUtils.isEmpty(et_phone.getText().toString())) {
                    ToastUtil.showToast(ChangePassWordActivity.this, "请输入手机号");
                } else if (TextUtils.isEmpty(et_new_password.getText().toString())) {
                    ToastUtil.showToast(ChangePassWordActivity.this, "请输入新密码");
                } else if (TextUtils.isEmpty(et_new_password_again.getText().toString())) {
                    ToastUtil.showToast(ChangePassWordActivity.this, "请确认新密码");
                } else if (!et_new_password_again.getText().toString().equals(et_new_password.getText().toString())) {
                    ToastUtil.showToast(ChangePassWordActivity.this, "两次密码不一致");
                } else {
                    // Filled fields alone are not enough; a code must first have been entered
                    // through the popup.
                    if (!codeOk) {
                        ToastUtil.showToast(ChangePassWordActivity.this, "请先获取验证码");
                        return;
                    }
                    userupdate();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks that would otherwise keep writing to tv_code after the activity
        // is destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 验证手机号
     */
    private boolean isInvalidPhone(String number) {
        // Matches eleven digits starting with 1: "1" followed by any ten digits matches, while ten
        // or twelve digits, or a different leading digit, do not. The method returns true when the
        // number does not match.
        String num = "^[1][0-9]{10}$";
        //验证手机号
        return !Pattern.compile(num).matcher(number).matches();
    }

    /**
     * 获取验证码
     */
    private void getPhoneCode() {
        // GET request with state fixed at 2 and the phone number as typed.
        OkGo.<String>get(Constant.GETPHONECODE)
                .tag(this)
                .params("state", 2)
                .params("phone", et_phone.getText().toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject object = new JSONObject(response.body());
                            // Only status 200 opens the code popup. Any other status shows the
                            // server's msg, and a body that fails to parse is only printed.
                            if (object.getInt("status") == 200) {
                                showPopCode();
                            } else {
                                ToastUtil.showToast(ChangePassWordActivity.this, object.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        // Network failures are logged and reported with a busy toast. The
                        // countdown already started keeps running.
                        super.onError(response);
                        LogUtil.i("onError=" + response.getException());
                        ToastUtil.showToast(ChangePassWordActivity.this, "服务器忙, 请稍后再试");
                    }
                });
    }

    //修改密码
    private void userupdate() {
        // The new password is taken from the confirmation field, which the confirm handler has
        // already checked equals the first entry.
        OkGo.<String>post(Constant.UPDATEPASSWORD)
                .tag(this)
                .params("phone", et_phone.getText().toString())
                .params("newPassword", et_new_password_again.getText().toString())
                .params("code", code)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtil.i("------------" + response.body());
                        try {
                            JSONObject object = new JSONObject(response.body());
                            // Success closes the screen. Other statuses show the server's msg, and
                            // a body that fails to parse shows the busy toast.
                            if (object.getInt("status") == 200) {
                                ToastUtil.showToast(ChangePassWordActivity.this, "密码修改成功");
                                finish();
                            } else {
                                ToastUtil.showToast(ChangePassWordActivity.this, object.getString("msg"));
                            }
                        } catch (Exception e) {
                            ToastUtil.showToast(ChangePassWordActivity.this, "服务器忙, 请稍后再试");
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        // Failures on this request are only logged, with no toast.
                        super.onError(response);
                        LogUtil.i("onError=" + response.getException());
                    }
                });
    }

    /**
     * Full-screen popup shown centred, anchored to tv_code's window, that collects the typed code.
     */
    public void showPopCode() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_code, null);
        final PopupWindow popupWindow = new PopupWindow(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setContentView(view);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setClippingEnabled(true);
        popupWindow.showAtLocation(tv_code, Gravity.CENTER, 0, 0);

        final EditText et_code = view.findViewById(R.id.et_code);
        // This local tv_code is the popup's submit button and shadows the activity field of the
        // same name.
        TextView tv_code = view.findViewById(R.id.tv_code);

        tv_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String codes = et_code.getText().toString();
                if (TextUtils.isEmpty(codes)) {
                    ToastUtil.showToast(ChangePassWordActivity.this, "请先输入验证码");
                } else {
                    // After a non-empty code is submitted, the phone field's key listener is
                    // removed so the number can no longer be edited and stays paired with the
                    // code. codeOk then lets the confirm button proceed.
                    code = codes;
                    et_phone.setKeyListener(null);
                    codeOk = true;

                    popupWindow.dismiss();
                }
            }
        });
    }
}
