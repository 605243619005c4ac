/*
 * Builds a textbook word test from the user's choices of question type, unit scope and word count,
 * then hands a random sample of words to TestActivity. The book's units come from LitePalUtil when
 * the book is stored locally. Otherwise the overlay `ll` stays visible while BookUtil fetches the
 * book, and its callback either loads the units or closes the screen. unitDbs backs the
 * three-column unit grid, and taps toggle each unit's select flag, while type and isAll are set by
 * the option rows. Pressing start reads all of this state, draws distinct words, passes them as an
 * extra and finishes.
 */
package com.example.word;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.word.adapter.UnitsAdapter;
import com.example.word.base.BaseActivity;
import com.example.word.db.BookDb;
import com.example.word.db.UnitDb;
import com.example.word.db.WordDb;
import com.example.word.util.BookUtil;
import com.example.word.util.FileUtil;
import com.example.word.util.LitePalUtil;
import com.example.word.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BookTestActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_back, ll_change_book, ll_english, ll_accept, ll_spell, ll_mixture, ll_unit, ll_all, ll_num;
    private TextView tv_book_name, tv_hint, tv_num;
    private TextView tv_english, tv_accept, tv_spell, tv_mixture, tv_unit, tv_all, tv_start;
    private ImageView iv_english, iv_accept, iv_spell, iv_mixture, iv_unit, iv_all;
    private RecyclerView rv;
    private LinearLayout ll;
    private UnitsAdapter unitsAdapter;
    private String bookId;
    private PopupWindow popupWindow;
    /**
     * Question type sent to TestActivity as "type": 0 for the english row, 1 for accept, 2 for
     * spell and 3 for mixture. It starts at 0.
     */
    private int type = 0;
    /**
     * When true, every unit's words are used and each unit's select flag is ignored. When false,
     * only selected units contribute.
     */
    private boolean isAll = false;

    /**
     * The UnitsAdapter renders this same list instance, so it is only changed in place, and each
     * change is followed by notifyDataSetChanged.
     */
    private List<UnitDb> unitDbs = new ArrayList<>();
    /**
     * Pool of candidate words, rebuilt on each start press from the chosen units.
     */
    private List<WordDb> wordDbs = new ArrayList<>();
    /**
     * Sampled words sent to TestActivity, filled from wordDbs by random index.
     */
    private List<WordDb> selectWords = new ArrayList<>();
    private Random rand = new Random();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_test);
        initView();

        // The id keys the local book lookup, the download and the temporary file names below.
        bookId = getIntent().getStringExtra("bookId");
        BookDb bookDb = LitePalUtil.getBook(bookId);
        if (bookDb != null) {
            // Only the first entry of getWays() supplies units. The book is already stored, so the
            // loading overlay is hidden at once.
            unitDbs.addAll(bookDb.getWays().get(0).getUnits());
            unitsAdapter.notifyDataSetChanged();
            ll.setVisibility(View.GONE);
        } else {
            // The book is not stored yet, so the overlay stays visible, and tv_hint is handed to
            // BookUtil along with the download request.
            ll.setVisibility(View.VISIBLE);

            BookUtil bookUtil = new BookUtil(tv_hint);
            bookUtil.setInterface(new BookUtil.BookDownloadInterface() {
                @Override
                public void results(boolean res) {
                    if (res) {
                        // On success, the downloaded .txt and .zip files named after bookId are
                        // removed, and the units are read back from the database.
                        FileUtil.deleteFile(bookId + ".txt");
                        FileUtil.deleteFile(bookId + ".zip");

                        BookDb bookDb = LitePalUtil.getBook(bookId);
                        unitDbs.addAll(bookDb.getWays().get(0).getUnits());
                        unitsAdapter.notifyDataSetChanged();
                        ll.setVisibility(View.GONE);
                    } else {
                        // On failure a toast is shown and the screen closes, since there is no
                        // book to test.
                        ToastUtil.showToast(BookTestActivity.this, "课本不存在, 请重新选择");
                        finish();
                    }
                }
            });
            bookUtil.addBook(this, bookId, 0);
        }
    }

    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        ll_change_book = findViewById(R.id.ll_change_book);
        tv_book_name = findViewById(R.id.tv_book_name);
        ll_num = findViewById(R.id.ll_num);
        tv_num = findViewById(R.id.tv_num);
        ll_english = findViewById(R.id.ll_english);
        ll_accept = findViewById(R.id.ll_accept);
        ll_spell = findViewById(R.id.ll_spell);
        ll_mixture = findViewById(R.id.ll_mixture);
        iv_english = findViewById(R.id.iv_english);
        iv_accept = findViewById(R.id.iv_accept);
        iv_spell = findViewById(R.id.iv_spell);
        iv_mixture = findViewById(R.id.iv_mixture);
        tv_english = findViewById(R.id.tv_english);
        tv_accept = findViewById(R.id.tv_accept);
        tv_spell = findViewById(R.id.tv_spell);
        tv_mixture = findViewById(R.id.tv_mixture);
        ll_unit = findViewById(R.id.ll_unit);
        ll_all = findViewById(R.id.ll_all);
        iv_unit = findViewById(R.id.iv_unit);
        iv_all = findViewById(R.id.iv_all);
        tv_unit = findViewById(R.id.tv_unit);
        tv_all = findViewById(R.id.tv_all);
        rv = findViewById(R.id.rv);
        tv_start = findViewById(R.id.tv_start);
        tv_hint = findViewById(R.id.tv_hint);
        ll = findViewById(R.id.ll);

        ll_back.setOnClickListener(this);
        ll_change_book.setOnClickListener(this);
        ll_num.setOnClickListener(this);
        ll_english.setOnClickListener(this);
        ll_accept.setOnClickListener(this);
        ll_spell.setOnClickListener(this);
        ll_mixture.setOnClickListener(this);
        ll_unit.setOnClickListener(this);
        ll_all.setOnClickListener(this);
        tv_start.setOnClickListener(this);
        ll.setOnClickListener(this);

        // The title comes straight from the launching intent and is forwarded to TestActivity on
        // start.
        tv_book_name.setText(getIntent().getStringExtra("bookName"));

        setAdapter();
    }

    private void setAdapter() {
        unitsAdapter = new UnitsAdapter(R.layout.item_unit, unitDbs);
        rv.setAdapter(unitsAdapter);
        // Three units per row.
        rv.setLayoutManager(new GridLayoutManager(this, 3));

        unitsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap flips the unit's select flag in place, and the full refresh redraws the
                // item. The flag is read only when isAll is false.
                unitDbs.get(position).select = !unitDbs.get(position).select;
                unitsAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_change_book:
                // Opens the course picker with the study and test extras set to 1, and closes this
                // screen rather than leaving it underneath.
                startActivity(new Intent(BookTestActivity.this, CourseActivity.class)
                        .putExtra("study", 1)
                        .putExtra("test", 1));
                finish();
                break;
            case R.id.ll_num:
                showPop();
                break;
            case R.id.ll_mixture:
                type = 3;
                change(iv_mixture, tv_mixture);
                break;
            case R.id.ll_spell:
                type = 2;
                change(iv_spell, tv_spell);
                break;
            case R.id.ll_accept:
                type = 1;
                change(iv_accept, tv_accept);
                break;
            case R.id.ll_english:
                type = 0;
                change(iv_english, tv_english);
                break;
            case R.id.ll_unit:
                // Unit mode shows the grid so that units can be picked.
                rv.setVisibility(View.VISIBLE);
                isAll = false;
                changes(iv_unit, tv_unit);
                break;
            case R.id.ll_all:
                // INVISIBLE hides the grid but keeps its layout space, unlike GONE.
                rv.setVisibility(View.INVISIBLE);
                isAll = true;
                changes(iv_all, tv_all);
                break;
            case R.id.tv_start:
                // If no units are loaded yet, for example while the download runs, the press does
                // nothing.
                if (unitDbs == null || unitDbs.size() == 0) {
                    return;
                }
                // The pool is rebuilt from scratch, so repeated presses do not count the same
                // words twice.
                wordDbs.clear();
                for (UnitDb unitDb : unitDbs) {
                    if (!isAll) {
                        if (unitDb.select) {
                            wordDbs.addAll(unitDb.getWord());
                        }
                    } else {
                        wordDbs.addAll(unitDb.getWord());
                    }
                }
                // The number shown in tv_num is the number of words to draw. The popup sets it to
                // 20, 50 or 100.
                int num = Integer.parseInt(tv_num.getText().toString());
                // This check also keeps getRandomNumList finite, because it needs num distinct
                // indices in range. For example, 120 words with num 50 draws 50 distinct indices
                // in 0..119. With 30 words and num 50, the not-enough-words toast is shown
                // instead.
                if (wordDbs.size() >= num) {
                    List<Integer> index = getRandomNumList(num, 0, wordDbs.size());
                    for (int i = 0; i < index.size(); i++) {
                        selectWords.add(wordDbs.get(index.get(i)));
                    }

                    startActivity(new Intent(BookTestActivity.this, TestActivity.class)
                            .putExtra("type", type)
                            .putExtra("title", "课本测评")
                            .putExtra("bookName", getIntent().getStringExtra("bookName"))
                            .putExtra("wordDbs", (Serializable) selectWords));
                    // The screen closes once the test starts.
                    finish();
                } else {
                    ToastUtil.showToast(this, "所选单元单词数量不够, 请添加更多单元");
                }
                break;
        }
    }

    /**
     * 切换测评类型
     */
    private void change(ImageView iv, TextView tv) {
        // Resets all four type rows to the unselected icon and grey text, then highlights the
        // passed pair, so exactly one row looks selected.
        iv_english.setBackgroundResource(R.mipmap.no_select);
        iv_accept.setBackgroundResource(R.mipmap.no_select);
        iv_spell.setBackgroundResource(R.mipmap.no_select);
        iv_mixture.setBackgroundResource(R.mipmap.no_select);

        tv_english.setTextColor(Color.parseColor("#999999"));
        tv_accept.setTextColor(Color.parseColor("#999999"));
        tv_spell.setTextColor(Color.parseColor("#999999"));
        tv_mixture.setTextColor(Color.parseColor("#999999"));

        iv.setBackgroundResource(R.mipmap.ok_select);
        tv.setTextColor(Color.parseColor("#0080f0"));
    }

    /**
     * 切换测评单元
     */
    private void changes(ImageView iv, TextView tv) {
        // Uses the same reset-then-highlight scheme for the two scope rows, unit and all.
        iv_unit.setBackgroundResource(R.mipmap.no_select);
        iv_all.setBackgroundResource(R.mipmap.no_select);

        tv_unit.setTextColor(Color.parseColor("#999999"));
        tv_all.setTextColor(Color.parseColor("#999999"));

        iv.setBackgroundResource(R.mipmap.ok_select);
        tv.setTextColor(Color.parseColor("#0080f0"));
    }

    /**
     * Shows a word-count chooser as a dropdown under ll_num. Each option writes its count into
     * tv_num and dismisses the popup.
     */
    public void showPop() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_num, null);
        popupWindow = new PopupWindow(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(view);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setOutsideTouchable(true);
        // The popup takes focus while it is shown, and the option handlers below close it.
        popupWindow.setFocusable(true);
        popupWindow.setClippingEnabled(true);
        popupWindow.showAsDropDown(ll_num);

        TextView tv_twenty = view.findViewById(R.id.tv_twenty);
        TextView tv_fifty = view.findViewById(R.id.tv_fifty);
        TextView tv_hundred = view.findViewById(R.id.tv_hundred);

        tv_twenty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_num.setText("20");
                popupWindow.dismiss();
            }
        });

        tv_fifty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_num.setText("50");
                popupWindow.dismiss();
            }
        });

        tv_hundred.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_num.setText("100");
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Uses rejection sampling: it draws values in [min, max) and keeps only values not already in
     * the list, returning count distinct numbers in draw order. It needs count <= max - min, or
     * the loop never ends, and it needs max > min for nextInt. For example, count 3, min 0 and max
     * 5 might yield [4, 0, 2].
     */
    public List<Integer> getRandomNumList(int count, int min, int max) {
        List<Integer> list = new ArrayList<>();
        int num;
        while (list.size() != count) {
            num = rand.nextInt(max - min) + min;
            if (!list.contains(num)) {
                list.add(num);
            }
        }
        return list;
    }
}
