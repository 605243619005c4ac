/*
 * Robolectric tests that drive the app's test screens (TestGActivity, TestActivity,
 * TestCourseActivity) and its two history screens with Support's taps and looper control, then
 * check what the screens wrote to the LitePal store and to the test server. Most tests begin with
 * Flows.newUserWithBook, fill in study records or unit flags directly in LitePal, open a screen
 * with next() or Robolectric.buildActivity, and answer its questions with the answer helpers. Time
 * is simulated: later() moves the main looper's clock forward, so countdowns and the one-second
 * gap between words run without real waiting. drain() must run before a tap that starts a screen,
 * because next() takes the oldest intent still queued.
 */
package com.example.word;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.word.bean.DateBean;
import com.example.word.constant.Constant;
import com.example.word.db.HistoryTestDb;
import com.example.word.db.NewWordDb;
import com.example.word.db.StudyWordGDb;
import com.example.word.db.TestDb;
import com.example.word.db.UnitDb;
import com.example.word.db.WordDb;
import com.example.word.util.DateUtil;
import com.example.word.util.LitePalUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;


import static com.example.word.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J21-J24: the tests a user takes from the test tab, and their history. */
@RunWith(RobolectricTestRunner.class)
public class TestJobsTest {
    /**
     * The four option views in screen order; the answer helpers scan them for the one whose text
     * ends with ":  " and the word's first meaning.
     */
    private static final int[] OPTIONS = {R.id.tv_select_0, R.id.tv_select_1, R.id.tv_select_2, R.id.tv_select_3};

    @Test
    public void todaysTestAsksTenWordsScoresThemAndSavesTheHistory() throws Exception {
        MainActivity main = Flows.newUserWithBook();
        tap(main, R.id.ll_test);
        // Ten words stored as studied today with state 0, enough for today's test, which needs ten
        // of today.
        study(10, 0);
        // Empties the started-activity queue so next() below gets the test screen's intent and not
        // one from the tab switch.
        drain(main);
        tap(main, R.id.rl_toady_test);
        TestGActivity test = next(main, TestGActivity.class);
        List<WordDb> words = words(test);
        assertEquals(10, words.size());
        assertEquals("今日测评", text(test, R.id.tv_title));

        // empty spelling + Done: a message, nothing graded
        done(test);
        // Done with an empty spelling only shows the prompt; the answers below still line up with
        // words 0 to 9, which shows nothing moved on.
        assertEquals("请认真作答", toast());
        // word 1: wrong spelling, right meaning; word 2: the countdown runs out; the rest right
        answer(test, words.get(0), "wrong", true);
        // 21 seconds of looper time run out word 2's countdown; the screen then puts the right
        // spelling in the field (checked next), and one more second shows word 3.
        later(21000);
        assertEquals(words.get(1).getVcVocabulary(), text(test, R.id.et));
        later(1000);
        for (int i = 2; i < 10; i++) {
            answer(test, words.get(i), words.get(i).getVcVocabulary(), true);
        }
        // The tenth answer makes the screen finish itself.
        assertTrue(test.isFinishing());

        HistoryTestDb history = LitePal.findFirst(HistoryTestDb.class);
        // Two of ten words are wrong (word 1 misspelled though its meaning was right, word 2 timed
        // out), so 8 right of 10 gives 80.
        assertEquals(80, history.getScore());
        assertEquals(10, history.getWordNum());
        assertEquals("今日测评", history.getTitle());
        assertEquals(LitePalUtil.getStudyBook().getBkName(), history.getBookName());
        List<TestDb> questions = history.getTest();
        assertEquals(10, questions.size());
        assertEquals(0, questions.get(0).getResult());
        // The reply holds the typed spelling, then the letter and meaning of the chosen option;
        // the letter is matched as any of A to D because the option order is not fixed.
        assertTrue(questions.get(0).getReply().matches("拼写：wrong 翻译：[ABCD]:  " + meaning(words.get(0))));
        assertEquals("拼写：未拼写 翻译：未选择", questions.get(1).getReply());
        assertEquals(1, questions.get(2).getResult());
        // Both wrong words are stored as new words with sign 1, the misspelled one first.
        List<NewWordDb> noted = LitePal.where("sign = ?", "1").find(NewWordDb.class);
        assertEquals(2, noted.size());
        assertEquals(words.get(0).getVcVocabulary(), noted.get(0).getVcVocabulary());
    }

    @Test
    public void aPerfectUnitTestUnlocksTheNextUnit() throws Exception {
        MainActivity main = Flows.newUserWithBook();
        tap(main, R.id.ll_test);
        TestCourseActivity course = openBookTest(main, 0);
        // The first shelf book, tapped before any unit was practised, only shows a toast.
        item(course.findViewById(R.id.rv_my), 0).performClick();
        idle();
        assertEquals("该课本还没有学习呢, 请先去学习吧.", toast());

        // unit 1 studied to its end: its practice flag set as SpecializedActivity sets it
        List<UnitDb> units = units();
        // Sets unit 1's practice flag straight in the store, without studying it through the
        // screens.
        ContentValues practised = new ContentValues();
        practised.put("practice", 1);
        LitePal.updateAll(UnitDb.class, practised, "id = ?", String.valueOf(units.get(0).getId()));
        // Unit 2 is still locked before any unit test.
        assertEquals(0, units.get(1).getPresent());

        // one wrong answer: no unlock
        TestGActivity test = startUnitTest(main);
        List<WordDb> words = words(test);
        // The unit test asks exactly unit 1's words, in its order.
        assertEquals(units.get(0).getWord(), words);
        for (int i = 0; i < words.size(); i++) {
            // Only the first word is answered wrong (i > 0 is false just for i = 0).
            answer(test, words.get(i), words.get(i).getVcVocabulary(), i > 0);
        }
        assertTrue(test.isFinishing());
        // One wrong answer leaves unit 1 untested and unit 2 locked; units() is called again to
        // read the flags the screen wrote.
        assertEquals(0, units().get(1).getPresent());
        assertEquals(0, units().get(0).getTest());

        // all right: unit 1 tested, unit 2 open for study
        test = startUnitTest(main);
        words = words(test);
        for (WordDb word : words) {
            answer(test, word, word.getVcVocabulary(), true);
        }
        assertEquals(1, units().get(0).getTest());
        assertEquals(1, units().get(1).getPresent());
        List<HistoryTestDb> history = LitePal.findAll(HistoryTestDb.class);
        // History rows come back in save order: 90 from the run with one wrong answer, 100 from
        // the run with none.
        assertEquals(90, history.get(0).getScore());
        assertEquals(100, history.get(1).getScore());
        assertEquals("单元测评", history.get(1).getTitle());
    }

    @Test
    public void aShelfBookKnownByItsIntroOnlyIsDownloadedForItsUnitTest() throws Exception {
        MainActivity main = Flows.newUserWithBook();
        // unit 1 of the first book tested, unit 2 studied to its end (flags as J22 and SpecializedActivity set them)
        String first = LitePalUtil.getStudyBook().getBkId();
        // Unit 1's words are kept now to compare with what the test asks after the book comes back
        // from the server.
        List<WordDb> unit1 = units().get(0).getWord();
        ContentValues done = new ContentValues();
        done.put("present", 1);
        done.put("practice", 1);
        // The same ContentValues is reused below, so unit 1 gets present, practice and test all
        // set to 1, while unit 2 gets only present and practice.
        LitePal.updateAll(UnitDb.class, done, "id = ?", String.valueOf(units().get(1).getId()));
        done.put("test", 1);
        LitePal.updateAll(UnitDb.class, done, "id = ?", String.valueOf(units().get(0).getId()));
        // the second book becomes the current one
        tap(main, R.id.ll_recite);
        drain(main);
        tap(main, R.id.tv_change);
        AllCourseActivity course = next(main, AllCourseActivity.class);
        tap(course, R.id.tv_course_all);
        RecyclerView books = course.findViewById(R.id.rv_all);
        // The book list fills after its load, so the test waits for the second row before tapping
        // it.
        await(() -> item(books, 1) != null);
        item(books, 1).performClick();
        idle();
        tap(popup(), R.id.tv_add);
        // The course screen finishes once the second book is added; the current book must then
        // differ from the first.
        await(course::isFinishing);
        assertNotEquals(first, LitePalUtil.getStudyBook().getBkId());
        // sync and log out, then log in again: the first book comes back as its intro
        String phone = LitePalUtil.getUser().getName();
        drain(main);
        tap(main, R.id.tv_exit);
        tap(popup(), R.id.tv_confirm);
        LoginActivity login = awaitNext(main, LoginActivity.class);
        Flows.submitLogin(login, phone, "123456");
        main = awaitNext(login, MainActivity.class);
        // After logging in again, the first book is stored only as its intro.
        assertNotNull(LitePalUtil.getIntro(first));

        tap(main, R.id.ll_test);
        TestCourseActivity tests = openBookTest(main, 0);
        RecyclerView shelf = tests.findViewById(R.id.rv_my);
        // Finds the first book's row on the shelf; row positions follow getMyBook's order.
        int at = 0;
        while (!LitePalUtil.getMyBook().get(at).getBkId().equals(first)) {
            at++;
        }
        item(shelf, at).performClick();
        // Tapping a book known only by its intro downloads it; the toast marks it ready, and the
        // popup's confirm starts the unit test.
        await(() -> "准备完成".equals(toast()));
        tap(popup(), R.id.tv_confirm);
        TestGActivity test = next(tests, TestGActivity.class);
        // The downloaded book's unit test asks the same words unit 1 had before the switch.
        assertEquals(unit1, words(test));
    }

    /**
     * Type 0 opens the unit test chooser, type 1 the new-word test chooser; either way the course
     * screen receives the same number as its "type" extra.
     */
    private static TestCourseActivity openBookTest(MainActivity main, int type) {
        // Drained first so next() below takes this tap's intent.
        drain(main);
        tap(main, type == 0 ? R.id.rl_book_test : R.id.rl_historical_performance);
        TestCourseActivity course = next(main, TestCourseActivity.class);
        assertEquals(type, course.getIntent().getIntExtra("type", -1));
        return course;
    }

    /** Test tab → unit test → the book → the unit chooser, its first unit preselected → 确定. */
    private static TestGActivity startUnitTest(MainActivity main) {
        TestCourseActivity course = openBookTest(main, 0);
        // The first shelf row is the current book; its unit chooser shows as a popup, confirmed
        // with its first unit.
        item(course.findViewById(R.id.rv_my), 0).performClick();
        idle();
        tap(popup(), R.id.tv_confirm);
        TestGActivity test = next(course, TestGActivity.class);
        assertEquals("单元测评", text(test, R.id.tv_title));
        return test;
    }

    /**
     * Units of the current study book; tests call it again after a screen runs to read the flags
     * that screen saved.
     */
    private static List<UnitDb> units() {
        return LitePalUtil.getStudyBook().getSpecialized().getUnits();
    }

    @Test
    public void newWordTestTakesTheBooksFirstTwentyNewWords() throws Exception {
        MainActivity main = Flows.newUserWithBook();
        tap(main, R.id.ll_test);
        // Twenty words stored with state 1, enough for the new-word test here.
        study(20, 1);
        TestCourseActivity course = openBookTest(main, 1);
        item(course.findViewById(R.id.rv_my), 0).performClick();
        idle();
        TestGActivity test = next(course, TestGActivity.class);
        // Choosing the new-word test finishes the course screen, and the test screen gets the
        // new-word title in both its title view and its bookName extra.
        assertTrue(course.isFinishing());
        assertEquals("生词测评", text(test, R.id.tv_title));
        assertEquals("生词测评", test.getIntent().getStringExtra("bookName"));
        // The words asked equal the book's word list as getAllWords returns it.
        assertEquals(LitePalUtil.getAllWords(), words(test));
        // leaving with back saves nothing
        tap(test, R.id.ll_back);
        assertTrue(test.isFinishing());
        // Leaving by back before the end stores no history row.
        assertEquals(0, LitePal.count(HistoryTestDb.class));
    }

    @Test
    public void todaysTestNeedsTenKnownWordsOfTodayAndTheNewWordTestTwentyNewWords() throws Exception {
        MainActivity main = Flows.newUserWithBook();
        tap(main, R.id.ll_test);
        // The book's words in order; indices below pick which ones are studied today.
        List<WordDb> all = LitePalUtil.getAllWords();
        study(20, 0);
        ContentValues yesterday = new ContentValues();
        // Yesterday's date, computed from seconds since the epoch, in DateUtil's YMD form.
        yesterday.put("date", DateUtil.timeConvertYMD(System.currentTimeMillis() / 1000 - 24 * 3600));
        // Words 10 to 20 are moved to yesterday, so only words 1 to 9 count as studied today.
        for (int i = 9; i < 20; i++) {
            LitePal.updateAll(StudyWordGDb.class, yesterday, "word = ?", all.get(i).getVcVocabulary());
        }
        String bookId = LitePalUtil.getStudyBook().getBkId();
        // Two cases must both be refused: nine book words of today, then ten of today with one
        // that is not in the book.
        String[] cases = {"9 of today", "10 of today, one not in the book"};
        for (String c : cases) {
            if (c.contains("not in the book")) {
                // "zebra" is stored as studied today but is not in the book, so today still has
                // only nine of the book's words.
                LitePalUtil.storageStudyWordG(bookId, "zebra", 0);
            }
            drain(main);
            // Cleared so an earlier toast can't satisfy the assert below.
            ShadowToast.reset();
            tap(main, R.id.rl_toady_test);
            assertEquals(c, "今日学习单词不够10个呢,  继续学习吧", toast());
            // Nothing is started when the toast shows.
            assertNull(c, shadowOf(main).getNextStartedActivity());
        }
        // Word 10 stored again today makes ten of the book's words of today, so the test starts
        // with ten words.
        LitePalUtil.storageStudyWordG(bookId, all.get(9).getVcVocabulary(), 0);
        tap(main, R.id.rl_toady_test);
        assertEquals(10, words(next(main, TestGActivity.class)).size());

        // words spelled right at once are not new words: 19 new ones are too few
        TestCourseActivity course = openBookTest(main, 1);
        // Nineteen of the first twenty words are stored again with state 1 before the chooser row
        // is tapped.
        for (int i = 0; i < 19; i++) {
            LitePalUtil.storageStudyWordG(bookId, all.get(i).getVcVocabulary(), 1);
        }
        item(course.findViewById(R.id.rv_my), 0).performClick();
        idle();
        // Too few new words: a toast, and the chooser stays open.
        assertEquals("该课本生词不足20个, 无需测试", toast());
        assertFalse(course.isFinishing());
        // Word 20 stored with state 2 brings the count to twenty, and the test starts with twenty
        // words.
        LitePalUtil.storageStudyWordG(bookId, all.get(19).getVcVocabulary(), 2);
        item(course.findViewById(R.id.rv_my), 0).performClick();
        idle();
        assertEquals(20, words(next(course, TestGActivity.class)).size());
    }

    @Test
    public void historyPagesFiltersByDayShowsDetailsAndDeletes() throws Exception {
        MainActivity main = Flows.newUserWithBook();
        tap(main, R.id.ll_test);
        // eleven results of another day, not uploaded yet, as TestGActivity stores them
        Calendar now = Calendar.getInstance();
        // Another day of the current month: yesterday, or the 2nd when today is the 1st, so it
        // always shows in this month's calendar (on the 15th this gives 14, on the 1st it gives
        // 2).
        int day = now.get(Calendar.DATE) == 1 ? 2 : now.get(Calendar.DATE) - 1;
        // Formats the current year and month with that day as yyyy-MM-dd.
        String other = String.format("%tY-%<tm-%02d", now, day);
        for (int i = 0; i < 11; i++) {
            HistoryTestDb old = new HistoryTestDb();
            // Minutes 10:00 to 10:10 give the eleven rows distinct times.
            old.setDate(other + String.format(" 10:%02d:00", i));
            old.setTitle("单元测评");
            old.setUpdate(1);
            old.save();
        }

        study(10, 0);
        drain(main);
        tap(main, R.id.rl_toady_test);
        TestGActivity test = next(main, TestGActivity.class);
        // Ten 22-second steps let each word's countdown run out and the next word show; the screen
        // finishes after the tenth.
        for (int i = 0; i < 10; i++) {
            later(22000);
        }
        assertTrue(test.isFinishing());
        // the next start logs in with the stored token and syncs
        main = awaitNext(Flows.launch(), MainActivity.class);
        assertEquals(1, count(serverHistory(), "今日测评"));
        assertEquals(11, count(serverHistory(), "单元测评"));

        drain(main);
        tap(main, R.id.ll_test);
        tap(main, R.id.tv_historical_performance);
        HistorysActivity history = next(main, HistorysActivity.class);
        RecyclerView rows = history.findViewById(R.id.rv);
        // The first page holds 10 of the 12 rows, today's test first; pulling up loads the other
        // two.
        assertEquals(10, rows(rows));
        assertEquals("今日测评", ((TextView) item(rows, 0).findViewById(R.id.tv_title)).getText().toString());
        pullUp(history.findViewById(R.id.srl), rows);
        assertEquals(12, rows(rows));

        // the calendar: a day of the next month does nothing, a day of this month lists that day
        tap(history, R.id.ll_select_date);
        RecyclerView days = popup().findViewById(R.id.rv);
        // Cell 41 holds a day of the next month, so tapping it leaves the list unchanged.
        item(days, 41).performClick();
        idle();
        assertEquals(12, rows(rows));
        List<DateBean> month = DateUtil.getMonth(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
        int cell = 0;
        // Looks for the cell of this month (present 0) whose day number is `day`.
        while (month.get(cell).getPresent() != 0 || month.get(cell).getNum() != day) {
            cell++;
        }
        item(days, cell).performClick();
        idle();
        assertEquals(other, text(history, R.id.tv_date));
        // Picking that day lists only its eleven rows and shows its date in the date view.
        assertEquals(11, rows(rows));
        tap(history, R.id.ll_select_date);
        days = popup().findViewById(R.id.rv);
        // Today's cell lies (today − day) cells after the other day's cell, since the month's days
        // run in order: with day 14 on the 15th it is cell + 1, on the 1st (day 2) it is cell − 1.
        item(days, cell + now.get(Calendar.DATE) - day).performClick();
        idle();
        assertEquals(1, rows(rows));

        // details of today's test: every word timed out
        drain(history);
        // Drained first so next() takes the details screen's intent.
        tap(item(rows, 0), R.id.tv_detail);
        TestDetailsActivity details = next(history, TestDetailsActivity.class);
        RecyclerView questions = details.findViewById(R.id.rv);
        assertEquals(10, rows(questions));
        View first = item(questions, 0);
        assertEquals("错误", ((TextView) first.findViewById(R.id.tv_result)).getText().toString());
        // A timed-out word is marked wrong with nothing spelled and nothing chosen.
        assertEquals("拼写：未拼写 翻译：未选择", ((TextView) first.findViewById(R.id.tv_reply)).getText().toString());

        // delete: cancel keeps the row, confirm removes it; the next sync deletes it on the server
        tap(item(rows, 0), R.id.tv_delete);
        tap(popup(), R.id.tv_cancel);
        assertEquals(1, rows(rows));
        tap(item(rows, 0), R.id.tv_delete);
        tap(popup(), R.id.tv_confirm);
        assertEquals(0, rows(rows));
        // A deleted row stays in the store marked with update 2 until the next sync.
        assertEquals(1, LitePal.where("update = ?", "2").count(HistoryTestDb.class));
        awaitNext(Flows.launch(), MainActivity.class);
        assertEquals(0, count(serverHistory(), "今日测评"));
        assertEquals(11, count(serverHistory(), "单元测评"));
        // After the sync the marked row is gone from both the server and the store; the eleven
        // other rows remain.
        assertEquals(11, LitePal.count(HistoryTestDb.class));
    }

    @Test
    public void testActivityRunsItsFourModesAndHistoryActivityOpensTheirDetails() throws Exception {
        Flows.newUserWithBook();
        List<WordDb> all = LitePalUtil.getAllWords();
        // one test per mode; the third word is answered wrong each time
        String[] shown = {"english", "english", "english", "accept", "accept", "accept", "spell", "spell", "spell",
                "english", "accept", "spell", "english"};
        int question = 0;
        for (int type = 0; type < 4; type++) {
            // Types 0 to 2 take three words each (words 1–3, 4–6, 7–9); type 3, the mixed test,
            // takes four (words 10–13).
            List<WordDb> words = new ArrayList<>(all.subList(type * 3, type * 3 + (type == 3 ? 4 : 3)));
            TestActivity test = Robolectric.buildActivity(TestActivity.class, new Intent()
                    .putExtra("type", type).putExtra("title", "今日测评").putExtra("bookName", "书")
                    .putExtra("wordDbs", (Serializable) words)).setup().get();
            for (int i = 0; i < words.size(); i++) {
                // i != 2 answers the third word of each test wrong.
                assertEquals(shown[question++], answer(test, words.get(i), i != 2));
            }
            assertTrue(test.isFinishing());
            // Each wrong word is stored as a new word with sign 1.
            assertEquals(1, LitePal.where("vcVocabulary = ? and sign = 1", words.get(2).getVcVocabulary()).count(NewWordDb.class));
        }
        List<HistoryTestDb> saved = LitePal.findAll(HistoryTestDb.class);
        assertEquals(4, saved.size());
        for (int type = 0; type < 4; type++) {
            assertEquals(type, saved.get(type).getType());
            // Two right of three gives 66 (66.67 cut to an int); three of four gives 75.
            assertEquals(type == 3 ? 75 : 66, saved.get(type).getScore());
        }
        List<TestDb> mixed = saved.get(3).getTest();
        assertEquals("[0, 1, 2, 0]", words(mixed, TestDb::getType));
        assertEquals("[1, 1, 0, 1]", words(mixed, TestDb::getResult));
        // The third mixed question's answer is word 12, index 11 of the book list.
        assertEquals(all.get(11).getVcVocabulary(), mixed.get(2).getAnswer());

        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        RecyclerView rows = history.findViewById(R.id.rv);
        assertEquals(4, rows(rows));
        // The details screen each history type opens, in the order of the tabs.
        Class<?>[] details = {LookMeaningActivity.class, HearMeaningActivity.class, WordSpellActivity.class,
                MixtureTopicActivity.class};
        int[] tabs = {R.id.tv_0, R.id.tv_1, R.id.tv_2, R.id.tv_3};
        for (int type = 0; type < 4; type++) {
            // Each type's tab filters the list to that test's one row.
            tap(history, tabs[type]);
            assertEquals(1, rows(rows));
            drain(history);
            tap(item(rows, 0), R.id.tv_detail);
            @SuppressWarnings("unchecked")
            Activity detail = next(history, (Class<Activity>) details[type]);
            RecyclerView questions = detail.findViewById(R.id.rv);
            assertEquals(type == 3 ? 4 : 3, rows(questions));
            assertEquals("错误", ((TextView) item(questions, 2).findViewById(R.id.tv_result)).getText().toString());
        }
        // The all tab lists the four rows again.
        tap(history, R.id.tv_all);
        assertEquals(4, rows(rows));
    }

    /** The second between two words takes no more answers, and leaving in it moves the test on no further. */
    @Test
    public void theSecondBeforeTheNextWordTakesNoAnswerAndEndsWithTheScreen() throws Exception {
        Flows.newUserWithBook();
        List<WordDb> all = LitePalUtil.getAllWords();
        // mixed mode: the first answer schedules the switch, and the user leaves at once
        ActivityController<TestActivity> mixed = Robolectric.buildActivity(TestActivity.class,
                test(all.subList(0, 3)).putExtra("type", 3)).setup();
        // In mixed mode the first tapped option schedules the switch to the next word; the user
        // leaves before it runs.
        tap(mixed.get().findViewById(R.id.fl), R.id.tv_select_0);
        tap(mixed.get(), R.id.ll_back);
        mixed.pause().stop().destroy();
        // Runs the scheduled switch after the screen is destroyed; the test fails if that throws.
        later(1000);

        // the only word answered, the user leaves at once: no result is saved
        ActivityController<TestGActivity> one = Robolectric.buildActivity(TestGActivity.class, test(all.subList(0, 1))).setup();
        type(one.get(), R.id.et, all.get(0).getVcVocabulary());
        done(one.get());
        // A single-word test: spelling and meaning are given, then the user leaves within the
        // second before the result would be saved.
        tap(one.get(), R.id.tv_select_0);
        tap(one.get(), R.id.ll_back);
        one.pause().stop().destroy();
        later(1000);
        assertEquals(0, LitePal.count(HistoryTestDb.class));

        // the countdown runs out, then an option is tapped: the word counts once and the next one shows
        TestGActivity two = Robolectric.buildActivity(TestGActivity.class, test(all.subList(0, 2))).setup().get();
        // Polls in 100 ms steps, for at most 30 seconds of looper time, until the countdown fills
        // in the spelling.
        for (int i = 0; i < 300 && text(two, R.id.et).isEmpty(); i++) {
            later(100);
        }
        assertEquals(all.get(0).getVcVocabulary(), text(two, R.id.et));
        // Tapping an option after the timeout counts the word once as wrong, clears the field and
        // shows word 2 instead of ending the test.
        tap(two, R.id.tv_select_0);
        later(1000);
        assertFalse(two.isFinishing());
        assertEquals("错误: 1", text(two, R.id.tv_error));
        assertEquals("", text(two, R.id.et));
    }

    private static Intent test(List<WordDb> words) {
        // A copy of the list as an ArrayList, so the extra is Serializable whatever list is passed
        // in.
        return new Intent().putExtra("title", "今日测评").putExtra("bookName", "书")
                .putExtra("wordDbs", (Serializable) new ArrayList<>(words));
    }

    /** A day picked in the calendar keeps its list when the user pulls for more, on both history screens. */
    @Test
    public void aPickedDaysHistoryGetsNoFurtherPages() throws Exception {
        Calendar now = Calendar.getInstance();
        // Twelve results of today marked not uploaded; no user or book is set up in this test.
        for (int i = 0; i < 12; i++) {
            HistoryTestDb today = new HistoryTestDb();
            today.setDate(String.format("%tY-%<tm-%<td 10:%02d:00", now, i));
            today.setTitle("单元测评");
            today.setUpdate(1);
            today.save();
        }
        List<DateBean> month = DateUtil.getMonth(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
        int cell = 0;
        // Finds the calendar cell of today in this month.
        while (month.get(cell).getPresent() != 0 || month.get(cell).getNum() != now.get(Calendar.DATE)) {
            cell++;
        }
        for (Class<? extends Activity> screen : java.util.Arrays.asList(HistoryActivity.class, HistorysActivity.class)) {
            Activity history = Robolectric.buildActivity(screen).setup().get();
            RecyclerView rows = history.findViewById(R.id.rv);
            // Both screens show 10 rows on their first page and all 12 once today is picked;
            // pulling up then must add no rows.
            assertEquals(10, rows(rows));
            tap(history, R.id.ll_select_date);
            item(popup().findViewById(R.id.rv), cell).performClick();
            idle();
            assertEquals(12, rows(rows));
            pullUp(history.findViewById(R.id.srl), rows);
            // The screen's name is the message, so a failure tells which screen it was.
            assertEquals(screen.getSimpleName(), 12, rows(rows));
        }
    }

    @Test
    public void leavingATestWithinASecondOfAnAnswerEndsItQuietly() throws Exception {
        Flows.newUserWithBook();
        List<WordDb> words = new ArrayList<>(LitePalUtil.getAllWords().subList(0, 3));
        // Modes 0 to 2: type 2 is answered by spelling, the others by tapping the first option.
        for (int type = 0; type < 3; type++) {
            ActivityController<TestActivity> screen = testScreen(type, words);
            View shown = screen.get().findViewById(R.id.fl);
            if (type == 2) {
                spell(shown, "wrong");
            } else {
                tap(shown, R.id.tv_select_0);
            }
            tap(screen.get(), R.id.ll_back);
            screen.pause().stop().destroy();
            // 15 seconds of looper time run every timer still pending after the screen is gone;
            // none of them may save a result.
            later(15000);
        }
        assertEquals(0, LitePal.count(HistoryTestDb.class));
    }

    @Test
    public void aSpellingSentTwiceIsScoredOnce() throws Exception {
        Flows.newUserWithBook();
        List<WordDb> words = new ArrayList<>(LitePalUtil.getAllWords().subList(0, 3));
        TestActivity test = testScreen(2, words).get();
        View shown = test.findViewById(R.id.fl);
        // The same right spelling is sent twice within the second before the next word.
        spell(shown, words.get(0).getVcVocabulary());
        spell(shown, words.get(0).getVcVocabulary());
        later(1000);
        // Only one right answer is counted, and the next question shows word 2's meaning.
        assertEquals("正确: 1", text(test, R.id.tv_right));
        assertEquals(meaning(words.get(1)), ((TextView) shown.findViewById(R.id.tv_chinese)).getText().toString());
    }

    /** Types into the spelling field of the shown question and presses the keyboard's Done. */
    private static void spell(View shown, String text) {
        EditText et = shown.findViewById(R.id.et);
        et.setText(text);
        // Done from the keyboard is what submits the spelling.
        et.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
    }

    private static ActivityController<TestActivity> testScreen(int type, List<WordDb> words) {
        return Robolectric.buildActivity(TestActivity.class, test(words).putExtra("type", type)).setup();
    }

    /**
     * Answers the question TestActivity shows for {@code word} in its visible fragment, then waits
     * for the next one. Returns which kind of question it was.
     */
    private static String answer(TestActivity test, WordDb word, boolean right) {
        // The container holds one view per question kind; the loop keeps the last visible child,
        // the question now shown.
        ViewGroup fl = test.findViewById(R.id.fl);
        View shown = null;
        for (int i = 0; i < fl.getChildCount(); i++) {
            if (fl.getChildAt(i).getVisibility() == View.VISIBLE) {
                shown = fl.getChildAt(i);
            }
        }
        String kind;
        // The kind is told by the view the question holds: a spelling field means spell, a play
        // button means accept, anything else english.
        if (shown.findViewById(R.id.et) != null) {
            kind = "spell";
            assertEquals(meaning(word), ((TextView) shown.findViewById(R.id.tv_chinese)).getText().toString());
            EditText et = shown.findViewById(R.id.et);
            et.setText(right ? word.getVcVocabulary() : "wrong");
            et.onEditorAction(EditorInfo.IME_ACTION_DONE);
        } else {
            kind = shown.findViewById(R.id.ll_play) != null ? "accept" : "english";
            if (kind.equals("english")) {
                assertEquals(word.getVcVocabulary(), ((TextView) shown.findViewById(R.id.tv_word)).getText().toString());
            }
            for (int id : OPTIONS) {
                // Taps the first option whose match with the word's meaning equals `right`: the
                // right option when true, the first wrong one when false.
                if (((TextView) shown.findViewById(id)).getText().toString().endsWith(":  " + meaning(word)) == right) {
                    tap(shown, id);
                    break;
                }
            }
        }
        // One second of looper time passes the gap before the next word shows.
        later(1000);
        return kind;
    }

    private static String words(List<TestDb> questions, java.util.function.ToIntFunction<TestDb> field) {
        // Maps each question to one int field and prints the list, e.g. "[0, 1, 2, 0]" for the
        // mixed test's types.
        return questions.stream().map(q -> field.applyAsInt(q)).collect(java.util.stream.Collectors.toList()).toString();
    }

    private static int rows(RecyclerView list) {
        View first = item(list, 0);
        // Counts the children of the first row's parent; an empty list has no first row and gives
        // 0.
        return first == null ? 0 : ((ViewGroup) first.getParent()).getChildCount();
    }

    /** Scrolls the list to its end and pulls it further up, as a user asks for the next page. */
    private static void pullUp(View layout, RecyclerView list) {
        ((ScrollView) list.getChildAt(0)).fullScroll(View.FOCUS_DOWN);
        idle();
        // All four events share one timestamp; at x 100 the pointer goes down at y 400 and moves
        // up to 200, a 200-pixel drag upward.
        long t = SystemClock.uptimeMillis();
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 300},
                {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_UP, 200}}) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, step[0], 100, step[1], 0));
        }
        // Half a second of looper time lets the next page load and show.
        later(500);
    }

    /** The history the server keeps for the logged-in user, as the first-login restore reads it. */
    private static String serverHistory() throws Exception {
        // Asks the server with the user's uid and the current token, so it returns only this
        // user's history.
        return getServer("/user/user/downLoadFromSystem?uid=" + LitePalUtil.getUser().getUid(), Constant.TOKEN);
    }

    private static int count(String text, String part) {
        // The limit −1 keeps trailing empty strings, so a match at the very end still counts:
        // "a今日b今日" splits into 3 parts, giving 2.
        return text.split(part, -1).length - 1;
    }

    /** Studies the first {@code n} words of the book today, as SpellGFragment stores them. */
    private static void study(int n, int state) {
        // Each word is stored for the current book under its spelling, with the given state.
        String bookId = LitePalUtil.getStudyBook().getBkId();
        List<WordDb> all = LitePalUtil.getAllWords();
        for (int i = 0; i < n; i++) {
            LitePalUtil.storageStudyWordG(bookId, all.get(i).getVcVocabulary(), state);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<WordDb> words(Activity test) {
        // The words the test screen asks, read back from the intent extra that started it.
        return (List<WordDb>) test.getIntent().getSerializableExtra("wordDbs");
    }

    private static void later(long ms) {
        // Moves the main looper's clock forward, running every task due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Presses Done on whatever the spelling field holds.
     */
    private static void done(Activity test) {
        ((EditText) test.findViewById(R.id.et)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
    }

    /** Forgets the activities started so far (Robolectric keeps one queue for the whole app). */
    private static void drain(Activity activity) {
        // Each call takes one intent off the queue; the loop stops once it is empty.
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
    }

    private static String meaning(WordDb word) {
        // The first meaning of the word, the text before the first ";" ("a;b" gives "a"); options
        // end with this text.
        return word.getWordChinese().split(";")[0];
    }

    /** Spells, then picks the right (or a wrong) meaning, then waits for the next word. */
    private static void answer(Activity test, WordDb word, String spelling, boolean rightMeaning) {
        // Spells first, since the options are tapped on the same screen after Done.
        type(test, R.id.et, spelling);
        done(test);
        for (int id : OPTIONS) {
            if (text(test, id).endsWith(":  " + meaning(word)) == rightMeaning) {
                tap(test, id);
                break;
            }
        }
        // One second of looper time passes the gap before the next word shows.
        later(1000);
    }
}
