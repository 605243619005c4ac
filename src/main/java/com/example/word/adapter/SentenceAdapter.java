/*
 * Lists example sentences, each with a number, a Chinese line and an English line in which every
 * word is clickable. The English line is built word by word, with a shared StringBuilder tracking
 * each word's offsets within the sentence. Those offsets are handed to ClickableSpanUtil. The
 * whole row is also registered as a click target.
 */
package com.example.word.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.word.R;
import com.example.word.db.SentenceDb;
import com.example.word.util.ClickableSpanUtil;

import java.util.List;

/*
 * 例句的适配器
 */
public class SentenceAdapter extends BaseItemDraggableAdapter<SentenceDb, BaseViewHolder> {
    private TextView tv_num, tv_english, tv_chinese;
    /**
     * Shared across rows and cleared at each bind. It only serves to count characters so each
     * word's offsets are measured from the start of its own sentence.
     */
    private StringBuilder stringBuilder = new StringBuilder();
    private Context context;

    public SentenceAdapter(Context context, int layoutResId, List data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, SentenceDb item) {
        // textViewClick only appends to tv_english and never clears it. Keeping this holder out of
        // recycling stops another sentence's words from being appended onto text that is already
        // there.
        helper.setIsRecyclable(false);

        helper.addOnClickListener(R.id.ll);

        tv_num = helper.getView(R.id.tv_num);
        tv_english = helper.getView(R.id.tv_english);
        tv_chinese = helper.getView(R.id.tv_chinese);

        // Numbers start at 1 and are followed by the Chinese enumeration comma.
        tv_num.setText(helper.getLayoutPosition() + 1 + "、");
        tv_chinese.setText(item.getChinese());

        // Without this reset, offsets would keep growing across rows instead of starting at 0 for
        // each sentence.
        stringBuilder.delete(0, stringBuilder.length());

        textViewClick(item.getEnglish(),0);



    }

    private void textViewClick(String text,int startOffset) {
        int start = startOffset;
        int end = 0;

        // 重点就是这一句话，要不然点击的时候没有反应，
        tv_english.setMovementMethod(LinkMovementMethod.getInstance());

        String[] strings = text.split(" ");

        for (String s : strings) {
            // 单词后补一个空格
            String newText = s + " ";
            SpannableString spannableString = new SpannableString(newText);

            // The builder grows by the word plus its space, so end is the offset just past that
            // space.
            stringBuilder.append(spannableString);

            end = stringBuilder.length();
            // 设置要点击的位置的内容（不含末尾空格）
            spannableString.setSpan(new ClickableSpanUtil(context, start, end), 0, newText.length() - 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The next word begins where this one, including its space, ended.
            start = end;

            // 将生成的可点击单词添加进去
            tv_english.append(spannableString);

        }
    }

}
