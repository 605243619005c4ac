/*
 * Acts as the landscape home screen with five tabs, sending the user to AllCourseActivity whenever
 * no usable textbook is set up. On creation and on each resume it checks the local database. From
 * that it may fetch book categories from the server, rebuild the word dictionary table, or start
 * AllCourseActivity and finish, with the go flag allowing that redirect once per instance. Tabs
 * are fragments created lazily by onClick and swapped by hideOthersFragment, and the static tag
 * remembers the last tab so initView can reopen it. Avatar upload, logout with or without a sync,
 * and double-back exit are handled here too.
 */
package com.example.word;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.word.base.BaseActivity;
import com.example.word.bean.ClassifyBean;
import com.example.word.constant.Constant;
import com.example.word.db.BookDb;
import com.example.word.db.SearchWordDb;
import com.example.word.db.UserDb;
import com.example.word.fragment.NotebookFragment;
import com.example.word.fragment.PersonageFragment;
import com.example.word.fragment.ReciteFragment;
import com.example.word.fragment.SearchFragment;
import com.example.word.fragment.TestFragment;
import com.example.word.util.DictionariesUtil;
import com.example.word.util.GlideUtil;
import com.example.word.util.GsonUtil;
import com.example.word.util.LitePalUtil;
import com.example.word.util.LogUtil;
import com.example.word.util.LoginUtil;
import com.example.word.util.MessageWrap;
import com.example.word.util.NetWorkUtil;
import com.example.word.util.ShakeUtil;
import com.example.word.util.ToastUtil;
import com.example.word.util.Update;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.xiaomi.market.sdk.XiaomiUpdateAgent;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

/**
 * 首页
 */
public class MainActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Index of the last selected tab, 0 to 4, set by hideOthersFragment. Because it is static it
     * outlives this instance within the process, so initView reopens that tab after recreation; -1
     * means no tab chosen yet and is treated like 0.
     */
    private static int tag = -1;
    private LinearLayout ll, ll_recite, ll_test, ll_notebook, ll_search,ll_personage;
    private TextView tv_title;
    private ArrayList<Fragment> fragments = new ArrayList<>();// 碎片数据集
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private ReciteFragment reciteFragment;
    private TestFragment testFragment;
    private NotebookFragment notebookFragment;
    private SearchFragment searchFragment;
    private PersonageFragment personageFragment;
    private TextView tv_exit;
    /**
     * Cleared before the first redirect to AllCourseActivity. Several paths can redirect
     * (onCreate, the category callback, onResume, reception), and only the first of them starts
     * the activity and calls finish.
     */
    private boolean go = true;
    /**
     * Blocks a second sync from the logout popup while one is running. It is not set back, since
     * the activity finishes once the sync reports.
     */
    private boolean updateOk = true;
    private TextView tv_name;
    private ImageView iv_head;
    private PopupWindow popupWindow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        fragmentManager = getFragmentManager();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ll = findViewById(R.id.ll);
        ll.setOnClickListener(this);

        //更新检查
        XiaomiUpdateAgent.update(this,true);

        // With no book categories stored locally they are fetched first. Otherwise a book still
        // flagged as in use sends the user to AllCourseActivity with study 0, and this screen
        // closes.
        if (LitePalUtil.isBookTypeEmpty()){
            selectBookParent();
        }else if (LitePalUtil.isAtPresentUse()){
            LogUtil.i("----------------------0");
            if (go){
                go = false;
                // finish removes this screen from the back stack, so Back in AllCourseActivity
                // does not return here.
                startActivity(new Intent(MainActivity.this, AllCourseActivity.class)
                        .putExtra("study",0));
                finish();
            }
        }

        // The tab views are bound only in landscape, and onResume makes the same check.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            initView();
        }
    }

    /**
     * Leaving out the super call means the fragment manager's state is not saved. After recreation
     * the system restores no fragments, and initView rebuilds the shown tab from tag.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // 不调用父类的方法
    }

    //获取书籍分类
    private void selectBookParent(){
        // Fetches the categories, stores them, then decides whether to redirect. A failed request
        // is only logged, and the user stays on this screen.
        OkGo.<String>get(Constant.SELECTBOOKPARENT).tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        LogUtil.i("------------" + response.body());
                        LitePalUtil.storageBookType(GsonUtil.GsonToBean(response.body(),ClassifyBean.class));

                        // Without a study book the user must pick one, so this redirects at once.
                        if (LitePalUtil.getStudyBook() == null){
                            LogUtil.i("----------------------1");
                            if (go){
                                go = false;
                                startActivity(new Intent(MainActivity.this,AllCourseActivity.class)
                                        .putExtra("study",0));
                                finish();
                            }
                        }else {
                            // A study book still flagged in use has its row, matched by id, set to
                            // atPresent 0 before the redirect.
                            if (LitePalUtil.isAtPresentUse()){
                                //当前学的课本重置为否
                                ContentValues values = new ContentValues();
                                values.put("atPresent",0);
                                LitePal.updateAll(BookDb.class,values,"id = ?",String.valueOf(LitePalUtil.getStudyBook().getId()));

                                LogUtil.i("----------------------2");
                                if (go){
                                    go = false;
                                    startActivity(new Intent(MainActivity.this,AllCourseActivity.class)
                                            .putExtra("study",0));
                                    finish();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        LogUtil.i("onError=" + response.getException());
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Everything here is skipped in portrait, matching the landscape-only binding in onCreate.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            // Without a study book there is nothing to show, so the user goes to AllCourseActivity
            // instead.
            if (LitePalUtil.getStudyBook() == null){
                LogUtil.i("----------------------3");
                if (go){
                    go = false;
                    startActivity(new Intent(MainActivity.this, AllCourseActivity.class)
                            .putExtra("study",0));
                    finish();
                }
            }else {
                // Fewer than 110000 rows triggers a rebuild. The table is emptied and reloaded by
                // DictionariesUtil.init, and ll stays shown until the MessageWrap event arrives.
                // Registration comes before init so that event cannot be missed, and lasts until
                // it arrives: while registered, an import is still running and is not restarted.
                if (LitePal.count(SearchWordDb.class) < 110000){
                    if (!EventBus.getDefault().isRegistered(this)) {
                        EventBus.getDefault().register(this);
                        LitePal.deleteAll(SearchWordDb.class);
                        ll.setVisibility(View.VISIBLE);

                        DictionariesUtil.init(this);
                    }
                }else {
                    // A table already holding 110000 or more rows hides ll at once.
                    ll.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration of an import that has not finished.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Receives the MessageWrap posted when the dictionary import ends, on the main thread, so
     * views can be changed here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)  //订阅事件方法
    public void reception(MessageWrap messageWrap){

        LogUtil.i("完成");
        ll.setVisibility(View.GONE);
        // Unregistering marks the import as finished, so a later onResume that still finds a short
        // table may start a new one.
        EventBus.getDefault().unregister(this);

        // After the import, a book still flagged in use leads to AllCourseActivity just as in
        // onCreate.
        if (LitePalUtil.isAtPresentUse()){
            LogUtil.i("----------------------4");
            if (go){
                go = false;
                startActivity(new Intent(MainActivity.this,AllCourseActivity.class)
                        .putExtra("study",0));
                finish();
            }
        }
    }

    private void initView() {
        ll_recite = findViewById(R.id.ll_recite);
        ll_test = findViewById(R.id.ll_test);
        ll_notebook = findViewById(R.id.ll_notebook);
        ll_search = findViewById(R.id.ll_search);
        ll_personage = findViewById(R.id.ll_personage);
        tv_title = findViewById(R.id.tv_title);

        tv_exit = findViewById(R.id.tv_exit);
        tv_name = findViewById(R.id.tv_name);
        iv_head = findViewById(R.id.iv_head);
        ll_recite.setOnClickListener(this);
        ll_test.setOnClickListener(this);
        ll_notebook.setOnClickListener(this);
        ll_search.setOnClickListener(this);
        ll_personage.setOnClickListener(this);
        tv_exit.setOnClickListener(this);
        iv_head.setOnClickListener(this);

        // The name and the avatar are read from the locally stored user.
        tv_name.setText(LitePalUtil.getUser().getNickName());
        GlideUtil.circleImage(this,LitePalUtil.getUser().getHeadImg(),iv_head,0);

        fragments.clear();//清空碎片集合

        // performClick runs onClick for the remembered tab, which creates its fragment and selects
        // it. For example, tag 2 after recreation reopens the notebook tab, with fragments holding
        // only that fragment.
        switch (tag){
            case -1:
            case 0:
                ll_recite.performClick();
                break;
            case 1:
                ll_test.performClick();
                break;
            case 2:
                ll_notebook.performClick();
                break;
            case 3:
                ll_search.performClick();
                break;
            case 4:
                ll_personage.performClick();
                break;
        }

        // SpecializedActivity opens with type -1 under request code 2 only when a study book
        // exists and yesterday's studied words are not empty. A result code of 2 from it closes
        // this screen in onActivityResult.
        if (LitePalUtil.getStudyBook() == null || LitePalUtil.getYesterdayStudyWord().size() == 0){
            return;
        }
        startActivityForResult(new Intent(MainActivity.this,SpecializedActivity.class).putExtra("type",-1),2);
    }

    /**
     * Shows dstFragment and hides every other fragment in the list, so dstFragment must already be
     * in fragments. isAdd is true only on first creation; it adds the fragment to
     * R.id.fl with its position as the tag. Also records position in tag and sets the title.
     */
    private void hideOthersFragment(Fragment dstFragment, boolean isAdd, int textId, LinearLayout linearLayout, int position){
        tag = position;
        tv_title.setText(textId);
        // All five tabs are reset to transparent before the chosen one gets the highlight colour,
        // so exactly one tab is highlighted.
        ll_recite.setBackgroundColor(Color.parseColor("#00000000"));
        ll_test.setBackgroundColor(Color.parseColor("#00000000"));
        ll_notebook.setBackgroundColor(Color.parseColor("#00000000"));
        ll_search.setBackgroundColor(Color.parseColor("#00000000"));
        ll_personage.setBackgroundColor(Color.parseColor("#00000000"));
        linearLayout.setBackgroundColor(Color.parseColor("#cc0080f0"));
        transaction = fragmentManager.beginTransaction();
        if (isAdd) {
            transaction.add(R.id.fl, dstFragment, String.valueOf(position));// 添加事务
        }
        // Example: opening test after recite gives fragments [recite, test]. Test is added with
        // tag "1" and shown, while recite is hidden.
        for (Fragment f : fragments) {
            if (dstFragment.equals(f)) {//dstFragment==f，如果一样执行显示
                transaction.show(f);// 把传递过来的碎片对象显示在内存中
            } else {
                transaction.hide(f);// 隐藏当前未选中的碎片
            }
        }
        // commit is asynchronous: the switch takes effect when the fragment manager next runs its
        // pending transactions.
        transaction.commit();// 提交事务（这些操作将被执行）
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Successful results are handled by request code. Any request returning result code 2
        // finishes this screen.
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // onClick asks for a single compressed image, so the first item's compressed
                    // path is the one picked image.
                    updateHeadImg(new File(selectList.get(0).getCompressPath()));
                    break;
            }
        }else if (resultCode == 2){
            finish();
        }
    }

    //上传头像
    private void updateHeadImg(File file){
        // Uploads the image as a multipart form with the session token header and the user's uid.
        OkGo.<String>post(Constant.UPDATEHEADIMG).tag(this)
                .headers("token",Constant.TOKEN)
                .params("uid",LitePalUtil.getUser().getUid())
                .params("file",file)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        LogUtil.i("------------" + response.body());
                        // The response is handled only when LoginUtil.checkSession returns true
                        // for the body.
                        if (LoginUtil.checkSession(MainActivity.this,response.body())){
                            try {
                                JSONObject jsonObject = new JSONObject(response.body());
                                // On status 200, data holds the new avatar address. It is written
                                // to every UserDb row and shown in iv_head, the picker's cache is
                                // cleared, and a profile tab that already exists redraws its
                                // avatar. Other statuses change nothing.
                                if (jsonObject.getInt("status") == 200){
                                    String headImg = jsonObject.getString("data");
                                    ContentValues values = new ContentValues();
                                    values.put("headImg", headImg);
                                    LitePal.updateAll(UserDb.class,values);
                                    GlideUtil.circleImage(MainActivity.this, headImg, iv_head,0);
                                    PictureFileUtils.deleteCacheDirFile(MainActivity.this);
                                    ToastUtil.showToast(MainActivity.this,"修改成功");
                                    if (personageFragment != null){
                                        personageFragment.initHead();
                                    }
                                }
                            } catch (JSONException e) {
                                // A malformed body is only printed; the user gets no toast.
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        LogUtil.i("onError=" + response.getException());
                    }
                });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.iv_head:
                // Opens the gallery for one image with compression on; the result arrives in
                // onActivityResult under CHOOSE_REQUEST.
                PictureSelector.create(MainActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .selectionMode(PictureConfig.SINGLE)
                        .compress(true)
                        .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult requestCode
                break;
            case R.id.ll_recite:
                // Each tab's fragment is created once and added to fragments before
                // hideOthersFragment runs, because that method's loop can only show a fragment
                // already in the list. Later clicks reuse the fragment with isAdd false.
                if (reciteFragment == null) { // 检查碎片在集合中是否存在
                    reciteFragment = new ReciteFragment();
                    fragments.add(reciteFragment);// 把碎片添加到集合
                    hideOthersFragment(reciteFragment, true, R.string.rb_0, ll_recite,0);
                } else {
                    hideOthersFragment(reciteFragment, false, R.string.rb_0, ll_recite,0);
                }
                break;
            case R.id.ll_test:
                if (testFragment == null) { // 检查碎片在集合中是否存在
                    testFragment = new TestFragment();
                    fragments.add(testFragment);// 把碎片添加到集合
                    hideOthersFragment(testFragment, true, R.string.rb_1, ll_test,1);
                } else {
                    hideOthersFragment(testFragment, false, R.string.rb_1, ll_test,1);
                }
                break;
            case R.id.ll_notebook:
                if (notebookFragment == null) { // 检查碎片在集合中是否存在
                    notebookFragment = new NotebookFragment();
                    fragments.add(notebookFragment);// 把碎片添加到集合
                    hideOthersFragment(notebookFragment, true, R.string.rb_2, ll_notebook,2);
                } else {
                    hideOthersFragment(notebookFragment, false, R.string.rb_2, ll_notebook,2);
                }
                break;
            case R.id.ll_search:
                if (searchFragment == null) { // 检查碎片在集合中是否存在
                    searchFragment = new SearchFragment();
                    fragments.add(searchFragment);// 把碎片添加到集合
                    hideOthersFragment(searchFragment, true, R.string.rb_3, ll_search,3);
                } else {
                    hideOthersFragment(searchFragment, false, R.string.rb_3, ll_search,3);
                }
                break;
            case R.id.ll_personage:
                if (personageFragment == null) { // 检查碎片在集合中是否存在
                    personageFragment = new PersonageFragment();
                    fragments.add(personageFragment);// 把碎片添加到集合
                    hideOthersFragment(personageFragment, true, R.string.rb_4, ll_personage,4);
                } else {
                    hideOthersFragment(personageFragment, false, R.string.rb_4, ll_personage,4);
                }
                break;
            case R.id.tv_exit:
                showPop();
                break;
        }
    }

    //退出
    private void showPop(){
        // Builds the logout popup. The window dims to 0.30 alpha while the popup is shown and
        // returns to full alpha when it is dismissed.
        View popView = LayoutInflater.from(MainActivity.this).inflate(R.layout.pop_exit, null);

        popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(popView);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setClippingEnabled(true);
        popupWindow.showAtLocation(tv_exit, Gravity.CENTER, 0, 0);
        // lp is read once and kept final so the dismiss listener can restore the same attributes.
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.30f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);

        TextView tvExit = popView.findViewById(R.id.tv_exit);
        TextView tvConfirm = popView.findViewById(R.id.tv_confirm);
        TextView tvCancel = popView.findViewById(R.id.tv_cancel);
        tvExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs out without syncing: the token is cleared and the local database deleted
                // before the login screen opens.
                Constant.TOKEN = "";
                LitePalUtil.deleteDb();
                popupWindow.dismiss();
                startActivity(new Intent(MainActivity.this,LoginActivity.class));
                finish();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are ignored.
                if (ShakeUtil.isFastClick()){
                    return;
                }
                // Syncing needs a network connection; without one the popup stays open and a
                // prompt is shown.
                if (NetWorkUtil.isNetworkConnected(getBaseContext())){
                    popupWindow.dismiss();
                    if (updateOk){
                        updateOk = false;
                        ToastUtil.showToast(getBaseContext(), "开始同步, 请稍等...");
                        //同步本地数据
                        Update update = new Update(MainActivity.this);
                        // The callback logs out whether or not the sync succeeded.
                        update.setInterface(new Update.UpdateInterface() {
                            @Override
                            public void results(boolean isSuccess) {
                                //跳转登录
                                Constant.TOKEN = "";
                                // The alias is unset with the user's uid while the user is still
                                // stored, ahead of deleteDb.
                                MiPushClient.unsetAlias(MainActivity.this,""+ LitePalUtil.getUser().getUid(),null);
                                LitePalUtil.deleteDb();
                                startActivity(new Intent(MainActivity.this,LoginActivity.class));
                                finish();
                            }
                        });
                        update.update();
                    }else {
                        ToastUtil.showToast(getBaseContext(),"正在同步, 请稍等...");
                    }
                }else {
                    ToastUtil.showToast(getBaseContext(),"请检查网络");
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity once the popup closes, whichever way it closed.
                lp.alpha = 1.f;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Time in milliseconds of the last back press that did not exit; 0 means none yet.
     */
    private long touchTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(event.getAction() == KeyEvent.ACTION_DOWN) {
            if(KeyEvent.KEYCODE_BACK == keyCode) {
                long currentTime = System.currentTimeMillis();
                // Two back presses less than 2000 ms apart exit. A press at 10000 ms stores that
                // time, and one at 11500 ms (1500 apart) finishes. A press at 12500 ms would
                // instead store the new time.
                if(currentTime - touchTime >= 2000) {
                    touchTime = currentTime;
                } else {
                    finish();
                }
                // Returning true consumes every back press, so a single press never closes the
                // screen through the default handling.
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
