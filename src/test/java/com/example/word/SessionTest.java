/*
 * Covers the login session: logout with and without sync, a sync stopped by a session error, login
 * from a stored token, counting offline starts, leaving with the back key, the background
 * dictionary import, LoginUtil.checkSession and crash rows. Tests set up LitePal rows and server
 * state directly, drive the app, then compare the server's downLoadFromSystem dump or the local
 * tables. network() replaces the shadow ConnectivityManager's active network, and online() turns
 * it back on after each test so an offline test cannot affect the next one. study() writes the
 * unsent rows a study session leaves, and setOffNum sets the offline-start counter on every user
 * row.
 */
package com.example.word;

import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.example.word.constant.Constant;
import com.example.word.db.CrashDb;
import com.example.word.db.HistoryTestDb;
import com.example.word.db.NewWordDb;
import com.example.word.db.SearchWordDb;
import com.example.word.db.StudyTimeDb;
import com.example.word.db.StudyWordGDb;
import com.example.word.db.TestDb;
import com.example.word.db.UnitDb;
import com.example.word.db.UnitRecordDb;
import com.example.word.db.UserDb;
import com.example.word.util.DateUtil;
import com.example.word.util.LitePalUtil;
import com.example.word.util.LoginUtil;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.Collections;


import static com.example.word.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J7-J10 and the work no tap starts (B1-B4, B7): the session, sync, restore and logging. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @After
    public void online() {
        network(true);
    }

    @Test
    public void logoutWithSyncUploadsTheStudyAndTheNextLoginRestoresIt() throws Exception {
        MainActivity main = Flows.newUserWithBook();
        String phone = LitePalUtil.getUser().getName();
        String book = LitePalUtil.getStudyBook().getBkId();
        // Leaves a learned word, a missed word, a tested unit and a test record, all still unsent.
        String unit = study(book);
        // STARTTIME two minutes back plus the focus loss adds at least 120 seconds to today's time
        // row.
        MyApp.STARTTIME = System.currentTimeMillis() / 1000 - 120;
        main.getWindow().getDecorView().dispatchWindowFocusChanged(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        StudyTimeDb time = LitePal.findFirst(StudyTimeDb.class);
        assertTrue(time.getTimer() >= 120);
        // The uid and token are saved first because the logout below clears the user and the
        // token.
        int uid = LitePalUtil.getUser().getUid();
        String token = Constant.TOKEN;

        tap(main, R.id.tv_exit);
        // Confirming syncs first and only then logs out, so the server dump must hold every study
        // fact.
        tap(popup(), R.id.tv_confirm);
        assertEquals("开始同步, 请稍等...", toast());
        LoginActivity login = awaitNext(main, LoginActivity.class);
        assertNull(LitePalUtil.getUser());
        assertNull(LitePalUtil.getStudyBook());
        String held = getServer("/user/user/downLoadFromSystem?uid=" + uid, token);
        for (String fact : new String[]{"\"word\":\"apple\"", "\"learnTime\":" + time.getTimer(), "今日测评",
                "\"unitName\":\"" + unit + "\"", "\"lastSign\":1", "\"word\":\"banana\""}) {
            assertTrue(fact + " in " + held, held.contains(fact));
        }

        // Book 1002 is added on the server before the new login, so its intro can only come from
        // the download.
        getServer("/user/addBook?uid=" + uid + "&bookId=1002", null);
        Flows.submitLogin(login, phone, "123456");
        awaitNext(login, MainActivity.class);
        // Each restored row must match what was uploaded, including the test record's linked
        // question and the unit's test state.
        assertEquals(book, LitePalUtil.getStudyBook().getBkId());
        assertNotNull(LitePalUtil.getIntro("1002"));
        assertEquals("banana", LitePal.findFirst(NewWordDb.class).getVcVocabulary());
        assertNotNull(LitePalUtil.getStudyWordG(book, "apple"));
        assertEquals(time.getTimer(), LitePal.findFirst(StudyTimeDb.class).getTimer());
        HistoryTestDb test = LitePal.where("title = ?", "今日测评").find(HistoryTestDb.class, true).get(0);
        assertEquals("今日测评", test.getTitle());
        assertEquals("apple", test.getTestDbs().get(0).getTitle());
        assertEquals(1, LitePalUtil.getUnitRecord(book, unit).getTestState());
    }

    @Test
    public void logoutWithoutSyncDropsUnsentStudyAndSyncNeedsTheNetwork() throws Exception {
        MainActivity main = Flows.newUserWithBook();
        LitePalUtil.storageNewWord("banana", "n. 香蕉", "", "", "", 2);
        int uid = LitePalUtil.getUser().getUid();
        String token = Constant.TOKEN;
        tap(main, R.id.tv_exit);
        // The network goes down after the popup opens, so confirming fails with a network toast
        // and the popup stays open until cancelled.
        network(false);
        tap(popup(), R.id.tv_confirm);
        assertEquals("请检查网络", toast());
        tap(popup(), R.id.tv_cancel);
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        tap(main, R.id.tv_exit);
        // The popup's exit button logs out without syncing: the user, agreement and token are
        // cleared, and the unsent word never reaches the server.
        tap(popup(), R.id.tv_exit);
        assertTrue(main.isFinishing());
        LoginActivity login = next(main, LoginActivity.class);
        assertNull(LitePalUtil.getUser());
        assertNull(LitePalUtil.getAgreement());
        assertEquals("", Constant.TOKEN);
        assertFalse(getServer("/user/user/downLoadFromSystem?uid=" + uid, token).contains("banana"));
        assertEquals(View.GONE, login.findViewById(R.id.ll).getVisibility());
    }

    @Test
    public void syncStopsAtASessionErrorAndKeepsTheUnsentStudy() throws Exception {
        MainActivity main = Flows.newUserWithBook();
        LitePalUtil.storageNewWord("banana", "n. 香蕉", "", "", "", 2);
        // This second login on the server replaces the app's token, so the sync's first request
        // gets a session error.
        callServer("/user/userLogin", null, "name", LitePalUtil.getUser().getName(), "password", "123456");
        tap(main, R.id.tv_exit);
        tap(popup(), R.id.tv_confirm);
        awaitToast("登录过期, 请重新登录");
        next(main, LoginActivity.class);
        // The user row stays with an empty token, and the word is still flagged for upload.
        assertEquals("", LitePalUtil.getUser().getToken());
        assertEquals(1, LitePal.where("update = ?", "1").count(NewWordDb.class));
    }

    @Test
    public void storedTokenLogsInAndSyncsUntilALoginElsewhereReplacesIt() throws Exception {
        Flows.newUserWithBook();
        String phone = LitePalUtil.getUser().getName();
        LitePalUtil.storageStudyWordG(LitePalUtil.getStudyBook().getBkId(), "apple", 0);
        // Starting online from the stored token uploads the learned word and resets the offline
        // counter from 7 to 1.
        setOffNum(7);
        LoginActivity login = Flows.launch();
        awaitNext(login, MainActivity.class);
        assertEquals(0, LitePal.where("update != ?", "0").count(StudyWordGDb.class));
        assertEquals(1, LitePalUtil.getUser().getOffNum());

        // A login elsewhere makes the stored token invalid, so the next launch goes back to the
        // login screen.
        String body = callServer("/user/userLogin", null, "name", phone, "password", "123456");
        assertTrue(body, body.contains("200"));
        login = Flows.launch();
        awaitToast("登录过期, 请重新登录");
        assertTrue(login.isFinishing());
        assertEquals("", LitePalUtil.getUser().getToken());
        login = next(login, LoginActivity.class);
        assertEquals(View.GONE, login.findViewById(R.id.ll).getVisibility());
    }

    @Test
    public void offlineStartsAreAllowedUpToThirtyThenLoginIsAskedFor() throws Exception {
        Flows.newUserWithBook();
        network(false);
        // From 29, an offline start raises the counter to 30 and still opens the main screen; the
        // next offline start asks for a login.
        setOffNum(29);
        LoginActivity login = Flows.launch();
        assertTrue(login.isFinishing());
        next(login, MainActivity.class);
        assertEquals(30, LitePalUtil.getUser().getOffNum());
        login = Flows.launch();
        assertEquals("登录过期, 请重新登录", toast());
        assertEquals("", LitePalUtil.getUser().getToken());
        next(login, LoginActivity.class);
    }

    @Test
    public void backTwiceLeavesTheMainScreen() throws Exception {
        MainActivity main = Flows.newUserWithBook();
        // The same back event is sent twice: the first keeps the screen open and the second
        // finishes it.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void theMainScreenImportsTheDictionaryBehindItsOverlay() throws Exception {
        MainActivity main = Flows.newUserWithBook();
        // The overlay hides once the import has finished, and the dictionary then holds 70 rows.
        await(() -> main.findViewById(R.id.ll).getVisibility() == View.GONE);
        assertTrue(LitePalUtil.searchWord("apple") != null);
        assertEquals(70, LitePal.count(SearchWordDb.class));
    }

    /** The user leaves the main screen and comes back while the dictionary import runs: it is not wiped and started again. */
    @Test
    public void comingBackDuringTheDictionaryImportKeepsIt() throws Exception {
        startServer();
        String phone = newPhone();
        registerOnServer(phone, "123456");
        LoginActivity login = Flows.launch();
        Flows.submitLogin(login, phone, "123456");
        AllCourseActivity course = awaitNext(awaitNext(login, MainActivity.class), AllCourseActivity.class);
        RecyclerView books = course.findViewById(R.id.rv_all);
        await(() -> item(books, 0) != null);
        item(books, 0).performClick();
        idle();
        tap(popup(), R.id.tv_add);
        await(() -> shadowOf(course).peekNextStartedActivity() != null);
        // The stand-in ORM's lock: while the test holds it, no background save runs.
        java.lang.reflect.Field field = org.litepal.crud.Orm.class.getDeclaredField("LOCK");
        field.setAccessible(true);
        Object lock = field.get(null);
        MainActivity main;
        synchronized (lock) {
            main = next(course, MainActivity.class);
        }
        // The import saves its rows; the main looper is not run, so its completion still waits.
        long end = System.currentTimeMillis() + 20000;
        while (LitePal.count(SearchWordDb.class) < 70) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        // The return happens under the lock, so any restarted import could not save; the count
        // must still be exactly 70.
        synchronized (lock) {
            returnTo(main);
            assertEquals(70, LitePal.count(SearchWordDb.class));
        }
        assertEquals(View.GONE, main.findViewById(R.id.ll).getVisibility());
    }

    @Test
    public void sessionErrorPhrasesSendTheUserBackToLogin() {
        // Each phrase with status 401 counts as a session error; every pass builds a new screen
        // and a token row, since the pass before cleared both.
        for (String phrase : new String[]{"该账号已在另一端登录", "token有误", "未获取到token", "用户不存在"}) {
            AboutActivity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
            Constant.TOKEN = "t";
            UserDb user = new UserDb();
            user.setToken("t");
            user.save();
            assertFalse(LoginUtil.checkSession(screen, "{\"status\":401,\"msg\":\"" + phrase + "\"}"));
            assertEquals("登录过期, 请重新登录", toast());
            assertEquals("", Constant.TOKEN);
            // Every user row's token is emptied, not only the current user's.
            assertEquals(0, LitePal.where("token != ?", "").count(UserDb.class));
            assertTrue(screen.isFinishing());
            assertEquals(LoginActivity.class.getName(),
                    shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Status 500 with another message is not a session error: checkSession returns true and
        // the screen stays open.
        assertTrue(LoginUtil.checkSession(screen, "{\"status\":500,\"msg\":\"账号或密码错误\"}"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void anUncaughtCrashIsWrittenAsACrashRow() throws Exception {
        // The exception escapes on its own thread, and join waits for that thread to end, so
        // exactly one crash row is expected afterwards, flagged for upload and tagged with the
        // app's version.
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("boom in the background");
        });
        thread.start();
        thread.join();
        CrashDb crash = LitePal.findFirst(CrashDb.class);
        assertTrue(crash.getCrash().contains("boom in the background"));
        assertEquals(1, crash.getUpdate());
        assertEquals("1.0_1", crash.getAppVisition());
        assertEquals(1, LitePal.count(CrashDb.class));
    }

    /**
     * What a study session leaves unsent, as the study screens write it: a learned word, a missed
     * word, a finished and tested first unit and a test record. Returns the unit's name.
     */
    private static String study(String book) {
        LitePalUtil.storageStudyWordG(book, "apple", 0);
        LitePalUtil.storageNewWord("banana", "n. 香蕉", "", "", "", 0);
        UnitDb unit = LitePalUtil.getStudyBook().getSpecialized().getUnits().get(0);
        ContentValues values = new ContentValues();
        values.put("practice", 1);
        values.put("test", 1);
        // Marks the first unit as practised and tested by its id, as the study screens would.
        LitePal.updateAll(UnitDb.class, values, "id = ?", String.valueOf(unit.getId()));
        TestDb question = new TestDb();
        question.setTitle("apple");
        question.setAnswer("拼写：apple 翻译：n. 苹果");
        question.setReply("拼写：apple 翻译：n. 苹果");
        question.setResult(1);
        // The question is saved before it is added to the history, so the history row links to a
        // stored question.
        LitePal.saveAll(Collections.singletonList(question));
        HistoryTestDb history = new HistoryTestDb();
        history.setBookName(LitePalUtil.getStudyBook().getBkName());
        history.setDate(DateUtil.timeConvertYMDHms(System.currentTimeMillis() / 1000));
        history.setWordNum(1);
        history.setScore(100);
        history.setTitle("今日测评");
        // update = 1 marks the test record as unsent, so the logout sync uploads it.
        history.setUpdate(1);
        history.getTestDbs().add(question);
        history.save();
        return unit.getUnit();
    }

    private static void setOffNum(int offNum) {
        ContentValues values = new ContentValues();
        values.put("offNum", offNum);
        // updateAll without conditions sets the counter on every user row.
        LitePal.updateAll(UserDb.class, values);
    }

    private static void network(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow info takes a detailed state, the connection type, a subtype, whether the
        // network is available, and a state; online and offline differ only in the two states.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(on
                        ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

}
