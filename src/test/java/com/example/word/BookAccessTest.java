package com.example.word;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.example.word.bean.ClassifyBean;
import com.example.word.constant.Constant;
import com.example.word.db.BookDb;
import com.example.word.db.PriceRecordDb;
import com.example.word.util.LitePalUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import wordserver.Billing;

import static com.example.word.Flows.*;
import static com.example.word.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The purchase check the book jobs rest on, and the failure of a book download. */
@RunWith(RobolectricTestRunner.class)
public class BookAccessTest {

    /** Free category always usable; a paid one only with a paid order that has not ended. */
    @Test
    public void accessFollowsTheCategoryAndTheOrders() {
        LitePalUtil.storageBookType(new Gson().fromJson(
                "{\"data\":[{\"bkId\":\"1\",\"bkName\":\"小学\"},{\"bkId\":\"2\",\"bkName\":\"初中\"}]}", ClassifyBean.class));
        assertTrue("no current book", LitePalUtil.isAtPresentUse());

        BookDb book = new BookDb();
        book.setBkId("1001");
        book.setBkParentId("1");
        book.setAtPresent(1);
        book.setUpdate(0);
        book.save();
        assertFalse("free category", LitePalUtil.isAtPresentUse());

        book.setBkParentId("9");
        book.save();
        assertTrue("unknown category", LitePalUtil.isAtPresentUse());

        book.setBkParentId("2");
        book.save();
        assertFalse(LitePalUtil.isUse("初中"));
        assertTrue("paid category, no order", LitePalUtil.isAtPresentUse());

        orders("{'orderId':'o1','orderState':0,'bookType':'初中','endTime':'" + day(30) + "'}",
                "{'orderId':'o2','orderState':1,'bookType':'高中','endTime':'" + day(30) + "'}");
        assertFalse("unpaid order, or paid for another category", LitePalUtil.isUse("初中"));
        assertTrue(LitePalUtil.isAtPresentUse());

        orders("{'orderId':'o3','orderState':1,'bookType':'初中','endTime':'" + day(-1) + "'}");
        assertFalse("expired order", LitePalUtil.isUse("初中"));
        assertTrue(LitePalUtil.isAtPresentUse());

        orders("{'orderId':'o4','orderState':1,'bookType':'初中','endTime':'" + day(1) + "'}");
        assertTrue("paid order", LitePalUtil.isUse("初中"));
        assertFalse(LitePalUtil.isAtPresentUse());
    }

    /** When the paid order of the current book has run out, the next start shows the catalogue, not the main screen. */
    @Test
    public void mainScreenSendsTheUserToTheCatalogueWhenTheCurrentBookExpired() throws Exception {
        MainActivity main = paidBookUser();
        Billing.expire(server(), LitePalUtil.getUser().getUid());
        AllCourseActivity course = changeBook(main);
        await(() -> !LitePalUtil.isUse("初中"));
        tap(course, R.id.ll_back);

        LoginActivity login = launch();
        MainActivity restarted = awaitNext(login, MainActivity.class);
        assertTrue(restarted.isFinishing());
        boolean catalogue = false;
        for (Intent i; (i = shadowOf(restarted).getNextStartedActivity()) != null; ) {
            catalogue |= i.getComponent().getClassName().equals(AllCourseActivity.class.getName())
                    && i.getIntExtra("study", -1) == 0;
        }
        assertTrue(catalogue);
    }

    /** During the download Back waits; a broken zip leaves no book behind, keeps the current one and the user on the catalogue. */
    @Test
    public void brokenZipDownloadAddsNoBook() throws Exception {
        MainActivity main = newUserWithBook();
        AllCourseActivity course = changeBook(main);
        Billing.breakZip(server(), "1002");
        try {
            item(category(course, "小学"), 1).performClick();
            idle();
            // The file server holds the zip until Back has been pressed: the download is surely still running.
            Billing.holdingZips(server(), () -> {
                tap(popup(), R.id.tv_add);
                assertTrue(course.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
                assertEquals("请耐心等待..", toast());
            });
            awaitToast("网络异常, 请先检查网络");
        } finally {
            Billing.mendZip(server(), "1002");
        }
        assertEquals(View.GONE, course.findViewById(R.id.ll).getVisibility());
        assertFalse(course.isFinishing());
        assertNull(LitePalUtil.getBook("1002"));
        assertEquals("1001", LitePalUtil.getStudyBook().getBkId());
        assertFalse(new File(Constant.LOCALBASEPATHBOOK + "1002.zip").exists());
    }

    /** Orders as QUERYUSERORDER stores them, replacing the stored ones. */
    private static void orders(String... json) {
        List<PriceRecordDb> list = new Gson().fromJson("[" + String.join(",", json) + "]",
                new TypeToken<List<PriceRecordDb>>() { }.getType());
        LitePalUtil.storagePriceRecord(list);
    }

    private static String day(int fromToday) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + fromToday * 86400000L));
    }
}
