/*
 * Drives the home notice list and the personal tab of MainActivity under Robolectric against a
 * running test server, then checks notices, the avatar, study-time and learned-word statistics,
 * the ranking and the order lists. Most tests start with user(), which registers a fresh phone
 * number on the server, may upload study time or learned words, and then logs in through the
 * launcher so the app downloads that data. pull and drag fake touch gestures. column reads one
 * TextView from each row of a RecyclerView. day turns day offsets into ISO dates counted back from
 * TODAY. The tests share TODAY, Constant.TOKEN, MyApp.STARTTIME and the LitePal database with the
 * app.
 */
package com.example.word;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.word.bean.OrderFormBean;
import com.example.word.constant.Constant;
import com.example.word.db.StudyTimeDb;
import com.example.word.util.GsonUtil;
import com.example.word.util.LitePalUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static com.example.word.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J29–J34: notices on the home tab, the avatar, and the personal tab's statistics, ranking and orders. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {
    /**
     * Fixed once when the class loads: every date from day() and every year or month prefix
     * compared below is built from it.
     */
    private static final LocalDate TODAY = LocalDate.now();

    /**
     * A new account on the server, with the study times and learned words an earlier device
     * uploaded (JSON lists, or null), logged in from the launcher with the first free book.
     */
    private static MainActivity user(String learnTimes, String learnWords) throws Exception {
        startServer();
        String phone = newPhone();
        registerOnServer(phone, "123456");
        JsonObject me = loginOnServer(phone, "123456");
        // The login reply's token and user id are what both upload calls below need.
        String token = me.get("token").getAsString();
        String uid = me.get("id").getAsString();
        // A null argument skips that upload, so the account starts with no study time (or no
        // learned words) on the server.
        if (learnTimes != null) {
            callServer("/user/user/loadUserLearnTime", token, "uid", uid, "jsonStr", learnTimes);
        }
        if (learnWords != null) {
            callServer("/user/user/loadUserLearnWord", token, "uid", uid, "jsonStr", learnWords);
        }
        // The login runs after the uploads, so the login flow downloads the data uploaded above.
        return Flows.loginWithBook(phone, "123456");
    }

    private static View personal(MainActivity main) {
        return NotebookTest.tab(main, R.id.ll_personage, 4);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Walks rows from index 0 and stops at the first index where item returns null, so an empty
     * list gives an empty result.
     */
    private static List<String> column(RecyclerView rv, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; item(rv, i) != null; i++) {
            texts.add(text(item(rv, i), id));
        }
        return texts;
    }

    /** A finger drags over the view by dy pixels (down when positive) and lets go. */
    private static void drag(View view, float dy) {
        // The idle after the gesture lets the load or refresh the gesture started finish its work
        // on the main looper.
        pull(view, dy);
        idle();
    }

    /** The drag alone: what it started has not been answered yet. */
    private static void pull(View view, float dy) {
        // Presses at the view's centre, then makes five moves 10 ms apart, each a fifth of dy
        // further, and lifts at 60 ms; for dy = -300 the finger goes to y-60, y-120 and so on down
        // to y-300, an upward drag.
        long t0 = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 60, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /**
     * day(0) is today and day(1) yesterday, in yyyy-MM-dd form.
     */
    private static String day(int daysAgo) {
        return TODAY.minusDays(daysAgo).toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void homeNoticesLoadMoreRefreshAndOpen() throws Exception {
        MainActivity main = user(null, null);
        View recite = NotebookTest.tab(main, R.id.ll_recite, 0);
        RecyclerView rv = recite.findViewById(R.id.rv);
        // The first page holds ten notices: rows 0 to 9 appear, and the assertion below checks
        // that row 10 does not.
        await(() -> item(rv, 9) != null);
        assertEquals("期中复习", text(item(rv, 0), R.id.tv_title));
        assertEquals("2024-11-01", text(item(rv, 0), R.id.tv_date));
        assertNull(item(rv, 10));

        // Pulled up at the end of the list, it loads the next page.
        View srl = recite.findViewById(R.id.srl);
        rv.getChildAt(0).scrollTo(0, 100000);
        drag(srl, -300);
        // The second page is appended after the first, so row 11 exists and its title is the
        // welcome notice.
        await(() -> item(rv, 11) != null);
        assertEquals("欢迎使用背单词", text(item(rv, 11), R.id.tv_title));
        // The list settles 300 ms after loading; then it is pulled down from its top.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        rv.getChildAt(0).scrollTo(0, 0);
        drag(srl, 300);
        // After the refresh only the first page is left, so the list holds row 0 and no row 10.
        await(() -> item(rv, 0) != null && item(rv, 10) == null);
        assertEquals("期中复习", text(item(rv, 0), R.id.tv_title));

        // Opening the second notice passes its body as the "content" extra of
        // NoticeDetailsActivity.
        item(rv, 1).performClick();
        NoticeDetailsActivity notice = next(main, NoticeDetailsActivity.class);
        assertEquals("头像设置", Support.text(notice, R.id.tv_title));
        assertEquals("点击首页左上角的头像即可从相册选择新头像.", notice.getIntent().getStringExtra("content"));
    }

    /** Pulled down to refresh, the list drops its rows at once: none is left to tap before the first page is back. */
    @Test
    public void refreshingNoticesLeavesNoStaleRows() throws Exception {
        MainActivity main = user(null, null);
        View recite = NotebookTest.tab(main, R.id.ll_recite, 0);
        RecyclerView rv = recite.findViewById(R.id.rv);
        await(() -> item(rv, 9) != null);
        // No idle follows the pull, so the refresh has started but its reply has not been handled
        // yet.
        pull(recite.findViewById(R.id.srl), 300);
        assertNull(item(rv, 0)); // the reply waits on the paused main looper
        // Once the first page is back, its first title matches the one the tab showed before the
        // refresh.
        await(() -> item(rv, 9) != null);
        assertEquals("期中复习", text(item(rv, 0), R.id.tv_title));
    }

    /** Shown again, the personal tab reloads its statistics. */
    @Test
    public void thePersonalTabReloadsItsStatisticsWhenShownAgain() throws Exception {
        // A single 600-second record for today shows as 10 minutes in total.
        MainActivity main = user("[{\"date\":\"" + day(0) + "\",\"timer\":600}]", null);
        View me = personal(main);
        await(() -> text(me, R.id.tv_all_time).equals("10分钟"));
        MyApp.STARTTIME = System.currentTimeMillis() / 1000 - 300; // five minutes more, counted as the screen loses focus
        // Losing focus makes the app count the seconds since STARTTIME; the 600 ms idle lets that
        // delayed work run.
        main.onWindowFocusChanged(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Switching to the recite tab and back shows the personal tab again, and that triggers the
        // reload.
        NotebookTest.tab(main, R.id.ll_recite, 0);
        personal(main);
        // 600 uploaded seconds plus the 300 counted locally make 900 s, which is 15 minutes both
        // in total and for today.
        await(() -> text(me, R.id.tv_all_time).equals("15分钟"));
        assertEquals("15分钟", text(me, R.id.tv_today_time));
    }

    @Test
    public void aPickedPictureBecomesTheRoundAvatar() throws Exception {
        MainActivity main = user(null, null);
        View me = personal(main);
        tap(main, R.id.iv_head);
        // Tapping the head starts a GET_CONTENT picker for a result, and the test answers it
        // directly.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        String before = LitePalUtil.getUser().getHeadImg();
        // A cancelled pick must leave headImg unchanged and must not show the success toast.
        shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(before, LitePalUtil.getUser().getHeadImg());
        assertNotEquals("修改成功", toast());

        tap(main, R.id.iv_head);
        pick = shadowOf(main).getNextStartedActivityForResult().intent;
        // Writes a 40 by 30 PNG to the cache dir and hands its file Uri back as the picked
        // picture.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        await(() -> "修改成功".equals(toast()));
        String head = LitePalUtil.getUser().getHeadImg();
        // The stored headImg is a server path that starts with "head/", the user's uid and an
        // underscore.
        assertTrue(head, head.startsWith("head/" + LitePalUtil.getUser().getUid() + "_"));
        // Both heads load the uploaded picture from the server, cut to a circle (a square bitmap).
        for (ImageView view : new ImageView[]{main.findViewById(R.id.iv_head), me.findViewById(R.id.iv_head)}) {
            // The circle is cut to the shorter edge, so 40 by 30 becomes a 30 by 30 bitmap in both
            // head views.
            await(() -> view.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 30);
            assertEquals(30, ((BitmapDrawable) view.getDrawable()).getBitmap().getHeight());
        }
    }

    @Test
    public void studyTimeShowsTodayTotalWeekAndMonths() throws Exception {
        // The records are 630 s today, 300 s yesterday and 1200 s ten days ago, which are 10, 5
        // and 20 whole minutes after integer division.
        int[] seconds = {630, 300, 1200};
        int[] ago = {0, 1, 10};
        StringBuilder json = new StringBuilder("[");
        int month = 0, year = 0;
        for (int i = 0; i < 3; i++) {
            json.append(i > 0 ? "," : "").append("{\"date\":\"").append(day(ago[i])).append("\",\"timer\":").append(seconds[i]).append("}");
            // Ten days ago can fall in an earlier month or year, so each record's minutes count
            // toward month and year only if its date shares today's yyyy-MM or yyyy prefix.
            month += day(ago[i]).startsWith(TODAY.toString().substring(0, 7)) ? seconds[i] / 60 : 0;
            year += day(ago[i]).startsWith(TODAY.toString().substring(0, 4)) ? seconds[i] / 60 : 0;
        }
        MainActivity main = user(json.append("]").toString(), null);
        View me = personal(main);
        // The total sums the per-record minutes, 10 + 5 + 20 = 35, and today shows 10.
        await(() -> text(me, R.id.tv_all_time).equals("35分钟"));
        assertEquals("10分钟", text(me, R.id.tv_today_time));

        tap(me, R.id.ll_time);
        StatisticsTimeActivity time = next(main, StatisticsTimeActivity.class);
        // In the week view today shows 10, and 15 is today's 10 plus yesterday's 5; the record
        // from ten days ago falls outside the week.
        assertEquals("10", Support.text(time, R.id.tv_num));
        assertEquals("15", Support.text(time, R.id.tv_max_num));
        RecyclerView week = time.findViewById(R.id.rv_week);
        // The week's rows run over the last seven days, oldest first, labelled MM-dd.
        assertEquals(List.of(day(6), day(5), day(4), day(3), day(2), day(1), day(0)).stream()
                .map(d -> d.substring(5)).toList(), column(week, R.id.tv_time));
        assertEquals(List.of("0", "0", "0", "0", "0", "5", "10"), column(week, R.id.tv_num));
        // Only today's column, row 6, gets the column_dblue background.
        assertEquals(R.drawable.column_dblue, shadowOf(item(week, 6).findViewById(R.id.v).getBackground()).getCreatedFromResId());
        tap(time, R.id.tv_month);
        // The month tab shows the minutes summed for this month and this year in the loop above.
        assertEquals(String.valueOf(month), Support.text(time, R.id.tv_num));
        assertEquals(String.valueOf(year), Support.text(time, R.id.tv_max_num));
        // Leaving a screen adds the seconds since the last count (here a minute) to today's row, to be uploaded.
        MyApp.STARTTIME = System.currentTimeMillis() / 1000 - 60;
        time.onWindowFocusChanged(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Today's row is flagged update = 1 for upload, and its timer has grown past the uploaded
        // 630.
        assertTrue(LitePal.where("date = ? and update = ?", day(0), "1").findFirst(StudyTimeDb.class).getTimer() > 630);
        List<String> months = column(time.findViewById(R.id.rv_month), R.id.tv_time);
        // The month list has twelve rows, and the current month's two-digit label sits at index
        // monthValue - 1.
        assertEquals(12, months.size());
        assertEquals(TODAY.toString().substring(5, 7), months.get(TODAY.getMonthValue() - 1));
    }

    @Test
    public void learnedWordsCountTodayTotalWeekMonthsAndReviews() throws Exception {
        // Restored words count as reviewed; words studied on this device count as new.
        String[] words = {"egg", "cat", "dog"};
        int[] ago = {0, 1, 10};
        StringBuilder json = new StringBuilder("[");
        // month starts at 2 for the two words stored on this device below; each restored word
        // dated this month adds one to the month total and one to the reviews.
        int month = 2, monthReviews = 0;
        for (int i = 0; i < 3; i++) {
            json.append(i > 0 ? "," : "").append("{\"bookId\":\"1001\",\"word\":\"").append(words[i])
                    .append("\",\"wordState\":2,\"date\":\"").append(day(ago[i])).append("\"}");
            boolean thisMonth = day(ago[i]).startsWith(TODAY.toString().substring(0, 7));
            month += thisMonth ? 1 : 0;
            monthReviews += thisMonth ? 1 : 0;
        }
        MainActivity main = user(null, json.append("]").toString());
        String book = LitePalUtil.getStudyBook().getBkId();
        // What the study screens record for words learned now.
        LitePalUtil.storageStudyWordG(book, "apple", 0);
        LitePalUtil.storageStudyWordG(book, "baby", 1);
        View me = personal(main);
        // The total counts three restored words plus two new ones, and today has egg plus apple
        // and baby, so 3.
        await(() -> text(me, R.id.tv_all_num).equals("5词"));
        assertEquals("3词", text(me, R.id.tv_today_num));

        tap(me, R.id.ll_num);
        StatisticsNumActivity num = next(main, StatisticsNumActivity.class);
        assertEquals("3", Support.text(num, R.id.tv_num));
        assertEquals("1", Support.text(num, R.id.tv_max_num));
        // The daily counts are cat yesterday and three words today, with the ten-day-old dog
        // outside the week.
        assertEquals(List.of("0", "0", "0", "0", "0", "1", "3"), column(num.findViewById(R.id.rv_week), R.id.tv_num));
        tap(num, R.id.tv_month);
        assertEquals(String.valueOf(month), Support.text(num, R.id.tv_num));
        assertEquals(String.valueOf(monthReviews), Support.text(num, R.id.tv_max_num));
        // Switching back to the week tab restores the week's figure for today.
        tap(num, R.id.tv_week);
        assertEquals("3", Support.text(num, R.id.tv_num));
    }

    @Test
    public void rankingShowsTheServersCountsAndRefreshUploadsLearnedWordsOnce() throws Exception {
        MainActivity main = user(null, null);
        String book = LitePalUtil.getStudyBook().getBkId();
        LitePalUtil.storageStudyWordG(book, "apple", 0);
        LitePalUtil.storageStudyWordG(book, "baby", 0);
        tap(personal(main), R.id.ll_study_ranking);
        StudyRankingActivity ranking = next(main, StudyRankingActivity.class);
        RecyclerView rv = ranking.findViewById(R.id.rv);
        await(() -> item(rv, 0) != null);
        View own = item(rv, 0);
        assertEquals(LitePalUtil.getUser().getNickName(), text(own, R.id.tv_name));
        // The server has no count for this user yet, so the user's own row shows 0 words and the
        // off-list label.
        assertEquals("0词", text(own, R.id.tv_word_num));
        assertEquals("榜外", text(own, R.id.tv_num));

        tap(ranking, R.id.tv_update);
        // A refresh uploads the two local words, hides the ll overlay and shows 2 words; the local
        // rows are then cleared, which is what keeps a later refresh from uploading them again.
        await(() -> ranking.findViewById(R.id.ll).getVisibility() == View.GONE && text(item(rv, 0), R.id.tv_word_num).equals("2词"));
        assertEquals(0, LitePalUtil.getStudyWordGs().size());
        // The expected rank and list length come straight from the server's day-count query for
        // today.
        JsonObject server = JsonParser.parseString(callServer("/user/user/appUserDayWordCountView/selectByCondition",
                Constant.TOKEN, "userName", LitePalUtil.getUser().getName(), "time", day(0), "page", "1", "pageSize", "10"))
                .getAsJsonObject().getAsJsonObject("data");
        int rank = server.get("ranking").getAsInt();
        own = item(rv, 0);
        int[] medals = {R.mipmap.no1, R.mipmap.no2, R.mipmap.no3};
        // Ranks 1 to 3 show a medal image; any lower rank shows its number as text.
        if (rank <= 3) {
            assertEquals(medals[rank - 1], shadowOf(((ImageView) own.findViewById(R.id.iv_num)).getDrawable()).getCreatedFromResId());
        } else {
            assertEquals(String.valueOf(rank), text(own, R.id.tv_num));
        }
        int listed = server.getAsJsonArray("countView").size();
        // Row 0 is the user's own row, so listed row i is position i.
        for (int i = 1; i <= listed; i++) {
            View row = item(rv, i);
            if (i <= 3) {
                assertEquals(medals[i - 1], shadowOf(((ImageView) row.findViewById(R.id.iv_num)).getDrawable()).getCreatedFromResId());
            } else {
                assertEquals(String.valueOf(i), text(row, R.id.tv_num));
            }
        }
        // The user's listed row appears only when the rank falls within the rows the server
        // returned.
        if (rank <= listed) {
            assertEquals("2词", text(item(rv, rank), R.id.tv_word_num));
        }

        tap(ranking, R.id.tv_total);
        // The total tab also shows the two uploaded words, plus at least one listed row.
        await(() -> text(item(rv, 0), R.id.tv_word_num).equals("2词") && item(rv, 1) != null);

        // Logged in on another device: the next reply sends the user to the login screen.
        loginOnServer(LitePalUtil.getUser().getName(), "123456");
        tap(ranking, R.id.tv_today);
        awaitNext(ranking, LoginActivity.class);
        assertTrue(ranking.isFinishing());
        // The session error also clears the stored token.
        assertEquals("", Constant.TOKEN);
    }

    @Test
    public void ordersAreListedByStateSearchedAndAnUnpaidOneDeleted() throws Exception {
        MainActivity main = user(null, null);
        String uid = String.valueOf(LitePalUtil.getUser().getUid());
        // Creates two unpaid orders with the nonces abc and xyz; the search and delete checks
        // below rely on order numbers ending with the nonce.
        for (String nonce : new String[]{"abc", "xyz"}) {
            callServer("/wxPay/pay", Constant.TOKEN, "uid", uid, "priceTypeId", "1", "bookType", "初中", "randomStr", nonce);
        }
        tap(personal(main), R.id.ll_price_record);
        OrderFormActivity orders = next(main, OrderFormActivity.class);
        RecyclerView rv = orders.findViewById(R.id.rv);
        tap(orders, R.id.tv_type_0);
        // Re-taps the unpaid tab on each poll until both orders are listed.
        await(() -> {
            tap(orders, R.id.tv_type_0);
            return item(rv, 1) != null;
        });
        assertEquals(List.of("未支付", "未支付"), column(rv, R.id.tv_order_state));
        // Price type 1 shows as 19.90 for 30 days.
        assertEquals("19.90", text(item(rv, 0), R.id.tv_order_price));
        assertEquals("初中", text(item(rv, 0), R.id.tv_order_type));
        assertEquals("30天", text(item(rv, 0), R.id.tv_order_day));

        // The search keeps only the order whose number ends with xyz.
        Support.type(orders, R.id.et_name, "xyz");
        tap(orders, R.id.iv_search);
        assertTrue(column(rv, R.id.tv_order_num).toString(), column(rv, R.id.tv_order_num).size() == 1
                && column(rv, R.id.tv_order_num).get(0).endsWith("xyz"));
        // Clicking an unpaid row shows the delete bar, and tapping the bar itself hides it again.
        item(rv, 0).performClick();
        idle();
        assertEquals(View.VISIBLE, orders.findViewById(R.id.ll_delete).getVisibility());
        tap(orders, R.id.ll_delete);
        assertEquals(View.GONE, orders.findViewById(R.id.ll_delete).getVisibility());
        item(rv, 0).performClick();
        idle();
        // Deleting removes the order on the server as well, which the order query below confirms.
        tap(orders, R.id.tv_delete);
        await(() -> "删除成功".equals(toast()));
        assertEquals(1, column(rv, R.id.tv_order_num).size());
        assertTrue(column(rv, R.id.tv_order_num).get(0).endsWith("abc"));
        String left = callServer("/user/user/queryUserOrder", Constant.TOKEN, "uid", uid);
        assertTrue(left, left.contains("abc") && !left.contains("xyz"));

        // The paid tab has no orders, so the list is empty and a toast reports it.
        tap(orders, R.id.tv_type_1);
        assertNull(item(rv, 0));
        assertEquals("暂无订单记录", toast());
    }

    @Test
    public void anOrdersStateChoosesItsTabItsLabelAndWhetherItCanBeDeleted() {
        // An unpaid, a paid and an expired order, stored from the order list reply as the app does.
        StringBuilder reply = new StringBuilder("{\"status\":200,\"data\":{\"userOrders\":[");
        // States 0, 1 and 2 become orders W100, W101 and W102, each with priceCount 1990.
        for (int state = 0; state < 3; state++) {
            reply.append(state > 0 ? "," : "").append("{\"orderId\":\"o").append(state).append("\",\"orderNum\":\"W10")
                    .append(state).append("\",\"orderState\":").append(state).append(",\"bookType\":\"初中\",\"priceCount\":1990}");
        }
        // The orders are stored locally without the server, so the activity lists them from the
        // database.
        LitePalUtil.storagePriceRecord(GsonUtil.GsonToBean(reply + "]}}", OrderFormBean.class).getData().getUserOrders());
        OrderFormActivity orders = Robolectric.buildActivity(OrderFormActivity.class).setup().get();
        RecyclerView rv = orders.findViewById(R.id.rv);
        View bar = orders.findViewById(R.id.ll_delete);
        String[] labels = {"未支付", "交易成功", "交易过期"};
        int[] tabs = {R.id.tv_type_0, R.id.tv_type_1, R.id.tv_type_2};
        // State 1 is checked first without a tap, so the activity must open on the paid tab; only
        // the unpaid order's click shows the delete bar.
        for (int state : new int[]{1, 2, 0}) {
            if (state != 1) {
                tap(orders, tabs[state]);
            }
            assertEquals(List.of("W10" + state), column(rv, R.id.tv_order_num));
            assertEquals(labels[state], text(item(rv, 0), R.id.tv_order_state));
            item(rv, 0).performClick();
            assertEquals(state == 0 ? View.VISIBLE : View.GONE, bar.getVisibility());
        }
        // Search stays within the shown state.
        Support.type(orders, R.id.et_name, "W101");
        tap(orders, R.id.iv_search);
        assertNull(item(rv, 0));
    }
}
