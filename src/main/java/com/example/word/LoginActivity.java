/*
 * Login screen that first requires both storage permissions, then either resumes a stored session
 * or lets the user sign in. permission() gates everything: only after a grant does await() run.
 * await() picks a path by network state and the locally stored user token, then initView() wires
 * the form. Online with a token, selectUser() checks it against the server; offline with a token,
 * the local refresh count decides whether MainActivity opens directly. Manual login posts the
 * credentials, stores the returned user and either downloads study data first or opens
 * MainActivity, while Constant.SHAREDUSER switches the form between editable fields and a
 * prefilled shared account.
 */
package com.example.word;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.word.base.BaseActivity;
import com.example.word.bean.UserBean;
import com.example.word.constant.Constant;
import com.example.word.db.AgreementDb;
import com.example.word.util.Download;
import com.example.word.util.GsonUtil;
import com.example.word.util.LitePalUtil;
import com.example.word.util.LogUtil;
import com.example.word.util.LoginUtil;
import com.example.word.util.MessageWrap;
import com.example.word.util.NetWorkUtil;
import com.example.word.util.ShakeUtil;
import com.example.word.util.SharedManager;
import com.example.word.util.SharedManagers;
import com.example.word.util.SharedUser;
import com.example.word.util.ToastUtil;
import com.example.word.util.Update;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.xiaomi.market.sdk.UpdateResponse;
import com.xiaomi.market.sdk.XiaomiUpdateListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the update listener only to log update results in onUpdateReturned.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, XiaomiUpdateListener {

    private TextView tv_name, tv_password, tv_forget_password, tv_login, tv_register, tv_confirm, tv_back;
    private EditText et_name, et_password, et_change_name;
    /**
     * User read in permission() from SharedManager or SharedManagers; null when neither returned
     * one, which also leaves Constant.SHAREDUSER false.
     */
    private SharedUser sharedUser;
    private boolean isShow = false;
    /**
     * ll is the overlay holding tv_hint, shown while a request runs; it stays null until await()
     * runs, which onResume uses to tell whether the permission gate has been passed.
     */
    private LinearLayout ll, ll_login, ll_change_user;
    private TextView tv_hint, tv_service, tv_privacy;
    /**
     * Shared by showAgreement and showPop; each call replaces the previous window reference held
     * here.
     */
    private PopupWindow popupWindow;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // No views are looked up here; await() and initView() run only after the permission
        // request is granted.
        permission();
    }

    /**
     * Runs once storage permissions are granted. With a stored non-empty token, online it verifies
     * the token through selectUser while ll stays visible as a progress overlay; offline it trusts
     * the local refresh count and opens MainActivity directly. Without a stored user or token, ll
     * is hidden and the plain form is shown.
     */
    private void await() {
        findViewById(R.id.ivTest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        ll = findViewById(R.id.ll);
        tv_hint = findViewById(R.id.tv_hint);
        tv_service = findViewById(R.id.tv_service);
        tv_privacy = findViewById(R.id.tv_privacy);
        ll.setOnClickListener(this);
        tv_service.setOnClickListener(this);
        tv_privacy.setOnClickListener(this);
        tv_service.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tv_service.getPaint().setAntiAlias(true);//抗锯齿
        tv_service.setText(Html.fromHtml("服务协议"));
        tv_privacy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tv_privacy.getPaint().setAntiAlias(true);//抗锯齿
        tv_privacy.setText(Html.fromHtml("隐私政策"));
        if (NetWorkUtil.isNetworkConnected(this)) {
            ll.setVisibility(View.VISIBLE);
            if (LitePalUtil.getUser() != null) {
                // Stores the token globally before any server check, so requests made from here on
                // can already use it.
                Constant.TOKEN = LitePalUtil.getUser().getToken();
                if (TextUtils.isEmpty(Constant.TOKEN)) {
                    ll.setVisibility(View.GONE);
                } else {
                    selectUser();
                }
            } else {
                ll.setVisibility(View.GONE);
            }
        } else {
            if (LitePalUtil.getUser() != null) {
                Constant.TOKEN = LitePalUtil.getUser().getToken();
                if (TextUtils.isEmpty(Constant.TOKEN)) {
                    ll.setVisibility(View.GONE);
                } else {
                    // Offline, a refresh count of zero or less is rejected; the return also skips
                    // initView, so the form is never wired on this path.
                    int refreshTime = LitePalUtil.changeUser(true);
                    if (refreshTime <= 0) {
                        LoginUtil.checkSession(this, "token有误");
                        return;
                    }
                    // finish() does not end this method, so initView still runs on the finishing
                    // activity.
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                }
            } else {
                ll.setVisibility(View.GONE);
            }
        }
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A landscape resume swaps the change-user panel back to the login panel and clears its
        // input; the null checks cover a resume before initView has run.
        if (getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {
            if (et_change_name != null && ll_change_user != null && ll_login != null) {
                et_change_name.setText("");
                ll_change_user.setVisibility(View.GONE);
                ll_login.setVisibility(View.VISIBLE);
            }
        }
        // Storage access refused for good and since allowed in the system settings.
        if (ll == null && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            permission();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so reception() gets MessageWrap events only
        // while the screen is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus && !isShow) {
            isShow = true;
        }
    }

    /**
     * Any MessageWrap, whatever it carries, moves on to MainActivity and closes the login screen,
     * unless this screen is already finishing (it has opened MainActivity once).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reception(MessageWrap messageWrap) {
        if (isFinishing()) {
            return;
        }
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }


    private void initView() {
        ll_login = findViewById(R.id.ll_login);
        et_name = findViewById(R.id.et_name);
        tv_name = findViewById(R.id.tv_name);
        et_password = findViewById(R.id.et_password);
        tv_password = findViewById(R.id.tv_password);
        tv_forget_password = findViewById(R.id.tv_forget_password);
        tv_login = findViewById(R.id.tv_login);
        tv_register = findViewById(R.id.tv_register);
        ll_change_user = findViewById(R.id.ll_change_user);
        et_change_name = findViewById(R.id.et_change_name);
        tv_confirm = findViewById(R.id.tv_confirm);
        tv_back = findViewById(R.id.tv_back);
        tv_forget_password.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        // Shared-user mode shows the stored name and a read-only password label and hides the
        // editable fields, registering and password reset; onClick then logs in with the shown
        // name.
        if (Constant.SHAREDUSER) {
            tv_register.setVisibility(View.GONE);
            tv_name.setVisibility(View.VISIBLE);
            et_name.setVisibility(View.GONE);
            tv_password.setVisibility(View.VISIBLE);
            et_password.setVisibility(View.GONE);
            tv_forget_password.setVisibility(View.GONE);
        } else {
            tv_register.setVisibility(View.VISIBLE);
            tv_name.setVisibility(View.GONE);
            et_name.setVisibility(View.VISIBLE);
            tv_password.setVisibility(View.GONE);
            et_password.setVisibility(View.VISIBLE);
            tv_forget_password.setVisibility(View.VISIBLE);
        }
        // Only tv_name gets the shared name; in editable mode that view is hidden, so the value is
        // not seen there.
        if (sharedUser != null)
            tv_name.setText(sharedUser.userName);
    }

    /**
     * Posts the credentials to the automatic-login endpoint in shared-user mode, or to the normal
     * login endpoint otherwise. Every failure path makes tv_login clickable again, since onClick
     * disabled it before calling this.
     */
    private void login(String name, String password) {
        ll.setVisibility(View.VISIBLE);
        // 0x77 alpha over black is 119 of 255, about 47% opacity, dimming the form behind the hint
        // text; failure paths reset the background to fully transparent.
        ll.setBackgroundColor(Color.parseColor("#77000000"));
        PostRequest<String> request = OkGo.<String>post(Constant.SHAREDUSER ? Constant.AUTOMATICLOGIN : Constant.LOGIN)
                .tag(this)
                .params("name", name)
                .params("password", password);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LogUtil.i("登录成功-----");
                // Success is any body containing the substring "200" anywhere, not a parsed status
                // field.
                if (response.body().contains("200")) {
                    UserBean userBean = GsonUtil.GsonToBean(response.body(), UserBean.class);
                    tv_hint.setText("登录成功, 开始同步数据..");
                    LitePalUtil.setUser(userBean);
                    Constant.TOKEN = LitePalUtil.getUser().getToken();
                    // Study data is downloaded only when there is neither a current book nor any
                    // study words, with Download reporting progress in tv_hint; otherwise
                    // MainActivity opens at once.
                    if (LitePalUtil.getStudyBook() == null && LitePalUtil.getStudyWords().size() == 0) {
                        Download download = new Download(LoginActivity.this, tv_hint);
                        download.download();
                    } else {
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        finish();
                    }
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        String msg = jsonObject.getString("msg");
                        // tv_login is null only if initView never ran; then just the server
                        // message is shown and no views are reset.
                        if (tv_login == null) {
                            ToastUtil.showToast(LoginActivity.this, msg);
                        } else {
                            tv_login.setClickable(true);
                            ll.setVisibility(View.GONE);
                            ll.setBackgroundColor(Color.parseColor("#00000000"));
                            ToastUtil.showToast(LoginActivity.this, msg);
                            tv_hint.setText("");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A body that is not JSON or lacks "msg" goes through the network-error
                        // handling, so the form still becomes usable again.
                        onError(response);
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (tv_login == null) {
                    ToastUtil.showToast(LoginActivity.this, "网络异常");
                } else {
                    tv_login.setClickable(true);
                    ll.setVisibility(View.GONE);
                    ll.setBackgroundColor(Color.parseColor("#00000000"));
                    ToastUtil.showToast(LoginActivity.this, "网络异常");
                }
            }
        });
    }


    /**
     * A denial shows a toast and asks again while the system can still show its dialog, so the
     * screen cannot move on until both storage permissions are granted (once refused for good, in
     * the system settings: onResume then goes on). SharedManager is read first, then
     * SharedManagers. SHAREDUSER is true only when either of them returned a user.
     */
    private void permission() {

        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        sharedUser = new SharedManager(this).getUserData();
                        if (sharedUser == null)
                            sharedUser = new SharedManagers(this).getUserData();
                        if (sharedUser == null)
                            Constant.SHAREDUSER = false;
                        else
                            Constant.SHAREDUSER = true;
                        await();
                    } else {
                        ToastUtil.showToast(this, "权限关闭将不能正常使用.");
                        if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                || shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE))
                            permission();
                    }
                });
    }

    /**
     * Confirms the stored token with the server. The body must contain "200" and be longer than 50
     * characters. Any other reply, or a server token that differs from the stored one, goes to
     * checkSession.
     */
    private void selectUser() {
        // Uses the uid of the locally stored user; await() only calls this after finding a stored
        // user with a non-empty token.
        GetRequest<String> request = OkGo.<String>get(Constant.SELECTONE)
                .tag(this)
                .params("uid", LitePalUtil.getUser().getUid());
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LogUtil.i("用户信息------------");
                // The length check turns away short bodies that still contain "200", e.g. a
                // 40-character reply, as carrying no user data.
                if (response.body().contains("200") && response.body().length() > 50) {
                    UserBean userBean = GsonUtil.GsonToBean(response.body(), UserBean.class);
                    // Checked before setUser, so a mismatch leaves the stored user untouched.
                    if (!LitePalUtil.getUser().getToken().equals(userBean.getData().getToken())) {
                        LoginUtil.checkSession(LoginActivity.this, "token有误");
                        return;
                    }
                    tv_hint.setText("登录成功, 开始同步数据..");
                    LitePalUtil.setUser(userBean);
                    Constant.TOKEN = LitePalUtil.getUser().getToken();

                    // Unlike the offline path in await(), a count of 0 is accepted here; only
                    // negative values go to checkSession.
                    int refreshTime = LitePalUtil.changeUser(false);
                    if (refreshTime < 0) {
                        LoginUtil.checkSession(LoginActivity.this, "token有误");
                        return;
                    }

                    if (LitePalUtil.getStudyBook() == null && LitePalUtil.getStudyWords().size() == 0) {
                        Download download = new Download(LoginActivity.this, tv_hint);
                        download.download();
                    } else {
                        // With study data already present, Update runs first and MainActivity
                        // opens whatever boolean it reports.
                        Update update = new Update(LoginActivity.this);
                        update.setInterface(new Update.UpdateInterface() {
                            @Override
                            public void results(boolean b) {
                                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                finish();
                            }
                        });
                        update.update();
                    }
                } else {
                    LoginUtil.checkSession(LoginActivity.this, "token有误");
                }

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                LogUtil.i("onError=" + response.getException());
                // Only the overlay is hidden; the stored user and token stay as they are and the
                // login form becomes visible.
                ll.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows the consent popup that onClick requires before login. Agreeing saves an AgreementDb
     * row with consent 1 and closes the popup; login is not retried, so the user taps it again.
     * Declining only closes the popup.
     */
    private void showAgreement(){
        View view = LayoutInflater.from(this).inflate(R.layout.pop_agreement, null);
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置PopupWindow的View
        popupWindow.setContentView(view);
        //设置背景
        popupWindow.setBackgroundDrawable(null);
        //点击外部可关闭
        popupWindow.setOutsideTouchable(true);
        //设置PopupWindow是否能获得焦点
        popupWindow.setFocusable(true);
        popupWindow.setClippingEnabled(true);
        //居中显示
        popupWindow.showAtLocation(tv_hint, Gravity.CENTER, 0, 0);
        //设置透明度
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the whole activity window to 30% opacity while the popup is open; the dismiss
        // listener sets alpha back to 1.
        lp.alpha = 0.3f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
        TextView tv_content = view.findViewById(R.id.tv_content);
        TextView tv_no = view.findViewById(R.id.tv_no);
        TextView tv_ok = view.findViewById(R.id.tv_ok);
        changeColor(tv_content);
        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AgreementDb agreementDb = new AgreementDb();
                agreementDb.setConsent(1);
                agreementDb.save();
                popupWindow.dismiss();
            }
        });

        // Runs on every dismissal, whether from the buttons, an outside touch or back, so the
        // window opacity is restored in each case.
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
     * Appends the consent text to tv_content in five pieces; the two bracketed titles are
     * clickable spans coloured #0080f0 that open AboutActivity with type 0 or 1, the same targets
     * as tv_service and tv_privacy.
     */
    private void changeColor(TextView tv_content){
        SpannableString spannableString1 = new SpannableString("您需要同意我们的");
        tv_content.append(spannableString1);
        SpannableString spannableString = new SpannableString("《服务协议》");
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(LoginActivity.this, AboutActivity.class).putExtra("type", 0));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#0080f0"));
            }
        }, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_content.append(spannableString);
        SpannableString spannableString2 = new SpannableString("和");
        tv_content.append(spannableString2);
        SpannableString spannableString3 = new SpannableString("《隐私政策》");
        spannableString3.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(LoginActivity.this, AboutActivity.class).putExtra("type", 1));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#0080f0"));
            }
        }, 0, spannableString3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_content.append(spannableString3);
        SpannableString spannableString4 = new SpannableString("，才可以正常使用此软件。");
        tv_content.append(spannableString4);
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Shows the inform popup with the same dimming and restoring as showAgreement; ll_close is its
     * only close control besides outside touches and back.
     */
    private void showPop(){
        View view = LayoutInflater.from(this).inflate(R.layout.pop_inform, null);
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置PopupWindow的View
        popupWindow.setContentView(view);
        //设置背景
        popupWindow.setBackgroundDrawable(null);
        //点击外部可关闭
        popupWindow.setOutsideTouchable(true);
        //设置PopupWindow是否能获得焦点
        popupWindow.setFocusable(true);
        popupWindow.setClippingEnabled(true);
        //居中显示
        popupWindow.showAtLocation(tv_hint, Gravity.CENTER, 0, 0);
        //设置透明度
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.3f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
        LinearLayout ll_close = view.findViewById(R.id.ll_close);
        ll_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_forget_password:
                startActivity(new Intent(this, ChangePassWordActivity.class));
                break;
            case R.id.tv_login:
                // Login is blocked until an agreement record exists; this tap only opens the
                // consent popup.
                if (LitePalUtil.getAgreement() == null){
                    showAgreement();
                    return;
                }
                String tel;
                String password;
                // In shared-user mode the name comes from the read-only label and the password is
                // the fixed value "123456", sent to the automatic-login endpoint.
                if (Constant.SHAREDUSER) {
                    tel = tv_name.getText().toString();
                    password = "123456";
                } else {
                    tel = et_name.getText().toString();
                    password = et_password.getText().toString();
                }
                if (!TextUtils.isEmpty(tel) && !TextUtils.isEmpty(password)) {
                    // isFastClick true means this tap came too soon after the previous one;
                    // tv_login stays disabled until login() reports a failure or the screen
                    // finishes.
                    if (!ShakeUtil.isFastClick()) {
                        tv_login.setClickable(false);
                        login(tel, password);
                    } else {
                        ToastUtil.showToast(this, "登录中, 请稍等");
                    }
                } else {
                    ToastUtil.showToast(this, "手机号或密码不能为空");
                }
                break;
            case R.id.tv_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.tv_confirm:
                // Passes the entered name to ChangePassWordActivity under the "name" extra; an
                // empty name only shows a toast.
                if (TextUtils.isEmpty(et_change_name.getText().toString())) {
                    ToastUtil.showToast(this, "用户名不能为空");
                } else {
                    startActivity(new Intent(this, ChangePassWordActivity.class).putExtra("name", et_change_name.getText().toString()));
                }
                break;
            case R.id.tv_back:
                ll_change_user.setVisibility(View.GONE);
                ll_login.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_service:
                startActivity(new Intent(this, AboutActivity.class).putExtra("type", 0));
                break;
            case R.id.tv_privacy:
                startActivity(new Intent(this, AboutActivity.class).putExtra("type", 1));
                break;
        }
    }

    @Override
    public void onUpdateReturned(int resultCode, UpdateResponse updateResponse) {
        LogUtil.i("检查更新回调--------- " + resultCode);
        LogUtil.i("检查更新回调--------- " + updateResponse.versionCode);
        LogUtil.i("检查更新回调--------- " + updateResponse.versionName);
        LogUtil.i("检查更新回调--------- " + updateResponse.apkHash);
        LogUtil.i("检查更新回调--------- " + updateResponse.apkSize);
        LogUtil.i("检查更新回调--------- " + updateResponse.path);
    }
}
