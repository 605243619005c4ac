/*
 * Lets the user pick one of their books and starts a vocabulary test on it in TestGActivity. For
 * type 0, a popup lists the book's units that are both present and practiced, and confirming sends
 * up to 20 shuffled words of the chosen unit. For any other type, the screen sends up to 20 of the
 * book's recorded new words. When the book's unit data is not stored, download fetches it through
 * BookUtil behind a dimmed overlay and, on success, re-enters the same branch with the reloaded
 * book. Every path that launches a test also finishes this screen.
 */
package com.example.word;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.word.adapter.BooksAdapter;
import com.example.word.adapter.UnitAdapter;
import com.example.word.base.BaseActivity;
import com.example.word.db.BookDb;
import com.example.word.db.SpecializedDb;
import com.example.word.db.StudyWordGDb;
import com.example.word.db.UnitDb;
import com.example.word.db.WordDb;
import com.example.word.util.BookUtil;
import com.example.word.util.FileUtil;
import com.example.word.util.LitePalUtil;
import com.example.word.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TestCourseActivity extends BaseActivity implements View.OnClickListener {

    //返回
    private LinearLayout ll_back;
    //我的书籍列表
    private RecyclerView rv_my;
    //我的适配器
    private BooksAdapter bookMyAdapter;
    //提示
    private TextView tv_hint;

    //类型 0 单元测评 其他 生词测评
    private int type;
    //弹窗
    private PopupWindow popupWindow;
    //我的书籍
    private List<BookDb> bookDbs = new ArrayList<>();
    //单元适配器
    private UnitAdapter unitAdapter;
    //提示框
    private LinearLayout ll;
    //选中了哪个位置
    private int selectPosition;

    //新单词默认是20个
    private int newWordNum = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_course);
        initView();
    }

    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        ll = findViewById(R.id.ll);
        tv_hint = findViewById(R.id.tv_hint);
        rv_my = findViewById(R.id.rv_my);
        ll_back.setOnClickListener(this);

        //获取传递的数据
        type = getIntent().getIntExtra("type", 0);

        //数据库
        bookDbs.addAll(LitePalUtil.getMyBook());
        // Books are loaded once here, so the grid does not change while this screen stays open.
        setAdapterMy();
    }

    private void setAdapterMy() {
        //数据适配器
        bookMyAdapter = new BooksAdapter(R.layout.item_book, bookDbs, this);
        //适配器初始化
        rv_my.setAdapter(bookMyAdapter);
        //设置布局器
        rv_my.setLayoutManager(new GridLayoutManager(this, 10));
        // The position indexes bookDbs directly, because the adapter was built on the same list.
        bookMyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (type == 0) {
                    showPop(bookDbs.get(position));
                } else {
                    List<StudyWordGDb> studyWordGDbs = LitePalUtil.getStudyNewWordGs(bookDbs.get(position).getBkId());
                    // The book needs at least newWordNum recorded new-word entries. Entries whose
                    // word lookup returns null are skipped, so the list can end up shorter than 20
                    // after this check passes: 21 entries with 3 unresolved yield 18 words.
                    if (studyWordGDbs.size() >= newWordNum) {
                        List<WordDb> wordDbs = new ArrayList<>();
                        for (StudyWordGDb studyWordGDb : studyWordGDbs) {
                            WordDb wordDb = LitePalUtil.getWord(studyWordGDb.getWord());
                            if (wordDb != null) {
                                wordDbs.add(wordDb);
                            }
                            // Collection stops at newWordNum words, so 35 entries give the first
                            // 20 that resolve.
                            if (wordDbs.size() == newWordNum) {
                                break;
                            }
                        }
                        // TestGActivity receives the title, the book name and the word list, which
                        // is passed as a Serializable extra.
                        startActivity(new Intent(TestCourseActivity.this, TestGActivity.class).putExtra("title", "生词测评").putExtra("bookName", "生词测评").putExtra("wordDbs", (Serializable) wordDbs));
                        finish();
                    } else {
                        ToastUtil.showToast(TestCourseActivity.this, "该课本生词不足" + newWordNum + "个, 无需测试");
                    }
                }
            }
        });
    }

    /**
     * Does nothing unless LitePalUtil.getIntro finds an entry for the book. In that case a tap
     * gives no feedback.
     */
    private void download(BookDb bookDb) {
        if (LitePalUtil.getIntro(bookDb.getBkId()) != null) {
            ll.setBackgroundColor(Color.parseColor("#77000000"));
            ll.setVisibility(View.VISIBLE);
            tv_hint.setText("开始下载课本, 请不要退出..");
            // The hint view is handed to BookUtil, and results() below resets it to empty.
            BookUtil bookUtil = new BookUtil(tv_hint);
            bookUtil.setInterface(new BookUtil.BookDownloadInterface() {
                @Override
                public void results(boolean result) {
                    // On success, the .txt and .zip files named after the book id are deleted. The
                    // book is then reloaded with getBook, so showPop sees the newly stored units
                    // rather than the old bookDb.
                    if (result) {
                        ToastUtil.showToast(TestCourseActivity.this, "准备完成");
                        FileUtil.deleteFile(bookDb.getBkId() + ".txt");
                        FileUtil.deleteFile(bookDb.getBkId() + ".zip");
                        if (type == 0) {
                            showPop(LitePalUtil.getBook(bookDb.getBkId()));
                        } else {
                            List<StudyWordGDb> studyWordGDbs = LitePalUtil.getStudyNewWordGs(bookDb.getBkId());
                            if (studyWordGDbs.size() >= newWordNum) {
                                List<WordDb> wordDbs = new ArrayList<>();
                                for (StudyWordGDb studyWordGDb : studyWordGDbs) {
                                    WordDb wordDb = LitePalUtil.getWord(studyWordGDb.getWord());
                                    if (wordDb != null) {
                                        wordDbs.add(wordDb);
                                    }
                                    if (wordDbs.size() == newWordNum) {
                                        break;
                                    }
                                }
                                startActivity(new Intent(TestCourseActivity.this, TestGActivity.class).putExtra("title", "生词测评").putExtra("bookName", "生词测评").putExtra("wordDbs", (Serializable) wordDbs));
                                finish();
                            } else {
                                ToastUtil.showToast(TestCourseActivity.this, "该课本生词不足" + newWordNum + "个, 无需测试");
                            }
                        }
                    } else {
                        // On failure, the book is removed through LitePalUtil.deleteBook after the
                        // toast.
                        ToastUtil.showToast(TestCourseActivity.this, "网络异常, 请先检查网络");
                        LitePalUtil.deleteBook(bookDb.getBkId());
                    }
                    // The overlay is cleared on both outcomes.
                    ll.setBackgroundColor(Color.parseColor("#00000000"));
                    ll.setVisibility(View.GONE);
                    tv_hint.setText("");
                }
            });
            // Starts the fetch. results() is the only place the overlay is hidden again.
            bookUtil.addBook(TestCourseActivity.this, bookDb.getBkId(), 0);
        }
    }

    /**
     * Unit data counts as missing when the book has no SpecializedDb or no unit list. Either case
     * hands off to download, which calls back here after success.
     */
    private void showPop(BookDb bookDb) {
        List<UnitDb> unitDbs = new ArrayList<>();
        SpecializedDb specializedDb = bookDb.getSpecialized();
        if (specializedDb == null) {
            download(bookDb);
            return;
        }
        List<UnitDb> unitDbsP = specializedDb.getUnits();
        if (unitDbsP == null) {
            download(bookDb);
            return;
        }
        // Only units with present and practice both equal to 1 are offered. If none qualify, a
        // toast asks the user to study first and no popup opens.
        for (UnitDb unitDb : unitDbsP) {
            if (unitDb.getPresent() == 1) {
                if (unitDb.getPractice() == 1) {
                    unitDbs.add(unitDb);
                }
            }
        }
        if (unitDbs.size() == 0) {
            ToastUtil.showToast(this, "该课本还没有学习呢, 请先去学习吧.");
            return;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.pop_select_unit, null);
        popupWindow = new PopupWindow(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(view);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setClippingEnabled(true);
        popupWindow.showAtLocation(ll_back, Gravity.CENTER, 0, 0);
        // The window is dimmed to 0.7 alpha while the popup is open, and the dismiss listener sets
        // it back to 1.0.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
        LinearLayout ll_close = view.findViewById(R.id.ll_close);
        RecyclerView rv = view.findViewById(R.id.rv);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);

        //所有都设置为未选中
        for (UnitDb unitDb : unitDbs) {
            unitDb.select = false;
        }
        //默认第一个选中
        unitDbs.get(0).select = true;
        // The selection is reset each time the popup opens, with the first unit preselected, so
        // confirm always reads a valid selectPosition from this list.
        selectPosition = 0;

        //设置适配器
        unitAdapter = new UnitAdapter(R.layout.item_unit, unitDbs);
        rv.setAdapter(unitAdapter);
        rv.setLayoutManager(new GridLayoutManager(this, 5));
        unitAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Items whose present or practice flag is 0 are refused. Otherwise the selection
                // flag moves to the tapped unit and the grid is redrawn.
                if ((unitDbs.get(position).getPresent() == 0) || unitDbs.get(position).getPractice() == 0) {
                    ToastUtil.showToast(TestCourseActivity.this, "单元未解锁");
                } else {
                    for (UnitDb unitDb : unitDbs) {
                        unitDb.select = false;
                    }
                    selectPosition = position;
                    unitDbs.get(position).select = true;
                    unitAdapter.notifyDataSetChanged();
                }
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
                // These are the chosen unit's words. With more than 20 they are shuffled and 20
                // are taken, so 35 words become a random 20. Lists of 20 or fewer are sent in
                // stored order.
                List<WordDb> wordDbs = unitDbs.get(selectPosition).getWord();
                if (wordDbs.size() > 20) {
                    Collections.shuffle(wordDbs);
                    //subList 不可序列化, 复制为新列表
                    wordDbs = new ArrayList<>(wordDbs.subList(0, 20));
                }
                startActivity(new Intent(TestCourseActivity.this, TestGActivity.class).putExtra("title", "单元测评").putExtra("bookName", bookDb.getBkName()).putExtra("wordDbs", (Serializable) wordDbs));
                popupWindow.dismiss();
                finish();
            }
        });
        // The close button, the confirm button and an outside touch all end here when they dismiss
        // the popup.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = 1.0f;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(lp);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }
}
