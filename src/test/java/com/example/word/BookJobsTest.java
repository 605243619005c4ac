/*
 * Runs the book and access jobs end to end under Robolectric. Each test starts from a shared route
 * in Flows (a new user with a free book, or a user with a paid book), opens the book screen with
 * changeBook, and checks both what the screens show and what LitePalUtil reads back from the
 * database. The private helpers at the end read state back: bookAt turns a shelf row into a book
 * id through its shown name, header and reciteView read text from the home tab's fragment, and
 * qrText decodes the pay QR image with ZXing. userWithShelfOnTheServer prepares an account only
 * through the test server, so a later login has a shelf to restore.
 * aFailedShelfDeleteLiftsTheOverlay rewrites the static Constant.DELBOOK and puts it back in
 * finally, so later tests see the original path.
 */
package com.example.word;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.word.constant.Constant;
import com.example.word.db.BookDb;
import com.example.word.db.PriceRecordDb;
import com.example.word.db.UnitDb;
import com.example.word.fragment.ReciteFragment;
import com.example.word.util.LitePalUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import com.google.gson.JsonObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;


import static com.example.word.Flows.*;
import static com.example.word.Support.*;
import static org.junit.Assert.*;

/** The book and access jobs (J11–J15), each from the launcher through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class BookJobsTest {

    /** J11: from the home tab's 更换课本, a second free book is added, downloaded and becomes current. */
    @Test
    public void addsAFreeBookFromTheCatalogue() throws Exception {
        // newUserWithBook has already added the first free book, 1001, so it is the current book
        // before the catalogue opens.
        MainActivity main = newUserWithBook();
        AllCourseActivity course = changeBook(main);
        RecyclerView books = category(course, "小学");
        // Position 1 of the 小学 grid is the second book, which is why the popup names 第二册.
        item(books, 1).performClick();
        idle();
        assertEquals("小学英语 第二册", ((TextView) popup().findViewById(R.id.tv_name)).getText().toString());
        tap(popup(), R.id.tv_add);
        // The loading overlay is visible right after 添加, so the download is still running here,
        // and the screen finishes only after it ends.
        assertEquals(View.VISIBLE, course.findViewById(R.id.ll).getVisibility());
        await(course::isFinishing);
        assertEquals("添加成功", toast());
        BookDb book = LitePalUtil.getStudyBook();
        assertEquals("1002", book.getBkId());
        // Units and a positive word count show that the downloaded contents were parsed into the
        // database, not just fetched.
        assertFalse(book.getSpecialized().getUnits().isEmpty());
        assertTrue(book.getBkItemNum() > 0);
        // Neither the zip nor the extracted text stays under LOCALBASEPATHBOOK once the import is
        // done.
        assertFalse(new File(Constant.LOCALBASEPATHBOOK + "1002.zip").exists());
        assertFalse(new File(Constant.LOCALBASEPATHBOOK + "1002.txt").exists());
        returnTo(main);
        // contains rather than equals, because the header also carries a prefix and the days left
        // (see J15).
        assertTrue(header(main, R.id.tv_name).contains("小学英语 第二册"));
    }

    /** J12: a locked category shows the prices; confirming shows the pay QR; the order stays unpaid, the category locked. */
    @Test
    public void buyingAccessShowsAPayQrAndLeavesAnUnpaidOrder() throws Exception {
        MainActivity main = newUserWithBook();
        AllCourseActivity course = changeBook(main);
        // 初中 is locked for a new user, so tapping its first book gives the payment toast and then
        // the price popup instead of the book popup.
        item(category(course, "初中"), 0).performClick();
        idle();
        assertEquals("解锁新课本需先付款", toast());
        // The price popup appears only after the toast, so the list is read after waiting for it.
        await(Support::popupShowing);
        RecyclerView prices = popup().findViewById(R.id.rv);
        // Prices show in yuan with two decimals, while the order below stores the same first price
        // as 1990 in hundredths.
        assertEquals("19.90 元/30 天", ((TextView) item(prices, 0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("99.00 元/365 天", ((TextView) item(prices, 2).findViewById(R.id.tv_name)).getText().toString());
        // Confirming keeps the first price, 19.90 for 30 days, which is the price the order must
        // carry.
        tap(popup(), R.id.tv_confirm);
        await(() -> course.findViewById(R.id.ll_qr).getVisibility() == View.VISIBLE);
        // The QR decodes to the pay URL, which ends with the order number checked below.
        String payUrl = qrText((ImageView) course.findViewById(R.id.iv_qr));
        tap(course, R.id.ll_qr);
        // Leaving through ll_back pays nothing, so the order should stay open.
        tap(course, R.id.ll_back);

        AllCourseActivity again = changeBook(main);
        // The order is written asynchronously, so the test waits until exactly one record exists
        // instead of reading at once.
        await(() -> LitePalUtil.getPriceRecords(0).size() == 1);
        PriceRecordDb order = LitePalUtil.getPriceRecords(0).get(0);
        assertEquals("初中", order.getBookType());
        assertEquals(1990, order.getPriceCount());
        // payUrl is the assertion message, so a mismatch reports the decoded URL.
        assertTrue(payUrl, payUrl.endsWith(order.getOrderNum()));
        // Without payment isUse stays false, and tapping the category again gives the same toast
        // rather than the book popup.
        assertFalse(LitePalUtil.isUse("初中"));
        item(category(again, "初中"), 0).performClick();
        idle();
        assertEquals("解锁新课本需先付款", toast());
        // The refused purchase leaves 1001, the book added at sign-up, as the current one.
        assertEquals("1001", LitePalUtil.getStudyBook().getBkId());
    }

    /**
     * J13: on a new device the shelf comes back from the server (the current book downloaded, the
     * other as an intro); the search finds the other by name, 开始学习 downloads it and makes it
     * current; switching back to the downloaded book needs no download.
     */
    @Test
    public void switchesBetweenShelfBooksFoundBySearch() throws Exception {
        // The server holds 1001 and 1002, and 1002, the last id, is recorded as studied under the
        // name 第二册.
        String phone = userWithShelfOnTheServer("小学英语 第二册", "1001", "1002");
        // launch starts from a fresh process, so the app has no local records, as it would on a
        // new device.
        LoginActivity login = launch();
        submitLogin(login, phone, "123456");
        MainActivity main = awaitNext(login, MainActivity.class);
        // After the login sync, 1002 is downloaded and current, while 1001 exists only as an intro
        // record with update 2; that record goes once 1001 is downloaded below.
        assertEquals("1002", LitePalUtil.getStudyBook().getBkId());
        assertEquals(2, LitePalUtil.getIntro("1001").getUpdate());

        AllCourseActivity course = changeBook(main);
        RecyclerView shelf = course.findViewById(R.id.rv_my);
        // Both shelf books show before the search narrows the list.
        assertNotNull(item(shelf, 1));
        type(course, R.id.et_name, "第一");
        tap(course, R.id.iv_search);
        // Searching 第一 leaves one row, 小学英语 第一册, which bookAt resolves to 1001.
        assertNull(item(shelf, 1));
        assertEquals("1001", bookAt(shelf, 0));
        item(shelf, 0).performClick();
        idle();
        // 开始学习 on a book known only by its intro starts a download, so the test waits for the
        // screen to finish.
        tap(popup(), R.id.tv_start);
        await(course::isFinishing);
        assertEquals("添加成功", toast());
        assertEquals("1001", LitePalUtil.getStudyBook().getBkId());
        // The intro record of 1001 is removed once its download completes.
        assertNull(LitePalUtil.getIntro("1001"));
        assertFalse(LitePalUtil.getStudyBook().getSpecialized().getUnits().isEmpty());
        returnTo(main);
        assertTrue(header(main, R.id.tv_name).contains("小学英语 第一册"));

        AllCourseActivity again = changeBook(main);
        RecyclerView books = again.findViewById(R.id.rv_my);
        // The test does not fix the shelf order, so bookAt picks whichever row holds 1002.
        item(books, "1002".equals(bookAt(books, 0)) ? 0 : 1).performClick();
        idle();
        tap(popup(), R.id.tv_start);
        // No wait is needed: 1002 is already downloaded, so 开始学习 finishes the screen right away.
        assertTrue(again.isFinishing());
        assertEquals("1002", LitePalUtil.getStudyBook().getBkId());
    }

    /** J14: the current book can't be deleted; another is deleted after the sync, here and on the server. */
    @Test
    public void deletesAShelfBookButNotTheCurrentOne() throws Exception {
        MainActivity main = newUserWithBook();
        // addSecondFreeBook leaves two shelf books, 1001 and 1002, with 1002 current.
        addSecondFreeBook(main);
        AllCourseActivity course = changeBook(main);
        RecyclerView shelf = course.findViewById(R.id.rv_my);
        // The row of the current book is found by its id because the shelf order is not asserted.
        int current = "1002".equals(bookAt(shelf, 0)) ? 0 : 1;
        item(shelf, current).performClick();
        idle();
        tap(popup(), R.id.tv_delete);
        assertEquals("这本书正在学习哦~~~", toast());
        // The refusal keeps the popup open, so the other book can be tapped without closing
        // anything.
        assertTrue(popupShowing());

        // 1 - current selects the other row, which is 1001.
        item(shelf, 1 - current).performClick();
        idle();
        tap(popup(), R.id.tv_delete);
        // The local delete happens only after the server sync, so the test waits for the success
        // toast.
        awaitToast("删除成功");
        assertNull(item(shelf, 1));
        assertEquals("1002", bookAt(shelf, 0));
        assertNull(LitePalUtil.getBook("1001"));
        assertEquals(1, LitePalUtil.getMyBook().size());
        // The server's restore reply lists the shelf, so it shows the delete reached the server:
        // 第二册 is still there and 第一册 is gone.
        String onServer = getServer("/user/user/downLoadFromSystem?uid=" + LitePalUtil.getUser().getUid(), Constant.TOKEN);
        assertTrue(onServer.contains("小学英语 第二册"));
        assertFalse(onServer.contains("小学英语 第一册"));
    }

    /** J15: the header shows the current paid book with its days left, words learned of total, units practised. */
    @Test
    public void homeHeaderShowsProgressAndDaysLeftOfAPaidBook() throws Exception {
        // paidBookUser buys 初中 at the first price, pays through the test billing, and adds that
        // category's first book as the current one.
        MainActivity main = paidBookUser();
        BookDb book = LitePalUtil.getStudyBook();
        assertEquals("2", book.getBkParentId());
        // The pattern allows one or more spaces between the parts, and 29 days remain of the 30
        // just bought; the header text is also the failure message.
        assertTrue(header(main, R.id.tv_name), header(main, R.id.tv_name)
                .matches("正在学习: " + book.getBkName() + " +距离到期时间还有 +29天"));

        // The user opens 专项练习; study there stores learned words and marks the finished unit
        // practised (as SpecializedActivity does); then the user comes back to the home tab.
        tap(main, R.id.rl_specialized);
        // Three words of the first unit are stored as learned for this book, so 3 is the learned
        // count the header must show.
        List<UnitDb> units = book.getSpecialized().getUnits();
        for (int i = 0; i < 3; i++) {
            LitePalUtil.storageStudyWordG(book.getBkId(), units.get(0).getWord().get(i).getVcVocabulary(), 0);
        }
        // Writing practice = 1 on the first unit's row marks that unit practised without going
        // through the practice screen.
        android.content.ContentValues practised = new android.content.ContentValues();
        practised.put("practice", 1);
        org.litepal.LitePal.updateAll(UnitDb.class, practised, "id = ?", String.valueOf(units.get(0).getId()));
        // The header counts are read after returning to the main screen, and they must reflect the
        // records written above.
        returnTo(main);

        int total = book.getBkItemNum();
        assertEquals("总单词量: " + total, header(main, R.id.tv_specialized_word_num));
        assertEquals("已学词量: 3", header(main, R.id.tv_specialized_study_num));
        // The percentage uses the pattern 0.00%; for example, with 300 words in total, 3/300 =
        // 0.01 shows as 1.00%.
        assertEquals(new java.text.DecimalFormat("0.00%").format(3.0 / total), header(main, R.id.tv_specialized_percent));
        ProgressBar bar = reciteView(main).findViewById(R.id.pb_specialized);
        // The bar's maximum is the book's total word count and its progress is the learned count,
        // 3.
        assertEquals(total, bar.getMax());
        assertEquals(3, bar.getProgress());
        assertEquals("专项练习已学单元: 1(个)", header(main, R.id.tv_review_word_num));
        // The review line names the unit that was marked practised.
        assertEquals("复习重温在学单元: " + units.get(0).getUnit(), header(main, R.id.tv_review_study_num));
    }

    /** A delete the server fails (no reply, or a refusal) keeps the book and lifts the overlay, so Back leaves again. */
    @Test
    public void aFailedShelfDeleteLiftsTheOverlay() throws Exception {
        MainActivity main = newUserWithBook();
        addSecondFreeBook(main);
        // The original path is kept so that finally can restore the shared static field whatever
        // happens in the loop.
        String delete = Constant.DELBOOK;
        // Each pair gives the text that replaces delUserBook in the path and the toast expected: a
        // path the server does not serve gives 网络异常, and the other endpoint gives 删除失败.
        String[][] failures = {{"noSuchPath", "网络异常"}, {"delUserOrder", "删除失败"}};
        try {
            for (String[] failure : failures) {
                Constant.DELBOOK = delete.replace("delUserBook", failure[0]);
                // Both shelf screens, a CourseActivity built directly and the AllCourseActivity
                // from the home tab, go through the same failing delete.
                for (android.app.Activity course : new android.app.Activity[]{
                        org.robolectric.Robolectric.buildActivity(CourseActivity.class).setup().get(), changeBook(main)}) {
                    RecyclerView shelf = course.findViewById(R.id.rv_my);
                    // The row that is not 1002 is 1001, the book not being studied, so the delete
                    // reaches the server instead of being refused locally.
                    item(shelf, "1002".equals(bookAt(shelf, 0)) ? 1 : 0).performClick();
                    idle();
                    // Clearing the toasts keeps awaitToast from matching the toast of an earlier
                    // round.
                    org.robolectric.shadows.ShadowToast.reset();
                    tap(popup(), R.id.tv_delete);
                    awaitToast(failure[1]);
                    // After the failure the loading overlay is gone and both books are still
                    // stored, so the screen can be left again.
                    assertEquals(View.GONE, course.findViewById(R.id.ll).getVisibility());
                    assertEquals(2, LitePalUtil.getMyBook().size());
                }
            }
        } finally {
            // Restoring the path also covers the case where an assertion fails partway through.
            Constant.DELBOOK = delete;
        }
    }

    /**
     * Follows the J11 route without its checks, leaving 1002 current and the main screen back in
     * front.
     */
    private static void addSecondFreeBook(MainActivity main) {
        AllCourseActivity course = changeBook(main);
        item(category(course, "小学"), 1).performClick();
        idle();
        tap(popup(), R.id.tv_add);
        await(course::isFinishing);
        returnTo(main);
    }

    /** An account that added these books on another device and studies the last one, named {@code current}. */
    private static String userWithShelfOnTheServer(String current, String... bookIds) throws Exception {
        // Everything here goes through the test server, so the app's own database knows nothing of
        // the account until it logs in.
        startServer();
        String phone = newPhone();
        registerOnServer(phone, "123456");
        JsonObject user = loginOnServer(phone, "123456");
        String uid = user.get("id").getAsString();
        for (String bookId : bookIds) {
            // Each id is added to the account on the server, in the order given.
            getServer("/user/addBook?uid=" + uid + "&bookId=" + bookId, null);
        }
        // The learning status names the current book by name and lists the last id as the one
        // studied, so the caller must pass the current book last.
        callServer("/user/user/loadUserLearnBookStatus", user.get("token").getAsString(), "uid", uid,
                "bookName", current, "jsonStr", "[{\"bookId\":\"" + bookIds[bookIds.length - 1] + "\"}]");
        return phone;
    }

    /**
     * Shelf rows show only names, so the id comes from the stored book with the same name; the
     * result is null when no stored book matches.
     */
    private static String bookAt(RecyclerView shelf, int position) {
        String name = ((TextView) item(shelf, position).findViewById(R.id.tv_name)).getText().toString();
        for (BookDb book : LitePalUtil.getMyBook()) {
            if (book.getBkName().equals(name)) {
                return book.getBkId();
            }
        }
        return null;
    }

    /** The text of the QR code the image shows, once the image loader has shown it. */
    private static String qrText(ImageView image) throws Exception {
        // The image loader sets the drawable later, so the bitmap is read only after it appears.
        await(() -> image.getDrawable() != null);
        Bitmap qr = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        // getPixels fills the array row by row with a stride of the width, which is the layout
        // RGBLuminanceSource expects.
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // HybridBinarizer turns luminance into black and white for QRCodeReader, which throws when
        // it finds no code.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
    }

    /**
     * Returns the view of the ReciteFragment, the home tab, among the screen's fragments; its
     * absence fails the test with an AssertionError.
     */
    private static View reciteView(MainActivity main) {
        for (Fragment fragment : main.getFragmentManager().getFragments()) {
            if (fragment instanceof ReciteFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no home tab");
    }

    /**
     * Reads the text of a TextView on the home tab by its id, through reciteView.
     */
    private static String header(MainActivity main, int id) {
        return ((TextView) reciteView(main).findViewById(id)).getText().toString();
    }
}
