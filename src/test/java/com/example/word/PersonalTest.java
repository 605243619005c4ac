package com.example.word;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.word.db.StudyWordGDb;
import com.example.word.util.LitePalUtil;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static com.example.word.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalTest {
    @Before
    public void setUp() throws Exception {
        freshProcess();
    }

    private static MainActivity user() throws Exception {
        startServer();
        String phone = newPhone();
        registerOnServer(phone, "123456");
        return Flows.loginWithBook(phone, "123456");
    }

    private static View tab(MainActivity main, int tabId, String tag) {
        tap(main, tabId);
        Fragment fragment = main.getFragmentManager().findFragmentByTag(tag);
        return fragment.getView();
    }

    private static String t(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void drag(View view, float dy) {
        long t0 = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 60, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle();
    }

    @Test
    public void notices() throws Exception {
        MainActivity main = user();
        View recite = tab(main, R.id.ll_recite, "0");
        RecyclerView rv = recite.findViewById(R.id.rv);
        await(() -> item(rv, 0) != null);
        for (int i = 0; item(rv, i) != null; i++) System.out.println("NOTICE " + t(item(rv, i), R.id.tv_title) + " " + t(item(rv, i), R.id.tv_date));
        View srl = recite.findViewById(R.id.srl);
        System.out.println("SRL " + srl.getWidth() + "x" + srl.getHeight() + " rv " + rv.getHeight());
        drag(srl, 400);
        Thread.sleep(500);
        idle();
        for (int i = 0; item(rv, i) != null; i++) System.out.println("NOTICE2 " + t(item(rv, i), R.id.tv_title));
        item(rv, 1).performClick();
        NoticeDetailsActivity detail = next(main, NoticeDetailsActivity.class);
        System.out.println("DETAIL " + text(detail, R.id.tv_title));
    }

    @Test
    public void avatar() throws Exception {
        MainActivity main = user();
        tap(main, R.id.iv_head);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        System.out.println("PICK " + pick);
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(png)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG " + png.length());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        await(() -> "修改成功".equals(toastText()));
        System.out.println("HEAD " + LitePalUtil.getUser().getHeadImg());
        ImageView head = main.findViewById(R.id.iv_head);
        Thread.sleep(1000);
        idle();
        System.out.println("DRAWABLE " + head.getDrawable());
        View me = tab(main, R.id.ll_personage, "4");
        Thread.sleep(1000);
        idle();
        System.out.println("DRAWABLE2 " + ((ImageView) me.findViewById(R.id.iv_head)).getDrawable());
    }

    @Test
    public void statsAndRanking() throws Exception {
        MainActivity main = user();
        String bk = LitePalUtil.getStudyBook().getBkId();
        LitePalUtil.storageStudyWordG(bk, "apple", 0);
        LitePalUtil.storageStudyWordG(bk, "baby", 1);
        View me = tab(main, R.id.ll_personage, "4");
        Thread.sleep(500);
        idle();
        System.out.println("ME " + t(me, R.id.tv_today_time) + t(me, R.id.tv_all_time) + t(me, R.id.tv_today_num) + t(me, R.id.tv_all_num));
        tap(me, R.id.ll_num);
        StatisticsNumActivity num = next(main, StatisticsNumActivity.class);
        System.out.println("NUM " + text(num, R.id.tv_num) + " " + text(num, R.id.tv_max_num));
        tap(num, R.id.tv_month);
        System.out.println("NUM " + text(num, R.id.tv_num) + " " + text(num, R.id.tv_max_num));
        tap(me, R.id.ll_time);
        StatisticsTimeActivity time = next(main, StatisticsTimeActivity.class);
        System.out.println("TIME " + text(time, R.id.tv_num) + " " + text(time, R.id.tv_max_num));
        tap(me, R.id.ll_study_ranking);
        StudyRankingActivity rank = next(main, StudyRankingActivity.class);
        RecyclerView rv = rank.findViewById(R.id.rv);
        await(() -> item(rv, 0) != null);
        System.out.println("RANK " + t(item(rv, 0), R.id.tv_num) + " " + t(item(rv, 0), R.id.tv_name) + " " + t(item(rv, 0), R.id.tv_word_num));
        tap(rank, R.id.tv_update);
        await(() -> rank.findViewById(R.id.ll).getVisibility() == View.GONE);
        for (int i = 0; item(rv, i) != null; i++) System.out.println("RANK " + t(item(rv, i), R.id.tv_num) + " " + t(item(rv, i), R.id.tv_name) + " " + t(item(rv, i), R.id.tv_word_num));
        System.out.println("LEFT " + LitePalUtil.getStudyWordGs().size());
        tap(rank, R.id.tv_total);
        Thread.sleep(1000);
        idle();
        for (int i = 0; item(rv, i) != null; i++) System.out.println("TOTAL " + t(item(rv, i), R.id.tv_num) + " " + t(item(rv, i), R.id.tv_name) + " " + t(item(rv, i), R.id.tv_word_num));
    }

    @Test
    public void orders() throws Exception {
        MainActivity main = user();
        System.out.println(callServer("/wxPay/pay", com.example.word.constant.Constant.TOKEN, "uid", "" + LitePalUtil.getUser().getUid(), "priceTypeId", "1", "bookType", "初中", "randomStr", "abc"));
        View me = tab(main, R.id.ll_personage, "4");
        tap(me, R.id.ll_price_record);
        OrderFormActivity orders = next(main, OrderFormActivity.class);
        Thread.sleep(1000);
        idle();
        System.out.println("TOAST " + toastText());
        tap(orders, R.id.tv_type_0);
        RecyclerView rv = orders.findViewById(R.id.rv);
        System.out.println("ORDER " + t(item(rv, 0), R.id.tv_order_state) + t(item(rv, 0), R.id.tv_order_num) + t(item(rv, 0), R.id.tv_order_price));
        item(rv, 0).performClick();
        idle();
        System.out.println("DEL " + orders.findViewById(R.id.ll_delete).getVisibility());
        tap(orders, R.id.tv_delete);
        await(() -> "删除成功".equals(toastText()));
        System.out.println("AFTER " + item(rv, 0));
    }

    private static com.example.word.constant.Constant Constant() {
        return null;
    }
}
