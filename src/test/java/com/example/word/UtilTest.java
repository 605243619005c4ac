/*
 * Robolectric tests of the app's own utility classes. The first test checks the repeat-tap check
 * and the network check. The second uploads records to the server with callServer and seeds local
 * rows. It then runs Download and polls until a MessageWrap reaches the default EventBus, and
 * checks through LitePalUtil what the LitePal tables hold. Uploads must come before the download,
 * and the subscriber must be registered before download() starts.
 */
package com.example.word;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Parcel;
import android.widget.TextView;

import com.example.word.bean.UserBean;
import com.example.word.db.BookDb;
import com.example.word.db.HistoryTestDb;
import com.example.word.db.NewWordDb;
import com.example.word.db.StudyTimeDb;
import com.example.word.db.StudyWordGDb;
import com.example.word.db.TestDb;
import com.example.word.db.UnitDb;
import com.example.word.db.UnitRecordDb;
import com.example.word.util.Download;
import com.example.word.util.LitePalUtil;
import com.example.word.util.MessageWrap;
import com.example.word.util.NetWorkUtil;
import com.example.word.util.ShakeUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static com.example.word.Support.await;
import static com.example.word.Support.callServer;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The rules of the app's own utils that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    @Test
    public void aRepeatTapWithinHalfASecondCountsAsOneAndOfflineIsSeen() throws Exception {
        // The 600 ms pause keeps the first call from counting as a repeat of any earlier call; the
        // call right after it does count, and another pause resets it.
        Thread.sleep(600);
        assertFalse(ShakeUtil.isFastClick());
        assertTrue(ShakeUtil.isFastClick());
        Thread.sleep(600);
        assertFalse(ShakeUtil.isFastClick());

        // The application starts with an active network, so the check first answers true; clearing
        // the shadowed active network info makes it answer false.
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(NetWorkUtil.isNetworkConnected(app));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(NetWorkUtil.isNetworkConnected(app));
    }

    /**
     * Subscribes to the default EventBus and records that any MessageWrap was posted, which the
     * download test polls for through await.
     */
    public static class Done {
        /**
         * Volatile so the polling thread sees the flag set by whichever thread posts the message.
         */
        volatile boolean posted;

        @Subscribe
        public void on(MessageWrap message) {
            posted = true;
        }
    }

    /**
     * Sends the JSON as jsonStr with the user's id and token to /user/user/<path>, and fails with
     * the reply as its message unless the reply contains "200".
     */
    private static void upload(UserBean user, String path, String json) throws Exception {
        String reply = callServer("/user/user/" + path, user.getData().getToken(),
                "uid", String.valueOf(user.getData().getId()), "jsonStr", json);
        assertTrue(reply, reply.contains("200"));
    }

    /**
     * What another device uploaded comes back through downLoadFromSystem into the tables, merged
     * with what is stored; a shelf book becomes an introduction that the book, added later, takes
     * its place and last position from.
     */
    @Test
    public void aDownloadReplyIsStoredIntoTheTablesAndMergedWithLocalRows() throws Exception {
        UserBean user = StorageTest.signIn();
        upload(user, "loadUserWrongWord", "[{\"vcVocabulary\":\"cat\",\"wordChinese\":\"n. 猫\",\"sign\":0,\"date\":\"2024-05-01 10:00\"}]");
        upload(user, "loadUserLearnTime", "[{\"date\":\"2024-05-01\",\"timer\":300}]");
        upload(user, "uploadUserLearnUnit", "[{\"bookId\":\"1002\",\"unitName\":\"Unit 1 Family\",\"testState\":1}]");
        upload(user, "loadUserLearnWord", "[{\"bookId\":\"1002\",\"word\":\"father\",\"wordState\":2,\"date\":\"2024-05-01\"},"
                + "{\"bookId\":\"1002\",\"word\":\"mother\",\"wordState\":2,\"date\":\"2024-05-01\"}]");
        upload(user, "loadUserLearnBookStatus", "[{\"bookId\":\"1002\",\"lastUnit\":\"Unit 2 School\",\"lastWord\":\"pen\"}]");
        upload(user, "loadUserTestData", "[{\"bookName\":\"小学英语 第二册\",\"date\":\"2024-05-01 10:00:00\",\"title\":\"Unit 1 Family\","
                + "\"wordNum\":2,\"score\":50,\"type\":0,\"testDbs\":[{\"title\":\"father\",\"answer\":\"n. 父亲\",\"reply\":\"n. 父亲\","
                + "\"result\":1,\"type\":0},{\"title\":\"mother\",\"answer\":\"n. 母亲\",\"reply\":\"n. 姐妹\",\"result\":0,\"type\":0}]}]");
        // On this device already: today's study time, a unit record and a studied word.
        MyApp.RECORDTIME = true;
        LitePalUtil.storageStudyTime();
        UnitRecordDb record = new UnitRecordDb();
        record.setBookId("1002");
        record.setUnitName("Unit 1 Family");
        record.save();
        // The word is stored locally with state 0 while the upload sent it with state 2;
        // afterwards only "mother" comes back from getStudyNewWordGs, and the book counts 2
        // studied words, not 3.
        LitePalUtil.storageStudyWordG("1002", "father", 0);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Done done = new Done();
        // Registered before download() so a message posted at once is not missed; the finally
        // block unregisters it so the shared default bus carries no stale subscriber into later
        // tests.
        EventBus.getDefault().register(done);
        try {
            new Download(activity, new TextView(activity)).download();
            await(() -> done.posted);
        } finally {
            EventBus.getDefault().unregister(done);
        }

        List<NewWordDb> newWords = LitePalUtil.getNewWord(0);
        assertEquals(1, newWords.size());
        assertEquals("n. 猫", newWords.get(0).getWordChinese());
        assertEquals("2024-05-01 10:00", newWords.get(0).getDate());
        assertTrue(LitePalUtil.getNewWord().isEmpty());
        List<StudyTimeDb> times = LitePalUtil.getStudyTime();
        assertEquals(1, times.size());
        assertEquals("2024-05-01", times.get(0).getDate());
        assertEquals(300, times.get(0).getTimer());
        // The local unit record and the uploaded one share book and unit, so they end as one row
        // carrying the uploaded testState of 1.
        assertEquals(1, LitePal.count(UnitRecordDb.class));
        assertEquals(1, LitePalUtil.getUnitRecord("1002", "Unit 1 Family").getTestState());
        List<StudyWordGDb> learnt = LitePalUtil.getStudyNewWordGs("1002");
        assertEquals(1, learnt.size());
        assertEquals("mother", learnt.get(0).getWord());
        assertEquals(1, LitePalUtil.getStudyWordNum("2024-05-01"));
        assertEquals(2, LitePalUtil.getStudyWordGNum("1002"));

        List<HistoryTestDb> history = LitePalUtil.getHistoryType(-1, 0);
        assertEquals(1, history.size());
        assertEquals(50, history.get(0).getScore());
        // Wrapping the history in an Intent and rebuilding it from a Parcel shows that it and its
        // questions survive being passed between screens as a Serializable extra.
        Intent intent = new Intent().putExtra("historyTestDb", history.get(0));
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds the parcel so reading starts where writing began.
        parcel.setDataPosition(0);
        HistoryTestDb travelled = (HistoryTestDb) Intent.CREATOR.createFromParcel(parcel).getSerializableExtra("historyTestDb");
        parcel.recycle();
        List<TestDb> questions = travelled.getTest();
        assertEquals(2, questions.size());
        assertEquals("father", questions.get(0).getTitle());
        assertEquals("n. 姐妹", questions.get(1).getReply());
        LitePalUtil.deleteHistory(travelled);
        assertTrue(LitePalUtil.getHistoryType(-1, 0).isEmpty());
        LitePalUtil.initHistory();
        assertEquals(0, LitePal.count(HistoryTestDb.class));

        // No book has been added yet, so the uploaded last unit and word are kept on an
        // introduction for book 1002.
        assertNull(LitePalUtil.getBook("1002"));
        assertNull(LitePalUtil.getStudyBook());
        assertEquals("pen", LitePalUtil.getIntro("1002").getSpecialized().getWord());
        // Adding the book takes the introduction's place; the book carries its last unit "Unit 2
        // School" and word "pen".
        assertTrue(StorageTest.addBook(activity, "1002"));
        assertNull(LitePalUtil.getIntro("1002"));
        assertEquals(1, LitePal.count(BookDb.class));
        BookDb book = LitePalUtil.getStudyBook();
        assertEquals("1002", book.getBkId());
        assertEquals("Unit 2 School", book.getSpecialized().getUnit());
        assertEquals("pen", book.getSpecialized().getWord());
        // The first unit gets test and practice set to 1; the second gets present set to 1.
        List<UnitDb> units = book.getSpecialized().getUnits();
        assertEquals(1, units.get(0).getTest());
        assertEquals(1, units.get(0).getPractice());
        assertEquals(1, units.get(1).getPresent());
    }
}
