/*
 * Shows the signed-in user's profile and study statistics, and opens other screens from its rows.
 * onCreateView inflates the layout, and initView binds the views, starts the study-time load
 * through init and fills the profile from the locally stored user. reception gets MessageWrap
 * events carrying StudyTimeDb lists from the EventBus, which the fragment joins in onStart and
 * leaves in onStop, and writes the time and word counts. showPop builds a change-password popup
 * that dims the activity window while it is open, with one eye toggle per field, and userupdate
 * posts a password change through OkGo.
 */
package com.example.word.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.word.OrderFormActivity;
import com.example.word.ProtocolActivity;
import com.example.word.R;
import com.example.word.StatisticsNumActivity;
import com.example.word.StatisticsTimeActivity;
import com.example.word.StudyRankingActivity;
import com.example.word.constant.Constant;
import com.example.word.db.StudyTimeDb;
import com.example.word.db.UserDb;
import com.example.word.util.DateUtil;
import com.example.word.util.GlideUtil;
import com.example.word.util.LitePalUtil;
import com.example.word.util.LogUtil;
import com.example.word.util.LoginUtil;
import com.example.word.util.MessageWrap;
import com.example.word.util.ToastUtil;
import com.example.word.util.VersionUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is the click listener for all six rows set in initView, and onClick tells them
 * apart by view id.
 */
public class PersonageFragment extends Fragment implements View.OnClickListener {

    private LinearLayout ll_time;
    private LinearLayout ll_num;
    private LinearLayout ll_protocol;
    /**
     * These four count views are written only by reception, so they keep their layout text until a
     * matching message arrives.
     */
    private TextView tv_today_time;
    private TextView tv_all_time;
    private TextView tv_today_num;
    private TextView tv_all_num;
    private ImageView iv_head;
    private TextView tv_name;
    private LinearLayout ll_password;
    private TextView tv_real_name;
    private LinearLayout ll_price_record;
    private LinearLayout ll_study_ranking;
    private TextView tv_number;
    private TextView tv_versions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_personage, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Joining the bus here pairs with leaving it in onStop, so the visible fragment can
        // receive the MessageWrap replies that init requests.
        EventBus.getDefault().register(PersonageFragment.this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // reception may already have left the bus; EventBus only logs a warning when unregistering
        // a subscriber that is not registered.
        EventBus.getDefault().unregister(PersonageFragment.this);
    }

    /**
     * Runs when a transaction hides or shows this fragment, and showing it again refreshes the
     * statistics.
     */
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            // reception unregistered after the last reply, so the reload's reply needs it again.
            if (!EventBus.getDefault().isRegistered(PersonageFragment.this))
                EventBus.getDefault().register(PersonageFragment.this);
            // Only the statistics are reloaded here; the name, head image and version set in
            // initView stay as they were.
            init();

        }
    }

    private void initView(View view) {
        //统计时间
        ll_time = view.findViewById(R.id.ll_time);
        //统计单词数量
        ll_num = view.findViewById(R.id.ll_num);
        //隐私协议
        ll_protocol = view.findViewById(R.id.ll_protocol);

        tv_today_time = view.findViewById(R.id.tv_today_time);
        tv_all_time = view.findViewById(R.id.tv_all_time);
        tv_today_num = view.findViewById(R.id.tv_today_num);
        tv_all_num = view.findViewById(R.id.tv_all_num);

        iv_head = view.findViewById(R.id.iv_head);
        tv_name = view.findViewById(R.id.tv_name);
        ll_password = view.findViewById(R.id.ll_password);//更改密码
        tv_real_name = view.findViewById(R.id.tv_real_name);//真实姓名
        ll_price_record = view.findViewById(R.id.ll_price_record);//价格记录
        ll_study_ranking = view.findViewById(R.id.ll_study_ranking);//学习排名
        tv_number = view.findViewById(R.id.tv_number);//账号
        tv_versions = view.findViewById(R.id.tv_versions);//版本

        ll_time.setOnClickListener(this);
        ll_num.setOnClickListener(this);
        ll_protocol.setOnClickListener(this);
        ll_password.setOnClickListener(this);
        ll_price_record.setOnClickListener(this);
        ll_study_ranking.setOnClickListener(this);

        // init only starts the load, so the profile fields below are filled before any reply can
        // update the counts.
        init();

        if (Constant.SHAREDUSER) {
            ll_password.setVisibility(View.INVISIBLE);
        } else {
            ll_password.setVisibility(View.INVISIBLE);
        }
        // The user is read from LitePal once, here; later only initHead reloads the head image.
        userDb = LitePalUtil.getUser();
        GlideUtil.circleImage(getActivity(), userDb.getHeadImg(), iv_head, 0);
        tv_name.setText(userDb.getNickName());
        tv_real_name.setText(userDb.getRealName());
        tv_number.setText(userDb.getNickName());
        // The label is the letter v followed by the app's version name from VersionUtil.
        tv_versions.setText("v" + VersionUtil.versionName(getActivity()));
    }

    /**
     * Returns at once; the results arrive later through reception.
     */
    private void init() {
        LitePalUtil.getStudyTimeAsync();
    }

    /**
     * Runs on the main thread because it writes to the text views. Only messages whose result flag
     * is false are handled. After the first one, the fragment stops listening until onStart, or
     * onHiddenChanged before its reload, registers it again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reception(MessageWrap messageWrap) {
        // Messages whose flag is true are ignored and leave the subscription in place.
        if (!messageWrap.result) {
            // The list must be non-null when the flag is false, or the loop below throws.
            List<StudyTimeDb> studyTimeDbList = messageWrap.list;
            long allTime = 0;
            for (StudyTimeDb studyTimeDb : studyTimeDbList) {
                // The seconds are summed and turned into minutes once, below: two records of 90
                // and 90 add up to 3 minutes.
                allTime = allTime + studyTimeDb.getTimer();
                // Today's date comes from converting the current time in seconds, so it matches
                // only records stored in the format DateUtil.timeConvertYMD produces. If no record
                // matches, tv_today_time keeps its earlier text.
                if (studyTimeDb.getDate().equals(
                        DateUtil.timeConvertYMD(System.currentTimeMillis() / 1000))) {
                    // Integer division drops the remainder, so 150 seconds shows as 2 minutes.
                    tv_today_time.setText(
                            studyTimeDb.getTimer() / 60 + "分钟");
                }
            }
            tv_all_time.setText(allTime / 60 + "分钟");

            // Word counts are read from LitePal at once, unlike the times, which come in the
            // message.
            tv_today_num.setText(LitePalUtil.getTodayStudyWordNum() + "词");
            tv_all_num.setText(LitePalUtil.getAllStudyWordNum() + "词");
            // Leaving the bus stops later messages from overwriting these values until onStart or
            // onHiddenChanged registers again.
            EventBus.getDefault().unregister(PersonageFragment.this);
        }
    }

    /**
     * Kept as a field so the close button and userupdate's callback can dismiss the same window.
     */
    private PopupWindow popupWindow;

    private void showPop() {
        View contentView = LayoutInflater.from(getActivity())
                .inflate(R.layout.pop_change_password, null);
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(contentView);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setOutsideTouchable(true);
        // Focusable lets the EditTexts take keyboard input and lets a touch outside or the back
        // key dismiss the popup.
        popupWindow.setFocusable(true);
        popupWindow.setClippingEnabled(true);

        LinearLayout ll_close = contentView.findViewById(R.id.ll_close);
        EditText et_old = contentView.findViewById(R.id.et_old);
        LinearLayout ll_see_old = contentView.findViewById(R.id.ll_see_old);
        ImageView iv_see_old = contentView.findViewById(R.id.iv_see_old);
        EditText et_new = contentView.findViewById(R.id.et_new);
        LinearLayout ll_see_new = contentView.findViewById(R.id.ll_see_new);
        ImageView iv_see_new = contentView.findViewById(R.id.iv_see_new);
        EditText et_confirm = contentView.findViewById(R.id.et_confirm);
        LinearLayout ll_see_confirm = contentView.findViewById(R.id.ll_see_confirm);
        ImageView iv_see_confirm = contentView.findViewById(R.id.iv_see_confirm);
        TextView tv_confirm = contentView.findViewById(R.id.tv_confirm);


        ll_see_old.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A true flag means the text is shown at the moment, so the icon goes back to
                // see_no as the field hides it.
                if (see_old) {
                    iv_see_old.setBackgroundResource(R.mipmap.see_no);
                } else {
                    iv_see_old.setBackgroundResource(R.mipmap.see_ok);
                }
                see_old = !see_old;
                // setPasswordEye decides from the field's input type, not from the flag, so the
                // flag only drives the icon.
                setPasswordEye(et_old);
            }
        });

        ll_see_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (see_new) {
                    iv_see_new.setBackgroundResource(R.mipmap.see_no);
                } else {
                    iv_see_new.setBackgroundResource(R.mipmap.see_ok);
                }
                see_new = !see_new;
                setPasswordEye(et_new);
            }
        });

        ll_see_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (see_confirm) {
                    iv_see_confirm.setBackgroundResource(R.mipmap.see_no);
                } else {
                    iv_see_confirm.setBackgroundResource(R.mipmap.see_ok);
                }
                see_confirm = !see_confirm;
                setPasswordEye(et_confirm);
            }
        });

        ll_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order: old password empty, then either new field empty, then
                // new and confirm different; the first that fails shows its toast.
                if (TextUtils.isEmpty(et_old.getText().toString())) {
                    ToastUtil.showToast(getActivity(), "请输入原始密码");
                } else if (TextUtils.isEmpty(
                        et_new.getText().toString()) || TextUtils.isEmpty(
                        et_confirm.getText().toString())) {
                    ToastUtil.showToast(getActivity(), "请输入新密码");
                } else if (!et_new.getText().toString().equals(et_confirm.getText().toString())) {
                    ToastUtil.showToast(getActivity(), "两次新密码不一致");
                }
            }
        });

        // iv_head only supplies the window to attach to; the popup is centred with no offset.
        popupWindow.showAtLocation(iv_head, Gravity.CENTER, 0, 0);
        //窗口背景变暗
        final WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.7f;
        // FLAG_DIM_BEHIND together with alpha 0.7 darkens the activity behind the popup.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(lp);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = 1f;
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getActivity().getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * 设置EditText是否显示密码
     */
    private void setPasswordEye(EditText et_password) {
        // Only a field whose whole input type equals the visible-password variation is switched
        // back to hidden; any other type is made visible.
        if (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD == et_password.getInputType()) {
            et_password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
            et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            et_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        // Moves the cursor to the end of the text after the type change, so typing goes on from
        // there.
        et_password.setSelection(et_password.getText().toString().length());
    }


    /**
     * These are fields, so their values carry over into the next popup that showPop builds.
     */
    boolean see_old = false;
    boolean see_new = false;
    boolean see_confirm = false;

    /**
     * Sends the user's uid with the old and new password and the token header; tag(this) lets OkGo
     * cancel the request by this tag.
     */
    private void userupdate(String oldPass, String password) {
        PostRequest postRequest = OkGo.post(Constant.USERUPDATE)
                .tag(this)
                .headers("token", Constant.TOKEN)
                .params("uid", LitePalUtil.getUser().getUid())
                .params("oldPass", oldPass)
                .params("password", password);

        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // The raw body is logged before any check, for success and failure alike.
                LogUtil.i("------------" + response.body());
                // Toasts and dismissing happen only when checkSession returns true. Any body
                // containing the substring "200" counts as success.
                if (LoginUtil.checkSession(getActivity(), response.body())) {
                    if (response.body().contains("200")) {
                        ToastUtil.showToast(getActivity(), "密码修改成功");
                    } else {
                        ToastUtil.showToast(getActivity(), "密码修改失败");
                    }
                    // The popup closes on success and on failure once the session check passes.
                    popupWindow.dismiss();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Errors are only logged; no toast is shown and the popup stays open.
                LogUtil.i("onError=" + response.getException());
            }
        });
    }

    private UserDb userDb;

    /**
     * Public and reads the user from LitePal again, so the head image can be refreshed after the
     * stored user changes.
     */
    public void initHead() {
        GlideUtil.circleImage(getActivity(), LitePalUtil.getUser().getHeadImg(), iv_head, 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_time:  //统计时间
                startActivity(new Intent(getActivity(), StatisticsTimeActivity.class));
                break;
            case R.id.ll_num:    //统计单词数量
                startActivity(new Intent(getActivity(), StatisticsNumActivity.class));
                break;
            case R.id.ll_protocol:    //隐私协议
                startActivity(new Intent(getActivity(), ProtocolActivity.class));
                break;
            case R.id.ll_password:    //更改密码
                break;
            case R.id.ll_price_record:    //购买记录
                startActivity(new Intent(getActivity(), OrderFormActivity.class));
                break;
            case R.id.ll_study_ranking:    //学习排名
                startActivity(new Intent(getActivity(), StudyRankingActivity.class));
                break;
        }
    }
}
