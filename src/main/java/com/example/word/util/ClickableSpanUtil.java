/*
 * A ClickableSpan over characters start to end of a TextView's text. Clicking it takes that
 * substring, trims it, strips commas, periods, question marks and colons, and shows a popup under
 * the view. The popup shows the word with its translation and US phonetic from
 * LitePalUtil.searchWord, and the word's audio plays. The popup's add button stores a found word
 * in the new-word book and does nothing when the lookup found no word.
 */
package com.example.word.util;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.word.R;
import com.example.word.constant.Constant;
import com.example.word.db.SearchWordDb;

public class ClickableSpanUtil extends ClickableSpan {
    /**
     * Start is inclusive and end exclusive, as String.substring takes them; they are offsets into
     * the widget's text at click time.
     */
    private int start;
    private int end;
    private String text;
    //选中字符串
    private String select;
    private PopupWindow popupWindow;
    private Context context;

    public ClickableSpanUtil(Context context, int start, int end) {
        this.context = context;
        this.start = start;
        this.end = end;
    }

    @Override
    public void onClick(View widget) {
        if (widget instanceof TextView) {
            text = ((TextView) widget).getText().toString();
            // Throws if the text has become shorter than end since the span was set.
            select = text.substring(start, end).trim();
            showPop(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Draws the span in a fixed color instead of the default link color.
        ds.setColor(Color.parseColor("#646776"));
        //取消下划线
        ds.setUnderlineText(false);
        ds.clearShadowLayer();
    }

    /**
     * 弹出框布局，查词
     *
     * @param view
     */
    private void showPop(View view) {
        final View popView = LayoutInflater.from(context).inflate(R.layout.pop_word, null);
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(popView);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        ImageView ivClose = popView.findViewById(R.id.iv_close);
        TextView tvAdd = popView.findViewById(R.id.tv_add);
        TextView tvWord = popView.findViewById(R.id.tv_word);
        TextView tvPlay = popView.findViewById(R.id.tv_play);
        TextView tvChinese = popView.findViewById(R.id.tv_chinese);
        //查词
        select = select.replace(",", "");
        select = select.replace(".", "");
        select = select.replace("?", "");
        select = select.replace(":", "");

        tvWord.setText(select);

        // Audio starts as soon as the popup is built, before the lookup.
        MediaPlayUtil.play(context, Constant.LOCALBASEPATHUS, select);

        // Final so the add listener uses the same lookup result; when it is null, the translation
        // and phonetic fields keep their layout text.
        final SearchWordDb searchWord = LitePalUtil.searchWord(select);
        if (searchWord != null) {
            tvChinese.setText(searchWord.getWordTranslation());
            tvPlay.setText(searchWord.getUs());
        }

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        //生词本添加操作
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchWord != null) {
                    // A false return from storageNewWord is reported as already added; the
                    // trailing 0 is passed through unchanged.
                    if (LitePalUtil.storageNewWord(searchWord.getWordName(), searchWord.getWordTranslation(),
                            searchWord.getUk(), searchWord.getUs(), searchWord.getCommon(), 0)) {
                        ToastUtil.showToast(context, "加入生词库成功");
                    } else {
                        ToastUtil.showToast(context, "已加入, 无需重复添加");
                    }
                }
            }
        });
        popupWindow.showAsDropDown(view);
    }

}
