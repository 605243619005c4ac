/*
 * Lets the user browse textbooks by category from the server, or manage the books already stored
 * on the device, and add, start or delete a book through a popup. The "study" intent extra picks
 * the starting mode: 1 shows the category tags and fetches them with selectBookParent, and any
 * other value shows the local list with its search bar. Tapping a category tag moves the select
 * flag in list and reruns selectChilds, which refills bookAllBeans. Every network call is tagged
 * with the activity so that switching to the local tab can cancel them all. While a load, download
 * or delete is running, the overlay ll is visible and blocks the back key.
 */
package com.example.word;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.word.adapter.BookAdapter;
import com.example.word.adapter.BooksAdapter;
import com.example.word.base.BaseActivity;
import com.example.word.bean.BookBean;
import com.example.word.bean.ClassifyBean;
import com.example.word.constant.Constant;
import com.example.word.db.BookDb;
import com.example.word.util.BookUtil;
import com.example.word.util.FileUtil;
import com.example.word.util.GlideUtil;
import com.example.word.util.GsonUtil;
import com.example.word.util.KingoitFlowLayout;
import com.example.word.util.LitePalUtil;
import com.example.word.util.LogUtil;
import com.example.word.util.LoginUtil;
import com.example.word.util.NetWorkUtil;
import com.example.word.util.ShakeUtil;
import com.example.word.util.ToastUtil;
import com.example.word.util.Update;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.litepal.LitePal;

public class CourseActivity extends BaseActivity implements View.OnClickListener, KingoitFlowLayout.ItemClickListener {

    private TextView tv_title;
    private LinearLayout ll_back;
    private TextView tv_course_all, tv_course_my;
    private RelativeLayout rl_all_my;
    private LinearLayout ll_search;
    private EditText et_name;
    private ImageView iv_search;
    private KingoitFlowLayout kingoit_flow_layout;
    private RecyclerView rv_all;
    private RecyclerView rv_my;
    private LinearLayout ll_null;
    private LinearLayout ll;
    private TextView tv_hint;

    /**
     * Categories shown as tags. Each entry's select flag marks the highlighted tag, and its bkId
     * is the parentId that selectChilds sends.
     */
    private List<ClassifyBean.DataBean> list = new ArrayList<>();//父类课本筛选类
    private BookAdapter bookAllAdapter;
    private BooksAdapter bookMyAdapter;
    /**
     * Reassigned each time showPop or showPops builds a popup; the button handlers inside those
     * methods dismiss the window through this field.
     */
    private PopupWindow popupWindow;
    /**
     * Index in list of the selected category. It starts at 0 to match the first tag that
     * selectBookParent marks, and selectChilds sends the bkId of the entry at this index.
     */
    private int last = 0;
    /**
     * Taken from the "test" intent extra; 1 makes a tap on a server book open BookTestActivity
     * instead of the add popup.
     */
    private int test;
    /**
     * Taken from the "study" intent extra, default 0, where 1 opens in category mode. It is also
     * passed to BookUtil.addBook in showPop, and deleteBook sets it to 1 when the last local book
     * is removed.
     */
    private int study;
    /**
     * Backs bookAllAdapter. selectChilds clears and refills it in place, so the adapter keeps
     * seeing the same list object.
     */
    private List<BookBean> bookAllBeans = new ArrayList<>();//列表
    /**
     * Backs bookMyAdapter. The search, tab-switch and delete paths each clear it and refill it in
     * place from LitePalUtil.
     */
    private List<BookDb> bookDbs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course);
        initView();
    }


    /**
     * Reads the mode extras before binding views, because the branch below uses study to choose
     * which panel starts visible. In category mode the category request starts at once; otherwise
     * the local books are loaded synchronously before setAdapter wraps bookDbs.
     */
    private void initView() {
        study = getIntent().getIntExtra("study", 0);
        test = getIntent().getIntExtra("test", 0);
        tv_title = findViewById(R.id.tv_title);
        rl_all_my = findViewById(R.id.rl_all_my);
        ll_back = findViewById(R.id.ll_back);
        tv_course_all = findViewById(R.id.tv_course_all);
        tv_course_my = findViewById(R.id.tv_course_my);
        ll_search = findViewById(R.id.ll_search);
        et_name = findViewById(R.id.et_name);
        iv_search = findViewById(R.id.iv_search);

        kingoit_flow_layout = findViewById(R.id.kingoit_flow_layout);
        rv_all = findViewById(R.id.rv_all);
        ll_null = findViewById(R.id.ll_null);
        rv_my = findViewById(R.id.rv_my);
        ll = findViewById(R.id.ll);
        tv_hint = findViewById(R.id.tv_hint);

        // Registering ll makes it clickable, so it swallows taps while the overlay is shown;
        // onClick has no case for it, so those taps do nothing.
        ll.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        tv_course_all.setOnClickListener(this);
        tv_course_my.setOnClickListener(this);
        iv_search.setOnClickListener(this);

        if (study == 1) {
            tv_title.setVisibility(View.VISIBLE);
            rl_all_my.setVisibility(View.GONE);
            selectBookParent();//获取书的等级
        } else {
            rl_all_my.setVisibility(View.VISIBLE);
            tv_title.setVisibility(View.GONE);
            bookDbs.addAll(LitePalUtil.getMyBook());//获取已有课本
            ll_search.setVisibility(View.VISIBLE);
            kingoit_flow_layout.setVisibility(View.GONE);
            rv_my.setVisibility(View.VISIBLE);
            rv_all.setVisibility(View.GONE);
        }
        // Runs in both modes. The adapters are created here, before any network response can
        // arrive, so selectChilds can always call notifyDataSetChanged on bookAllAdapter.
        setAdapter();
    }

    private void setAdapter() {
        //--->all
        bookAllAdapter = new BookAdapter(R.layout.item_book, bookAllBeans, this);
        rv_all.setAdapter(bookAllAdapter);
        // Both grids use 10 columns and the same item layout; this one binds BookBean from the
        // server, and the one below binds BookDb from local storage.
        rv_all.setLayoutManager(new GridLayoutManager(this, 10));
        bookAllAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // In test mode, the chosen book's id and name go to BookTestActivity and this
                // screen closes; in any other mode the add popup opens.
                if (test == 1) {
                    startActivity(new Intent(CourseActivity.this, BookTestActivity.class)
                            .putExtra("bookId", bookAllBeans.get(position).getBkId())
                            .putExtra("bookName", bookAllBeans.get(position).getBkName()));
                    finish();
                } else showPop(bookAllBeans.get(position));//popBook
            }
        });
        //--->my
        bookMyAdapter = new BooksAdapter(R.layout.item_book, bookDbs, this);
        rv_my.setAdapter(bookMyAdapter);
        rv_my.setLayoutManager(new GridLayoutManager(this, 10));
        bookMyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap on a local book opens the popup that offers start and delete instead of
                // add.
                showPops(bookDbs.get(position));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search://搜索我的课本
                // Clearing first makes the search results replace the list instead of being
                // appended to it; whatever text is typed, including an empty string, is passed to
                // searchBook.
                bookDbs.clear();
                bookDbs.addAll(LitePalUtil.searchBook(et_name.getText().toString()));
                bookMyAdapter.notifyDataSetChanged();
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_course_all:
                closeKeyboard();
                // Categories are fetched only while list is still empty. Later switches reuse the
                // loaded tags and the books of the last selected category.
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
                // Cancels every in-flight request tagged with this activity, including the
                // category, book-list and delete requests.
                OkGo.getInstance().cancelTag(this);
                tv_course_my.setBackgroundResource(R.drawable.white_10_cb);
                tv_course_my.setTextColor(Color.parseColor("#0080f0"));

                tv_course_all.setBackground(null);
                tv_course_all.setTextColor(Color.parseColor("#ffffff"));

                ll_search.setVisibility(View.VISIBLE);
                kingoit_flow_layout.setVisibility(View.GONE);
                rv_my.setVisibility(View.VISIBLE);
                rv_all.setVisibility(View.GONE);

                bookDbs.clear();
                bookDbs.addAll(LitePalUtil.getMyBook());
                // An empty result shows the ll_null placeholder instead of refreshing the grid.
                if (bookDbs.size() == 0) {
                    ll_null.setVisibility(View.VISIBLE);
                } else {
                    ll_null.setVisibility(View.GONE);
                    bookMyAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /***********************获取书的层级并显示***************************************************************************************************/

    private void selectBookParent() {
        // Fetches the top-level categories, appends them to list, highlights the first one and
        // then loads its books through selectChilds.
        OkGo.<String>get(Constant.SELECTBOOKPARENT)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtil.i("------------" + response.body());
                        ClassifyBean classifyBean = GsonUtil.GsonToBean(response.body(), ClassifyBean.class);
                        // addAll appends, so the result adds to whatever list already holds.
                        list.addAll(classifyBean.getData());//筛选列表

                        // Marks index 0 as selected, which matches the starting value of last, so
                        // the highlighted tag and the parentId that selectChilds sends refer to
                        // the same entry.
                        list.get(0).select = true;
                        kingoit_flow_layout.showTag(list, CourseActivity.this);

                        selectChilds();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtil.i("onError=" + response.getException());
                    }
                });
    }

    private void selectChilds() {
        // The overlay is shown before the request starts, so the back key is blocked until a
        // response or an error arrives.
        ll.setVisibility(View.VISIBLE);
        OkGo.<String>get(Constant.SELECTCHILDS)
                .tag(this)
                .headers("token", Constant.TOKEN)
                .params("parentId", list.get(last).getBkId())

                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtil.i("==-----------" + response.body());
                        // The body is processed only when checkSession returns true.
                        if (LoginUtil.checkSession(CourseActivity.this, response.body())) {
                            // The overlay is hidden here only after checkSession passes; on a
                            // network error, onError hides it.
                            ll.setVisibility(View.GONE);
                            try {
                                // The "data" field is first read as a raw string and then parsed
                                // into a BookBean list; any JSON or parse exception is caught and
                                // printed.
                                String data = new JSONObject(response.body()).getString("data");
                                bookAllBeans.clear();
                                //--->all
                                bookAllBeans.addAll(GsonUtil.jsonToList(data, BookBean.class));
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


    /***********************删除我的书本***************************************************************************************************/

    private void deleteBook(final String bookId) {
        // Asks the server to remove bookId for the current user. On a reply with status 200, it
        // removes the matching local record and reloads bookDbs from storage.
        OkGo.<String>post(Constant.DELBOOK)
                .tag(this)
                .headers("token", Constant.TOKEN)
                .params("uid", LitePalUtil.getUser().getUid())
                .params("bookId", bookId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtil.i("------------" + response.body());
                        if (LoginUtil.checkSession(CourseActivity.this, response.body())) {

                            // Success means a status field of 200, as in {"status":200}.
                            if (response.body().matches("(?s).*\"status\"\\s*:\\s*200\\b.*")) {
                                // A record that getIntro finds is deleted by its row id; when
                                // getIntro finds nothing, LitePalUtil.deleteBook is called with
                                // the server book id.
                                BookDb bookDb = LitePalUtil.getIntro(bookId);
                                if (bookDb != null) {
                                    LitePal.delete(BookDb.class, bookDb.getId());
                                } else LitePalUtil.deleteBook(bookId);

                                bookDbs.clear();
                                bookDbs.addAll(LitePalUtil.getMyBook());

                                // When no local books remain, study becomes 1, and showPop passes
                                // that value to BookUtil.addBook on later adds.
                                if (bookDbs.size() == 0) {
                                    study = 1;
                                }
                                bookMyAdapter.notifyDataSetChanged();


                                ll.setVisibility(View.GONE);
                                ToastUtil.showToast(CourseActivity.this, "删除成功");
                            } else ToastUtil.showToast(CourseActivity.this, "删除失败");

                            // The overlay and the hint are cleared on both outcomes.
                            ll.setVisibility(View.GONE);
                            tv_hint.setText("");
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtil.i("onError=" + response.getException());
                        ToastUtil.showToast(CourseActivity.this, "网络异常");
                        ll.setVisibility(View.GONE);
                        tv_hint.setText("");
                    }
                });
    }


    /***********************我的课本: 开始学习或删除***************************************************************************************************/

    private void showPops(final BookDb bookDb) {
        // Builds the popup for a local book from the pop_book layout, with the add button hidden
        // and the start/delete row shown, and dims the activity window while the popup is open.
        View view = LayoutInflater.from(this).inflate(R.layout.pop_book, null);
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(view);

        popupWindow.setBackgroundDrawable(null);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setClippingEnabled(true);

        ImageView iv_cover = view.findViewById(R.id.iv_cover);
        TextView tv_name = view.findViewById(R.id.tv_name);
        TextView tv_intro = view.findViewById(R.id.tv_intro);
        TextView tv_add = view.findViewById(R.id.tv_add);
        LinearLayout ll_select = view.findViewById(R.id.ll_select);
        TextView tv_start = view.findViewById(R.id.tv_start);
        TextView tv_delete = view.findViewById(R.id.tv_delete);

        ll_select.setVisibility(View.VISIBLE);
        tv_add.setVisibility(View.GONE);

        tv_name.setText(bookDb.getBkName());
        // Author, publisher and version are placed on separate lines under their labels.
        tv_intro.setText("作者: " + bookDb.getBkAuthor() + "\n出版社: " + bookDb.getBkPublisher() + "\n版本: " + bookDb.getBkVersion());
        GlideUtil.normalImage(this, bookDb.getBkImg(), iv_cover, 1);




        tv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If getIntro finds this book, it goes through the BookUtil download path before
                // it becomes the study book; if not, it is simply marked as the study book and the
                // screen closes.
                if (LitePalUtil.getIntro(bookDb.getBkId()) != null) {
                    popupWindow.dismiss();

                    // A semi-transparent overlay covers the screen during the download, and
                    // onKeyDown refuses the back key while it is visible.
                    ll.setBackgroundColor(Color.parseColor("#77000000"));
                    ll.setVisibility(View.VISIBLE);
                    tv_hint.setText("开始下载课本, 请不要退出..");

                    // BookUtil receives tv_hint, the text view inside the overlay.
                    final BookUtil bookUtil = new BookUtil(tv_hint);
                    bookUtil.setInterface(new BookUtil.BookDownloadInterface() {
                        @Override
                        public void results(boolean isOK) {
                            if (isOK) {
                                // On success, the book becomes the study book, the .txt and .zip
                                // files named after its id are deleted, and MainActivity replaces
                                // this screen.
                                LitePalUtil.changeStudyBook(bookDb.getBkId());
                                ToastUtil.showToast(CourseActivity.this, "添加成功");
                                //-->删除
                                FileUtil.deleteFile(bookDb.getBkId() + ".txt");
                                FileUtil.deleteFile(bookDb.getBkId() + ".zip");

                                //-->跳转
                                startActivity(new Intent(CourseActivity.this, MainActivity.class));
                                finish();
                            } else {
                                // On failure, the overlay is hidden and made transparent again,
                                // and then deleteBook runs for the same id.
                                ToastUtil.showToast(CourseActivity.this, "课本已添加, 无需重复下载");
                                ll.setVisibility(View.GONE);
                                ll.setBackgroundColor(Color.parseColor("#00000000"));
                                tv_hint.setText("");

                                //--->del
                                deleteBook(bookDb.getBkId());
                            }
                        }
                    });
                    // The last argument is fixed at 1 here, while showPop passes the study field.
                    bookUtil.addBook(CourseActivity.this, bookDb.getBkId(), 1);//添加课本


                } else {
                    LitePalUtil.changeStudyBook(bookDb.getBkId());
                    popupWindow.dismiss();
                    finish();
                }
            }
        });


        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //--->not 当前课本
                if (NetWorkUtil.isNetworkConnected(CourseActivity.this)) {
                    if (LitePalUtil.getStudyBook().getBkId().equals(bookDb.getBkId())) {
                        ToastUtil.showToast(CourseActivity.this, "这本书正在学习哦~~~");
                    } else {
                        popupWindow.dismiss();
                        ll.setVisibility(View.VISIBLE);
                        ToastUtil.showToast(CourseActivity.this, "正在删除, 请稍等..");

                        // When isFastClick returns true, both the update and the delete are
                        // skipped.
                        if (!ShakeUtil.isFastClick()) {//更新
                            // Update runs first. Its callback, whatever isOK is, darkens the
                            // overlay and starts deleteBook.
                            final Update update = new Update(CourseActivity.this);
                            update.setInterface(new Update.UpdateInterface() {
                                @Override
                                public void results(boolean isOK) {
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
                } else ToastUtil.showToast(CourseActivity.this, "网络异常");
            }
        });


        // rv_all serves only as the anchor that gives the popup its window; Gravity.CENTER with
        // zero offsets places the popup in the middle of the screen.
        popupWindow.showAtLocation(rv_all, Gravity.CENTER, 0, 0);

        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Sets the window alpha to 0.7 with FLAG_DIM_BEHIND. The dismiss listener restores alpha
        // to 1 and clears the flag on the same params object.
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


    /***********************添加课本***************************************************************************************************/
    private void showPop(final BookBean bookBean) {
        // Builds the popup for a server book with only the add button, using the same layout,
        // window settings and dimming as showPops.
        View view = LayoutInflater.from(this).inflate(R.layout.pop_book, null);
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(view);

        popupWindow.setBackgroundDrawable(null);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setClippingEnabled(true);

        ImageView iv_cover = view.findViewById(R.id.iv_cover);
        TextView tv_name = view.findViewById(R.id.tv_name);
        TextView tv_intro = view.findViewById(R.id.tv_intro);
        TextView tv_add = view.findViewById(R.id.tv_add);

        tv_name.setText(bookBean.getBkName());
        tv_intro.setText("作者: " + bookBean.getBkAuthor() + "\n出版社: " + bookBean.getBkPublisher() + "\n版本: " + bookBean.getBkVersion());
        GlideUtil.normalImage(this, bookBean.getBkImg(), iv_cover, 1);


        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();

                // The download starts only when neither getBook nor getIntro finds this id
                // locally; otherwise a toast reports that the book is already added.
                if (LitePalUtil.getBook(bookBean.getBkId()) == null && LitePalUtil.getIntro(bookBean.getBkId()) == null) {
                    ll.setBackgroundColor(Color.parseColor("#77000000"));
                    ll.setVisibility(View.VISIBLE);
                    tv_hint.setText("开始下载课本, 请不要退出..");

                    final BookUtil bookUtil = new BookUtil(tv_hint);
                    bookUtil.setInterface(new BookUtil.BookDownloadInterface() {
                        @Override
                        public void results(boolean isOK) {
                            if (isOK) {
                                LitePalUtil.changeStudyBook(bookBean.getBkId());
                                ToastUtil.showToast(CourseActivity.this, "添加成功");
                                //-->删除
                                FileUtil.deleteFile(bookBean.getBkId() + ".txt");
                                FileUtil.deleteFile(bookBean.getBkId() + ".zip");

                                //-->跳转
                                startActivity(new Intent(CourseActivity.this, MainActivity.class));
                                finish();
                            } else {
                                ToastUtil.showToast(CourseActivity.this, "课本已添加, 无需重复下载");
                                ll.setVisibility(View.GONE);
                                ll.setBackgroundColor(Color.parseColor("#00000000"));
                                tv_hint.setText("");
                            }
                        }
                    });
                    // study is passed as the mode argument. It is 0 unless the activity was opened
                    // with study set to 1 or deleteBook emptied the local list.
                    bookUtil.addBook(CourseActivity.this, bookBean.getBkId(), study);//添加课本


                } else {
                    ToastUtil.showToast(CourseActivity.this, "课本已添加, 无需重复下载");
                }


            }
        });


        popupWindow.showAtLocation(rv_all, Gravity.CENTER, 0, 0);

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

    /***********************筛选课本类别***************************************************************************************************/

    @Override
    public void onClick(String selectWord, String tag, int last) {
        // The parameter last shadows the field, so this.last holds the old index until it is
        // reassigned. For example, tapping the third tag while the first is selected clears
        // list[0].select, sets list[2].select, redraws every tag and requests the books with
        // parentId equal to list[2].bkId.
        LogUtil.i("selectWord--" + selectWord);
        LogUtil.i("tag--" + tag);

        list.get(this.last).select = false;
        this.last = last;

        list.get(this.last).select = true;
        kingoit_flow_layout.showTag(list, this);

        selectChilds();//获取数据
    }

    /***********************防止退出错误***************************************************************************************************/

    //重写返回键监听事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the overlay ll is visible during a category load, download or delete, the back key
        // shows a wait toast and is consumed. Any other key, and back in any other state, goes to
        // the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (KeyEvent.KEYCODE_BACK == keyCode) {
                if (ll.getVisibility() == View.VISIBLE) {
                    ToastUtil.showToast(this, "请耐心等待..");
                    return true;
                }
            }

        }
        return super.onKeyDown(keyCode, event);
    }
}
