/*
 * Lets the user browse book categories and their books from the server, add or switch the book
 * being studied, delete stored books, and pay for locked categories through a QR code. onCreate
 * first requests the user's orders and then calls initView, which picks a mode from the "study"
 * extra. With 0 it loads the parent categories and then the child books of the selected category;
 * otherwise it shows the books stored through LitePalUtil, with a search box. Tapping a book
 * checks access for its category: with access a popup opens that either switches the study book or
 * downloads the book; without access the price types are fetched, a price popup opens, a payment
 * URL is requested and drawn as a QR image. An EventBus message while the QR is showing hides it
 * and reloads the orders, and the shared overlay ll acts as a busy indicator that also blocks the
 * back key.
 */
package com.example.word;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.word.adapter.BookAdapter;
import com.example.word.adapter.BooksAdapter;
import com.example.word.adapter.PriceAdapter;
import com.example.word.base.BaseActivity;
import com.example.word.bean.BookBean;
import com.example.word.bean.ClassifyBean;
import com.example.word.bean.OrderFormBean;
import com.example.word.bean.PriceBean;
import com.example.word.constant.Constant;
import com.example.word.db.BookDb;
import com.example.word.db.PriceRecordDb;
import com.example.word.util.BookUtil;
import com.example.word.util.FileUtil;
import com.example.word.util.GlideUtil;
import com.example.word.util.GsonUtil;
import com.example.word.util.KingoitFlowLayout;
import com.example.word.util.LitePalUtil;
import com.example.word.util.LogUtil;
import com.example.word.util.LoginUtil;
import com.example.word.util.MessageWrap;
import com.example.word.util.NetWorkUtil;
import com.example.word.util.RandomUtil;
import com.example.word.util.ShakeUtil;
import com.example.word.util.ToastUtil;
import com.example.word.util.Update;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

/**
 * 课本界面
 */
public class AllCourseActivity extends BaseActivity implements View.OnClickListener, KingoitFlowLayout.ItemClickListener {

    /**
     * ll is the shared overlay: it is shown while child books load, while a book downloads and
     * while one is deleted. While it is visible, onKeyDown swallows the back key.
     */
    private LinearLayout ll_back, ll;
    private RelativeLayout rl_all_my;
    /**
     * tv_hint is the text inside the overlay; BookUtil receives it to write download progress, and
     * every path that hides the overlay clears it.
     */
    private TextView tv_course_my, tv_course_all, tv_hint;
    private LinearLayout ll_search;
    private EditText et_name;
    private ImageView iv_search;
    /**
     * 我的课本为空
     */
    private LinearLayout ll_null;
    /**
     * 其他课本
     */
    private RecyclerView rv_all;
    /**
     * 我的课本
     */
    private RecyclerView rv_my;
    /**
     * 弹出框
     */
    private PopupWindow popupWindow;
    /**
     * 价格
     */
    private PriceAdapter priceAdapter;
    /**
     * 为 0 时选好课本后进入主界面
     */
    private int study;
    /**
     * 二维码
     */
    private Bitmap mBitmap;
    /**
     * Receives the QR bitmap built in create.
     */
    private ImageView iv_qr;
    /**
     * 二维码布局
     */
    private LinearLayout ll_qr;
    /**
     * 随机10位字符串
     */
    private String randomStr;
    /**
     * 课本类型
     */
    private List<ClassifyBean.DataBean> list = new ArrayList<>();
    /**
     * 价格记录和课本权限
     */
    private List<PriceRecordDb> priceRecordDbs = new ArrayList<>();
    /**
     * Shows the categories in list as tags; a tapped tag comes back through onClick(String,
     * String, int).
     */
    private KingoitFlowLayout kingoit_flow_layout;
    /**
     * 其他课本
     */
    private List<BookBean> bookAllBeans = new ArrayList<>();
    /**
     * 我的课本
     */
    private List<BookDb> bookDbs = new ArrayList<>();
    /**
     * Index into list of the selected category; it starts at 0 to match selectBookParent marking
     * the first entry, and the tag handler clears the flag at this index before moving it.
     */
    private int last = 0;
    /**
     * 课本字段
     */
    private String bookType = "";
    /**
     * Category name of the last tapped stored book, filled by the "my books" click handler and
     * cleared when the "all" tab is chosen; getWxPAY prefers it over bookType when it is not
     * empty.
     */
    private String btMy = "";
    /**
     * 0 未打开二维码, 1 已打开, 2 关闭
     */
    private int open = 0;
    /**
     * Reset to 0 each time create shows a new QR code.
     */
    private int num = 0;
    /**
     * Index of the chosen entry in the price list currently shown; showPopPrice resets it to 0
     * each time the popup opens.
     */
    private int selectPosition;
    /**
     * Adapter over bookDbs; every refill of that list is followed by notifyDataSetChanged on it.
     */
    private BooksAdapter bookMyAdapter;
    /**
     * Adapter over bookAllBeans, filled by selectChilds.
     */
    private BookAdapter bookAllAdapter;
    private boolean one = true;

    /**
     * The order request is sent before initView, but its callback reaches the views only after the
     * response arrives and only when categories are already loaded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_course);

        getOrderForm();

        initView();

        // Registers the user's uid, turned into a string, as the push alias for this device.
        MiPushClient.setAlias(this, LitePalUtil.getUser().getUid() + "", null);
    }

    /**
     * Registering here and unregistering in onStop means messages posted while the screen is
     * stopped are not delivered to reception.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 接受消息
     * 使用 ThreadMode.MAIN 则, 消息会在主线程上接收到进行执行
     * 注册/取消 在onStart/onStop
     *
     * @param messageWrap
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reception(MessageWrap messageWrap) {
        // Every MessageWrap is treated as a finished payment; its text is only logged.
        LogUtil.i(messageWrap.message + "------------  messageWrap");

        // Acts only while the QR layout is not GONE, so once the user taps the QR layout away, a
        // later message does nothing here.
        if (ll_qr.getVisibility() != View.GONE) {
            ToastUtil.showToast(this, "支付完成, 可以下载课本了");
            ll_qr.setVisibility(View.GONE);
            // Reloads the orders so the new purchase is written to the local price records.
            getOrderForm();
        }
    }

    /**
     * 创建二维码
     *
     * @param url 支付
     */
    private void create(String url) {

        // The QR layout is made visible before the image is loaded so the user sees it at once.
        ll_qr.setVisibility(View.VISIBLE);
        // Encodes the payment URL as a 400 by 400 pixel QR bitmap with no logo.
        mBitmap = CodeUtils.createImage(url, 400, 400, null);
        Glide.with(this).load(mBitmap).into(iv_qr);

        // Marks the QR as open and resets the num counter for this code.
        open = 1;
        num = 0;
    }

    /**
     * A missing "study" extra reads as 0, which is the first-time selection mode.
     */
    private void initView() {
        study = getIntent().getIntExtra("study", 0);

        kingoit_flow_layout = findViewById(R.id.kingoit_flow_layout);
        ll_back = findViewById(R.id.ll_back);
        ll = findViewById(R.id.ll);
        rl_all_my = findViewById(R.id.rl_all_my);
        tv_course_my = findViewById(R.id.tv_course_my);
        tv_course_all = findViewById(R.id.tv_course_all);
        ll_search = findViewById(R.id.ll_search);
        et_name = findViewById(R.id.et_name);
        iv_search = findViewById(R.id.iv_search);
        ll_null = findViewById(R.id.ll_null);
        tv_hint = findViewById(R.id.tv_hint);
        rv_all = findViewById(R.id.rv_all);
        rv_my = findViewById(R.id.rv_my);
        ll_qr = findViewById(R.id.ll_qr);
        iv_qr = findViewById(R.id.iv_qr);

        ll.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        tv_course_my.setOnClickListener(this);
        tv_course_all.setOnClickListener(this);
        iv_search.setOnClickListener(this);
        ll_qr.setOnClickListener(this);

        // With study 0 the my/all tab bar is hidden and the category list is fetched straight
        // away; any other value opens on the stored books with search.
        if (study == 0) {
            rl_all_my.setVisibility(View.GONE);

            selectBookParent();
        } else {
            rl_all_my.setVisibility(View.VISIBLE);

            // bookDbs is filled before setAdapter, so the adapter created there shows the stored
            // books without a further notify.
            bookDbs.addAll(LitePalUtil.getMyBook());

            ll_search.setVisibility(View.VISIBLE);

            kingoit_flow_layout.setVisibility(View.GONE);
            rv_my.setVisibility(View.VISIBLE);
            rv_all.setVisibility(View.GONE);
        }

        // Runs in both modes; the adapters exist before any network callback calls
        // notifyDataSetChanged on them.
        setAdapter();
    }

    /**
     * 获取课本父目录
     */
    private void selectBookParent() {
        // Fetches the top-level categories with no token header; the request is tagged with this
        // activity so tv_course_my can cancel it.
        OkGo.<String>get(Constant.SELECTBOOKPARENT)
                .tag(this)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtil.i("------------" + response.body());

                        // The parsed data is appended to list, so this is only called again from
                        // the "all" tab when list is empty.
                        ClassifyBean classifyBean = GsonUtil.GsonToBean(response.body(), ClassifyBean.class);
                        list.addAll(classifyBean.getData());
                        // Preselects the first category and uses its name as bookType; an empty
                        // data array makes list.get(0) throw here.
                        list.get(0).select = true;
                        bookType = list.get(0).getBkName();

                        kingoit_flow_layout.showTag(list, AllCourseActivity.this);

                        // Persists the category response locally through LitePalUtil.
                        LitePalUtil.storageBookType(classifyBean);

                        // Chains straight into loading the books of the category at index last,
                        // which is 0 on a first load.
                        selectChilds();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtil.i("onError=" + response.getException());
                    }
                });
    }

    /**
     * 获取其他课本子目录
     */
    private void selectChilds() {
        // Shows the overlay while the child books load; onError and a valid-session success hide
        // it again.
        ll.setVisibility(View.VISIBLE);

        // The parent id comes from the category at index last, so the tag handler must update last
        // before calling this.
        OkGo.<String>get(Constant.SELECTCHILDS)
                .tag(this)
                .headers("token", Constant.TOKEN)
                .params("parentId", list.get(last).getBkId())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtil.i("==-----------" + response.body());
                        // The response is only handled when checkSession returns true. Otherwise
                        // ll stays as it was.
                        if (LoginUtil.checkSession(AllCourseActivity.this, response.body())) {
                            ll.setVisibility(View.GONE);

                            try {
                                // The books come from the "data" field of the response and replace
                                // the previous list before the grid is refreshed.
                                JSONObject jsonObject = new JSONObject(response.body());
                                String body = jsonObject.getString("data");

                                bookAllBeans.clear();
                                bookAllBeans.addAll(GsonUtil.jsonToList(body, BookBean.class));

                                bookAllAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        ll.setVisibility(View.GONE);
                        LogUtil.i("onError=" + response.getException());
                    }
                });
    }

    /**
     * Both grids use 10 columns and share the item_book layout.
     */
    private void setAdapter() {
        bookAllAdapter = new BookAdapter(R.layout.item_book, bookAllBeans, this);
        rv_all.setAdapter(bookAllAdapter);
        rv_all.setLayoutManager(new GridLayoutManager(this, 10));
        bookAllAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Books in the category named 小学 open the popup without any access check; any
                // other category needs LitePalUtil.isUse to return true, and otherwise a toast is
                // shown and the price flow starts.
                if (bookType.equals("小学")) {
                    showPop(bookAllBeans.get(position));
                } else {
                    if (LitePalUtil.isUse(bookType)) {
                        showPop(bookAllBeans.get(position));
                    } else {
                        ToastUtil.showToast(AllCourseActivity.this, "解锁新课本需先付款");
                        queryPriceType();
                    }
                }
            }
        });

        // The "my books" grid is backed by the same bookDbs list that search, deletion and the tab
        // switch refill.
        bookMyAdapter = new BooksAdapter(R.layout.item_book, bookDbs, this);
        rv_my.setAdapter(bookMyAdapter);
        rv_my.setLayoutManager(new GridLayoutManager(this, 10));
        bookMyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The category of a stored book is looked up from its parent id and kept in btMy,
                // so a purchase started from here pays for that book's category.
                btMy = LitePalUtil.getBookType(bookDbs.get(position).getBkParentId());
                if (btMy.equals("小学")) {
                    showPops(bookDbs.get(position));
                } else {
                    if (LitePalUtil.isUse(btMy)) {
                        showPops(bookDbs.get(position));
                    } else {
                        ToastUtil.showToast(AllCourseActivity.this, "课本已到期请及时充值");
                        queryPriceType();
                    }
                }
            }
        });
    }

    /**
     * 下载课本
     *
     * @param id 课本id
     */
    private void download(String id) {
        // The download runs only when getIntro finds a record or isBookNotStored is true. Otherwise
        // the book just becomes the study book and the screen closes.
        if (LitePalUtil.getIntro(id) != null || LitePalUtil.isBookNotStored(id)) {
            // Turns the overlay semi-transparent black and shows it, which also makes onKeyDown
            // block the back key for the whole download.
            ll.setBackgroundColor(Color.parseColor("#77000000"));
            ll.setVisibility(View.VISIBLE);
            tv_hint.setText("开始下载课本, 请不要退出..");

            // BookUtil writes its progress into tv_hint and reports the outcome through the
            // interface set below.
            BookUtil bookUtil = new BookUtil(tv_hint);
            bookUtil.setInterface(new BookUtil.BookDownloadInterface() {
                @Override
                public void results(boolean results) {
                    // On success the temporary id.txt and id.zip files are removed and the book
                    // becomes the study book. MainActivity is only started in first-time mode
                    // (study 0) before the screen closes.
                    if (results) {
                        ToastUtil.showToast(AllCourseActivity.this, "添加成功");
                        FileUtil.deleteFile(id + ".txt");
                        FileUtil.deleteFile(id + ".zip");

                        LitePalUtil.changeStudyBook(id);

                        if (study == 0) {
                            startActivity(new Intent(AllCourseActivity.this, MainActivity.class));
                        }
                        finish();
                    } else {
                        // On failure the local record for this id is removed through
                        // LitePalUtil.deleteBook.
                        ToastUtil.showToast(AllCourseActivity.this, "网络异常, 请先检查网络");
                        LitePalUtil.deleteBook(id);
                    }

                    // Runs for both outcomes and resets the overlay to transparent and hidden.
                    ll.setBackgroundColor(Color.parseColor("#00000000"));
                    ll.setVisibility(View.GONE);
                    tv_hint.setText("");
                }
            });
            bookUtil.addBook(this, id, 1);

        } else {
            // The book is already usable, so it only becomes the study book and the screen closes,
            // with the same MainActivity rule as a finished download.
            LitePalUtil.changeStudyBook(id);

            if (study == 0) {
                startActivity(new Intent(AllCourseActivity.this, MainActivity.class));
            }
            finish();
        }
    }

    /**
     * 课本弹出框
     */
    private void showPop(BookBean bookBean) {
        // The popup view is inflated without a parent; the PopupWindow becomes its container.
        final View popupView = LayoutInflater.from(this).inflate(R.layout.pop_book, null);

        popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(popupView);
        // A transparent background together with outside-touchable lets a tap outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        // Focusable makes the popup take input, including the back key, until it is dismissed.
        popupWindow.setFocusable(true);
        popupWindow.setClippingEnabled(true);

        ImageView iv_cover = popupView.findViewById(R.id.iv_cover);
        TextView tv_name = popupView.findViewById(R.id.tv_name);
        TextView tv_intro = popupView.findViewById(R.id.tv_intro);
        TextView tv_add = popupView.findViewById(R.id.tv_add);

        tv_name.setText(bookBean.getBkName());
        tv_intro.setText("作者: " + bookBean.getBkAuthor() + "\n出版社: " + bookBean.getBkPublisher() + "\n版本: " + bookBean.getBkVersion());

        GlideUtil.normalImage(this, bookBean.getBkImg(), iv_cover, 1);

        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

                // A stored book counts as ready only when the local record, its specialized part
                // and that part's units are all non-null; a null at any of these levels leads to
                // download, which then decides for itself whether to fetch.
                BookDb bookInstance = LitePalUtil.getBook(bookBean.getBkId());
                if (bookInstance != null) {
                    if (bookInstance.getSpecialized() != null) {
                        if (bookInstance.getSpecialized().getUnits() != null) {
                            LitePalUtil.changeStudyBook(bookBean.getBkId());

                            if (study == 0) {
                                startActivity(new Intent(AllCourseActivity.this, MainActivity.class));
                            }
                            finish();
                        } else {
                            download(bookBean.getBkId());
                        }
                    } else {
                        download(bookBean.getBkId());
                    }
                } else {
                    download(bookBean.getBkId());
                }
            }
        });

        // The popup is centered over the "all" grid.
        popupWindow.showAtLocation(rv_all, Gravity.CENTER, 0, 0);
        //添加pop窗口关闭事件
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the window behind the popup to 70% alpha; the dismiss listener below restores full
        // alpha and clears the dim flag, so every close path undoes it.
        lp.alpha = 0.7f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                lp.alpha = 1f;
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * 课本弹出框
     */
    private void showPops(BookDb bookDb) {
        // Builds the same popup layout as showPop, but with start and delete actions for a stored
        // book.
        final View popupView = LayoutInflater.from(this).inflate(R.layout.pop_book, null);

        popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(popupView);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setClippingEnabled(true);

        ImageView iv_cover = popupView.findViewById(R.id.iv_cover);
        TextView tv_name = popupView.findViewById(R.id.tv_name);
        TextView tv_intro = popupView.findViewById(R.id.tv_intro);
        TextView tv_add = popupView.findViewById(R.id.tv_add);
        LinearLayout ll_select = popupView.findViewById(R.id.ll_select);
        TextView tv_start = popupView.findViewById(R.id.tv_start);
        TextView tv_delete = popupView.findViewById(R.id.tv_delete);

        // Shows the start/delete row and hides the add button.
        ll_select.setVisibility(View.VISIBLE);
        tv_add.setVisibility(View.GONE);

        tv_name.setText(bookDb.getBkName());
        tv_intro.setText("作者: " + bookDb.getBkAuthor() + "\n出版社: " + bookDb.getBkPublisher() + "\n版本: " + bookDb.getBkVersion());

        GlideUtil.normalImage(this, bookDb.getBkImg(), iv_cover, 1);

        tv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

                // Uses the same fetch-or-switch test as download, applied to the stored book's id.
                BookDb bookInstance = LitePalUtil.getIntro(bookDb.getBkId());
                if (bookInstance != null || LitePalUtil.isBookNotStored(bookDb.getBkId())) {
                    ll.setBackgroundColor(Color.parseColor("#77000000"));
                    ll.setVisibility(View.VISIBLE);
                    tv_hint.setText("开始下载课本, 请不要退出..");

                    BookUtil bookUtil = new BookUtil(tv_hint);
                    bookUtil.setInterface(new BookUtil.BookDownloadInterface() {
                        @Override
                        public void results(boolean isSuccess) {
                            // On success the book becomes the study book, the temporary files are
                            // removed and the screen closes; unlike download, no MainActivity is
                            // started here in either mode.
                            if (isSuccess) {
                                LitePalUtil.changeStudyBook(bookDb.getBkId());

                                ToastUtil.showToast(AllCourseActivity.this, "添加成功");
                                FileUtil.deleteFile(bookDb.getBkId() + ".txt");
                                FileUtil.deleteFile(bookDb.getBkId() + ".zip");

                                finish();
                            } else {
                                // On failure the overlay is reset and deleteBook sends the server
                                // delete for this book id.
                                ToastUtil.showToast(AllCourseActivity.this, "课本已添加, 无需重复下载");
                                ll.setVisibility(View.GONE);

                                ll.setBackgroundColor(Color.parseColor("#00000000"));
                                tv_hint.setText("");

                                deleteBook(bookDb.getBkId());
                            }
                        }
                    });
                    // Starts the fetch; the overlay stays up until the interface above reports
                    // back.
                    bookUtil.addBook(AllCourseActivity.this, bookDb.getBkId(), 1);

                } else {
                    // Nothing needs fetching, so the book only becomes the study book before the
                    // screen closes.
                    LitePalUtil.changeStudyBook(bookDb.getBkId());

                    finish();
                }
            }
        });

        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion needs a network connection, because the delete is sent to the server.
                if (NetWorkUtil.isNetworkConnected(AllCourseActivity.this)) {
                    // The current study book cannot be deleted; this relies on getStudyBook
                    // returning a record.
                    if (LitePalUtil.getStudyBook().getBkId().equals(bookDb.getBkId()))
                        ToastUtil.showToast(AllCourseActivity.this, "这本书正在学习哦~~~");
                    else {
                        popupWindow.dismiss();
                        ll.setVisibility(View.VISIBLE);
                        ToastUtil.showToast(AllCourseActivity.this, "正在删除, 请稍等..");

                        // ShakeUtil.isFastClick filters rapid repeat taps, so a quick second tap
                        // does not start a second update and delete.
                        if (!ShakeUtil.isFastClick()) {
                            // Update runs first, and its callback sends the server delete whatever
                            // isSuccess reports.
                            Update update = new Update(AllCourseActivity.this);

                            update.setInterface(new Update.UpdateInterface() {
                                @Override
                                public void results(boolean isSuccess) {
                                    // The popup was already dismissed above; the overlay is then
                                    // switched to the dim style with a deletion hint until
                                    // deleteBook's callback hides it.
                                    popupWindow.dismiss();

                                    ll.setBackgroundColor(Color.parseColor("#77000000"));
                                    ll.setVisibility(View.VISIBLE);
                                    tv_hint.setText("正在删除, 请不要退出..");

                                    deleteBook(bookDb.getBkId());
                                }
                            });
                            update.update();
                        }
                    }
                } else
                    ToastUtil.showToast(AllCourseActivity.this, "网络异常");
            }
        });

        // Same centering and dim-and-restore handling as in showPop.
        popupWindow.showAtLocation(rv_all, Gravity.CENTER, 0, 0);
        //添加pop窗口关闭事件
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                lp.alpha = 1f;
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * 年卡, 季卡等价格
     *
     * @param prices 价格集合
     */
    private void showPopPrice(List<PriceBean.DataBean> prices) {
        // An empty price list gives a toast and no popup.
        if (prices.size() == 0) {
            ToastUtil.showToast(this, "未获取到正常数据, 请稍后重试");
        } else {
            View popupView = LayoutInflater.from(this).inflate(R.layout.pop_price, null);

            popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setContentView(popupView);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setClippingEnabled(true);

            // The price popup is anchored on the back button's window, centered.
            popupWindow.showAtLocation(ll_back, Gravity.CENTER, 0, 0);
            //添加pop窗口关闭事件
            final WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.7f;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setAttributes(lp);

            LinearLayout ll_close = popupView.findViewById(R.id.ll_close);
            RecyclerView rv = popupView.findViewById(R.id.rv);
            TextView tv_confirm = popupView.findViewById(R.id.tv_confirm);

            // The first price is preselected and selectPosition reset to 0, so confirming without
            // a tap pays for the first entry.
            prices.get(0).select = true;
            selectPosition = 0;

            priceAdapter = new PriceAdapter(R.layout.item_price, prices);
            rv.setAdapter(priceAdapter);
            rv.setLayoutManager(new GridLayoutManager(this, 3));
            priceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Clears every flag before setting the tapped one, so at most one price is
                    // marked; for example, tapping index 2 clears index 0 and marks 2.
                    for (PriceBean.DataBean bean : prices) {
                        bean.select = false;
                    }

                    selectPosition = position;
                    prices.get(position).select = true;
                    priceAdapter.notifyDataSetChanged();
                }
            });

            ll_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });

            tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();

                    // Requests payment for the price type at selectPosition.
                    getWxPAY(prices.get(selectPosition).getPriceId());
                }
            });

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    lp.alpha = 1f;
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    getWindow().setAttributes(lp);
                }
            });

        }
    }

    /**
     * 删除已添加课本
     *
     * @param id 课本id
     */
    private void deleteBook(final String id) {
        // Sent as a POST with the user id and book id; the local record is only removed after the
        // server reports success.
        OkGo.<String>post(Constant.DELBOOK)
                .tag(this)
                .headers("token", Constant.TOKEN)
                .params("uid", LitePalUtil.getUser().getUid())
                .params("bookId", id)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtil.i("------------" + response.body());

                        if (LoginUtil.checkSession(AllCourseActivity.this, response.body())) {
                            // Success is a status field of 200, as in {"status":200}.
                            if (response.body().matches("(?s).*\"status\"\\s*:\\s*200\\b.*")) {
                                // If getIntro finds a record it is deleted by its row id;
                                // otherwise LitePalUtil.deleteBook removes the book by its book
                                // id.
                                BookDb bookDb = LitePalUtil.getIntro(id);
                                if (bookDb != null) LitePal.delete(BookDb.class, bookDb.getId());
                                else LitePalUtil.deleteBook(id);

                                // Reloads the stored books so the grid drops the deleted one.
                                bookDbs.clear();
                                bookDbs.addAll(LitePalUtil.getMyBook());
                                // With no books left, study becomes 1, so a later download no
                                // longer starts MainActivity before closing.
                                if (bookDbs.size() == 0) {
                                    study = 1;
                                }
                                bookMyAdapter.notifyDataSetChanged();
                                ll.setVisibility(View.GONE);
                                ToastUtil.showToast(AllCourseActivity.this, "删除成功");
                            } else {
                                ToastUtil.showToast(AllCourseActivity.this, "删除失败");
                            }

                            // Any response with a valid session ends with the overlay hidden and
                            // the hint cleared, on both success and failure.
                            ll.setVisibility(View.GONE);
                            tv_hint.setText("");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtil.i("onError=" + response.getException());

                        // A network failure also hides the overlay, so the back key works again.
                        ToastUtil.showToast(AllCourseActivity.this, "网络异常");
                        ll.setVisibility(View.GONE);
                        tv_hint.setText("");
                    }
                });
    }

    /**
     * 课本购买
     *
     * @param id 价格类型id
     */
    private void getWxPAY(int id) {
        // The category to pay for is btMy when a stored book was tapped and bookType otherwise;
        // for example, after tapping the "all" tab btMy is "" and the selected tag's name is sent.
        String type = TextUtils.isEmpty(btMy) ? bookType : btMy;
        // A fresh 10-character random string is kept in randomStr and sent with the payment
        // request.
        randomStr = RandomUtil.GetRandomString(10);

        OkGo.<String>get(Constant.WXPAY)
                .tag(this)
                .headers("token", Constant.TOKEN)
                .params("uid", LitePalUtil.getUser().getUid())
                .params("priceTypeId", id)
                .params("bookType", type)
                .params("randomStr", randomStr)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtil.i("===-----------" + response.body());
                        if (LoginUtil.checkSession(AllCourseActivity.this, response.body())) {

                            try {
                                JSONObject jsonObject = new JSONObject(response.body());

                                int status = jsonObject.getInt("status");

                                // Status 200 carries the payment URL in "data", which becomes the
                                // QR code; any other status shows the server's "msg" as a toast.
                                if (status == 200) {
                                    String url = jsonObject.getString("data");

                                    create(url);

                                } else {
                                    ToastUtil.showToast(AllCourseActivity.this, jsonObject.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtil.i("onError=" + response.getException());
                    }
                });
    }

    /**
     * 获取全部课本年卡, 季卡等价格
     */
    private void queryPriceType() {
        // Fetches the price types for this user; statuses other than 200 are ignored without any
        // message.
        OkGo.<String>get(Constant.QUERYPRICETYPE)
                .tag(this)
                .headers("token", Constant.TOKEN)
                .params("uid", LitePalUtil.getUser().getUid())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtil.i("===-----------" + response.body());
                        if (LoginUtil.checkSession(AllCourseActivity.this, response.body())) {

                            PriceBean priceBean = GsonUtil.GsonToBean(response.body(), PriceBean.class);
                            if (priceBean.getStatus() == 200) {
                                showPopPrice(priceBean.getData());
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtil.i("onError=" + response.getException());
                    }
                });
    }

    /**
     * 获取订单列表
     */
    private void getOrderForm() {
        // Page 1 with a page size of 100000 asks for all orders in one page.
        OkGo.<String>get(Constant.QUERYUSERORDER)
                .tag(this)
                .headers("token", Constant.TOKEN)
                .params("uid", LitePalUtil.getUser().getUid())
                .params("page", 1)
                .params("pageSize", 100000)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtil.i("===-----------" + response.body());
                        if (LoginUtil.checkSession(AllCourseActivity.this, response.body())) {

                            OrderFormBean orderFormBean = GsonUtil.GsonToBean(response.body(), OrderFormBean.class);

                            // The fetched orders are added to priceRecordDbs, which keeps entries
                            // from earlier loads, and the whole list is then stored through
                            // LitePalUtil.
                            priceRecordDbs.addAll(orderFormBean.getData().getUserOrders());

                            LitePalUtil.storagePriceRecord(priceRecordDbs);

                            // Redraws the category tags only when categories have already been
                            // loaded, so they show with the stored records in place.
                            if (list.size() != 0) {
                                kingoit_flow_layout.showTag(list, AllCourseActivity.this);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtil.i("onError=" + response.getException());
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Replaces the stored-book list with the results of searching for the typed text.
            case R.id.iv_search:

                bookDbs.clear();
                bookDbs.addAll(LitePalUtil.searchBook(et_name.getText().toString()));
                bookMyAdapter.notifyDataSetChanged();

                break;

            case R.id.ll_back:
                finish();
                break;

            // Marks the QR as closed and hides it; from then on reception ignores payment messages
            // until a new QR is created.
            case R.id.ll_qr:
                open = 2;

                ll_qr.setVisibility(View.GONE);
                break;

            case R.id.tv_course_all:
                // Clearing btMy makes later purchases pay for the selected tag's category.
                btMy = "";
                closeKeyboard();
                // Categories are fetched only the first time; after that the loaded tags and books
                // are kept.
                if (list.size() == 0) {
                    selectBookParent();
                }

                tv_course_all.setBackgroundResource(R.drawable.white_10_cb);
                tv_course_all.setTextColor(Color.parseColor("#0080f0"));
                tv_course_my.setBackground(null);
                tv_course_my.setTextColor(Color.parseColor("#ffffff"));

                ll_search.setVisibility(View.GONE);

                kingoit_flow_layout.setVisibility(View.VISIBLE);
                rv_all.setVisibility(View.VISIBLE);
                rv_my.setVisibility(View.GONE);
                break;

            case R.id.tv_course_my:
                // Cancels every pending request tagged with this activity, which covers all the
                // network calls in this screen.
                OkGo.getInstance().cancelTag(this);

                tv_course_my.setBackgroundResource(R.drawable.white_10_cb);
                tv_course_my.setTextColor(Color.parseColor("#0080f0"));
                tv_course_all.setBackground(null);
                tv_course_all.setTextColor(Color.parseColor("#ffffff"));

                ll_search.setVisibility(View.VISIBLE);

                kingoit_flow_layout.setVisibility(View.GONE);

                rv_my.setVisibility(View.VISIBLE);
                rv_all.setVisibility(View.GONE);

                // Reloads the stored books each time this tab is chosen and shows the empty-state
                // layout when there are none.
                bookDbs.clear();
                bookDbs.addAll(LitePalUtil.getMyBook());
                if (bookDbs.size() == 0) {
                    ll_null.setVisibility(View.VISIBLE);
                    bookMyAdapter.notifyDataSetChanged();
                } else {
                    ll_null.setVisibility(View.GONE);

                    bookMyAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Handles a category tag tap; content and id are not used, only position. For example, with
     * last 0 and a tap on position 2, entry 0 is unflagged, entry 2 is flagged, bookType becomes
     * entry 2's name and its books are fetched.
     */
    @Override
    public void onClick(String content, String id, int position) {

        /** 点击分类标签 */
        list.get(last).select = false;
        last = position;
        list.get(last).select = true;

        kingoit_flow_layout.showTag(list, this);
        bookType = list.get(last).getBkName();

        selectChilds();
    }

    /**
     * While the overlay is visible (loading, downloading or deleting) the back key only shows a
     * wait toast and does not close the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode && ll.getVisibility() == View.VISIBLE) {
            ToastUtil.showToast(this, "请耐心等待..");
            return true;
        } else
            return super.onKeyDown(keyCode, keyEvent);
    }
}
