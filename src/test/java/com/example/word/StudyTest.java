package com.example.word;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.example.word.constant.Constant;
import com.example.word.fragment.AcceptFragment;
import com.example.word.fragment.PrepareStudyFragment;
import com.example.word.fragment.ReviewFragment;
import com.example.word.fragment.SpellFragment;
import com.example.word.db.BookWayDb;
import com.example.word.db.ErrorDb;
import com.example.word.db.NewWordDb;
import com.example.word.db.ReviewDb;
import com.example.word.db.StudyWordGDb;
import com.example.word.db.UnitDb;
import com.example.word.db.UserDb;
import com.example.word.util.DateUtil;
import com.example.word.util.LitePalUtil;
import com.example.word.util.MediaPlayUtil;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import static com.example.word.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StudyTest {
    private static final String UNIT1 = "Unit 1 Animals";
    private static final String UNIT2 = "Unit 2 Food";

    /** J16: a group of five through the three stages, the next group, the position kept, the locked unit. */
    @Test
    public void learnsNewWordsGroupByGroupUpToALockedUnit() throws Exception {
        MainActivity main = Flows.newUserWithBook();
        SpecializedActivity study = open(main, R.id.rl_specialized);
        learn(study, "cat", "dog", "bird", "fish", "rabbit");
        assertEquals("本轮单词学习完毕", toast());
        assertState("rabbit", 1);
        tap(screen(study), R.id.tv_next); // 下一阶段
        assertEquals("horse", shown(study, R.id.tv_word));
        tap(study, R.id.ll_back);
        study = open(main, R.id.rl_specialized);
        learn(study, "horse", "duck", "tiger", "monkey", "elephant");
        assertEquals(1, LitePalUtil.getUnit(UNIT1).getPractice());
        tap(screen(study), R.id.tv_next);
        assertEquals("无法进入新章节, 请先通过测试", toast());
        assertTrue(study.isFinishing());
    }

    /** J16 rules: misses come back in two more rounds; spelling is exact; round-2 misses go to the notebook. */
    @Test
    public void missesComeBackTwiceAndSpellingIsGradedExactly() throws Exception {
        MainActivity main = Flows.newUserWithBook();
        SpecializedActivity study = open(main, R.id.rl_specialized);
        for (int i = 0; i < 5; i++) {
            tap(screen(study), R.id.tv_next);
        }
        choose(study, "cat", false);
        assertEquals("dog", shown(study, R.id.tv_word));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12)); // the countdown runs out
        assertEquals(View.VISIBLE, screen(study).findViewById(R.id.ll_next).getVisibility());
        tap(screen(study), R.id.tv_next);
        choose(study, "bird", true);
        choose(study, "fish", true);
        choose(study, "rabbit", true);
        assertEquals("进度: 1/2", text(study, R.id.tv_schedule)); // round 1: cat and dog
        choose(study, "cat", false);
        choose(study, "dog", true);
        choose(study, "cat", true); // round 2: cat once more
        assertEquals(0, LitePal.count(ErrorDb.class));

        assertEquals("n. 猫", shown(study, R.id.tv_chinese));
        spell(study, "cat");
        spell(study, "Dog"); // case counts
        spell(study, "");
        type(study, "fis");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(17)); // graded on timeout
        assertEquals("fish", shown(study, R.id.tv_english));
        tap(screen(study), R.id.tv_next);
        type(study, "rabbit");
        ((EditText) screen(study).findViewById(R.id.et)).onEditorAction(EditorInfo.IME_ACTION_DONE); // the keyboard's Done
        tap(screen(study), R.id.tv_next);
        spell(study, "dog"); // round 1: dog, bird, fish
        spell(study, "brid");
        spell(study, "fish!");
        assertEquals("bird", shown(study, R.id.tv_english)); // round 2 shows the word
        type(study, "b");
        type(study, "bx");
        assertEquals("b", shown(study, R.id.et)); // input off the word is taken back
        spell(study, "bird");
        spell(study, "fi");
        assertEquals("本轮单词学习完毕", toast());
        assertState("cat", 1);
        assertState("rabbit", 1);
        assertState("dog", 2);
        assertState("bird", 3);
        assertState("fish", 3);
        assertEquals(1, LitePal.where("vcVocabulary = ? and sign = 0", "fish").count(NewWordDb.class));
        assertEquals(1, LitePal.count(NewWordDb.class));
    }

    /** J16 rules: the group size comes from UserDb (0 means five); the end of the book starts over. */
    @Test
    public void groupSizeComesFromTheUserAndTheBookStartsOverAtItsEnd() throws Exception {
        MainActivity main = Flows.newUserWithBook();
        setUser("studyNum", 3);
        SpecializedActivity study = open(main, R.id.rl_specialized);
        assertEquals("进度: 1/3", text(study, R.id.tv_schedule));
        setUser("studyNum", 0);
        study = open(main, R.id.rl_specialized);
        assertEquals("进度: 1/5", text(study, R.id.tv_schedule));

        LitePal.updateAll(UnitDb.class, values("present", 1)); // both units unlocked, at the book's last word
        long shelfId = LitePalUtil.getStudyBook().getId();
        LitePalUtil.changeLastUnitG(shelfId, UNIT2);
        LitePalUtil.changeLastWordG(shelfId, "juice");
        study = open(main, R.id.rl_specialized);
        assertEquals("该课本已学完, 已经重置为开始状态", toast());
        assertEquals("cat", shown(study, R.id.tv_word));
        assertEquals("cat", LitePalUtil.getStudyBook().getSpecialized().getWord());
    }

    /** J17: yesterday's words are reviewed when the main screen opens; Back is swallowed, 返回 closes the app. */
    @Test
    public void yesterdaysWordsAreReviewedWhenTheMainScreenOpens() throws Exception {
        MainActivity first = Flows.newUserWithBook();
        while (shadowOf(first).getNextStartedActivity() != null) {
            // the first login's screens are done with
        }
        String bk = bkId();
        LitePalUtil.storageStudyWordG(bk, "dog", 1);
        LitePalUtil.storageStudyWordG(bk, "cat", 2);
        LitePalUtil.storageStudyWordG(bk, "bird", 0); // right at once: not reviewed
        LitePal.updateAll(StudyWordGDb.class, values("date", DateUtil.timeConvertYMD(System.currentTimeMillis() / 1000 - 24 * 3600)));

        MainActivity main = awaitNext(Flows.launch(), MainActivity.class);
        SpecializedActivity study = started(main);
        assertEquals("进度: 1/2", text(study, R.id.tv_schedule));
        study.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(study.isFinishing());
        tap(study, R.id.ll_back);
        assertTrue(study.isFinishing());
        assertEquals(2, shadowOf(study).getResultCode());
        shadowOf(main).receiveResult(study.getIntent(), shadowOf(study).getResultCode(), null);
        assertTrue(main.isFinishing());

        main = awaitNext(Flows.launch(), MainActivity.class); // the user starts the app again
        study = started(main);
        learn(study, "dog", "cat");
        assertEquals("昨日学习单词复习完毕", toast());
        assertEquals("复习完毕", shown(study, R.id.tv_next));
        tap(screen(study), R.id.tv_next);
        assertTrue(study.isFinishing());
        assertEquals(0, LitePalUtil.getYesterdayStudyWord().size());
        main = awaitNext(Flows.launch(), MainActivity.class);
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertNotEquals(SpecializedActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    /** J18: the difficult words are reviewed; none gives a message; no unit chooser here. */
    @Test
    public void reviewsTheDifficultWords() throws Exception {
        MainActivity main = Flows.newUserWithBook();
        SpecializedActivity study = review(main, R.id.ll_0);
        assertEquals("没有生词, 学习新知识吧", toast());
        assertTrue(study.isFinishing());

        LitePalUtil.storageStudyWordG(bkId(), "fish", 2);
        LitePalUtil.storageStudyWordG(bkId(), "cat", 0);
        study = review(main, R.id.ll_0);
        assertEquals(View.GONE, study.findViewById(R.id.tv_select).getVisibility());
        learn(study, "fish");
        assertEquals("单词复习完毕", toast());
        tap(screen(study), R.id.tv_next);
        assertTrue(study.isFinishing());
    }

    /** J19: a practised unit is reviewed, chosen in the unit chooser, resumed on reopening, cleared when done. */
    @Test
    public void reviewsAPractisedUnitAndResumesWhereItWasLeft() throws Exception {
        MainActivity main = Flows.newUserWithBook();
        SpecializedActivity study = review(main, R.id.ll_1);
        assertEquals("请先进行练习吧, 还没有可复习的单元呢.", toast());
        assertTrue(study.isFinishing());
        controller.pause().stop().destroy(); // the screen closes without a record
        assertNull(LitePalUtil.getReviewRecord());

        setUnit(UNIT1, 1, 1);
        setUnit(UNIT2, 1, 1);
        study = review(main, R.id.ll_1);
        assertEquals("当前学习章节: " + UNIT1, text(study, R.id.tv_unit));
        tap(study, R.id.tv_select); // the chooser: the second unit
        RecyclerView units = popup().findViewById(R.id.rv);
        item(units, 1).performClick();
        tap(popup(), R.id.tv_confirm);
        assertEquals("apple", shown(study, R.id.tv_word));
        for (int i = 0; i < 10; i++) {
            tap(screen(study), R.id.tv_next);
        }
        choose(study, "apple", true);
        choose(study, "banana", true);
        leave(); // leaving keeps the unit, the stage and the word
        study = review(main, R.id.ll_1);
        assertEquals("当前学习章节: " + UNIT2, text(study, R.id.tv_unit));
        assertNotNull(screen(study).findViewById(R.id.tv_select_0));
        assertEquals("bread", shown(study, R.id.tv_word));
        assertEquals("进度: 3/10", text(study, R.id.tv_schedule));
        tap(study, R.id.ll_back);

        setUnit(UNIT1, 1, 0); // only the second unit is reviewable now: the record still finds it
        ContentValues record = values("word", "");
        record.put("type", 0);
        LitePal.updateAll(ReviewDb.class, record);
        study = review(main, R.id.ll_1);
        assertEquals("当前学习章节: " + UNIT2, text(study, R.id.tv_unit));
        String[] food = {"apple", "banana", "bread", "egg", "milk", "rice", "water", "orange", "cake", "juice"};
        learn(study, food);
        assertEquals("复习完毕", shown(study, R.id.tv_next));
        tap(screen(study), R.id.tv_next);
        assertNull(LitePalUtil.getReviewRecord());
    }

    /** J20: a word is heard from the cached file, else from the server's file, else through text-to-speech. */
    @Test
    public void wordsAreHeardFromTheCacheTheServerOrSpeech() throws Exception {
        MainActivity main = Flows.newUserWithBook();
        String digest = "846669dfe42a6f1e1590780441ddccef";
        File[] served = {serve("uk/cat"), serve("us/dog"), serve("us/fish"), serve("sentence/" + digest)};
        File cached = new File(Constant.LOCALBASEPATHUS + "bird.mp3");
        try {
            cached.getParentFile().mkdirs();
            Files.write(cached.toPath(), new byte[]{1});
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cached.getPath()), new ShadowMediaPlayer.MediaInfo(500, 0));
            SpecializedActivity study = open(main, R.id.rl_specialized);
            await(() -> "cat".equals(spoken())); // no file on the server: the word is spoken
            tap(screen(study), R.id.ll_uk);
            await(() -> playing(Constant.LOCALBASEPATHUK + "cat.mp3"));
            assertArrayEquals(Files.readAllBytes(served[0].toPath()),
                    Files.readAllBytes(new File(Constant.LOCALBASEPATHUK + "cat.mp3").toPath()));
            tap(screen(study), R.id.tv_next);
            await(() -> playing(Constant.LOCALBASEPATHUS + "dog.mp3"));
            tap(screen(study), R.id.tv_next);
            assertTrue(playing(cached.getPath())); // bird is played from the cache
            MediaPlayUtil.play(study, Constant.LOCALBASEPATHSENTENCE, digest, "The cat is sleeping on the sofa.");
            await(() -> playing(Constant.LOCALBASEPATHSENTENCE + digest + ".mp3"));

            shadowOf((ConnectivityManager) study.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            tap(screen(study), R.id.tv_next);
            assertEquals("fish", spoken()); // offline: spoken, not fetched
            assertFalse(new File(Constant.LOCALBASEPATHUS + "fish.mp3").exists());
        } finally {
            for (File file : served) {
                file.delete();
                file.getParentFile().delete(); // only when empty, as is the audio folder below
            }
            new File("stubs/server/data/audio").delete();
            for (String path : new String[]{cached.getPath(), Constant.LOCALBASEPATHUK + "cat.mp3",
                    Constant.LOCALBASEPATHUS + "dog.mp3", Constant.LOCALBASEPATHSENTENCE + digest + ".mp3"}) {
                new File(path).delete();
            }
        }
    }

    /** J18: a tap on the study screen that closes for want of new words does nothing. */
    @Test
    public void tapsOnAStudyScreenWithNoWordsDoNothing() throws Exception {
        MainActivity main = Flows.newUserWithBook();
        SpecializedActivity study = review(main, R.id.ll_0);
        assertTrue(study.isFinishing());
        for (int id : new int[]{R.id.tv_play, R.id.ll_uk, R.id.tv_next}) {
            tap(screen(study), id);
        }
    }

    /** The unit screen (StudyActivity): error records of removed words leave free slots, so next goes on. */
    @Test
    public void unitStudyGoesOnWhenEveryStoredErrorWordIsGone() throws Exception {
        Flows.newUserWithBook();
        LitePalUtil.storageErrorWord(bkId(), 0, "gone");
        LitePalUtil.storageErrorWord(bkId(), 2, "gone");
        View prepare = view(unitStudy(0, null, UNIT1), PrepareStudyFragment.class);
        assertEquals("cat", ((TextView) prepare.findViewById(R.id.tv_word)).getText().toString());
        tap(prepare, R.id.tv_not);
        tap(prepare, R.id.tv_next);
        assertEquals("dog", ((TextView) prepare.findViewById(R.id.tv_word)).getText().toString());

        View spell = view(unitStudy(2, null, UNIT1), SpellFragment.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(17)); // scored wrong on timeout
        tap(spell, R.id.tv_next);
        assertEquals("n. 狗", ((TextView) spell.findViewById(R.id.tv_chinese)).getText().toString());
    }

    /** The unit screen's review: spelling resumes off its list at the first word; an answer survives a tab switch. */
    @Test
    public void unitReviewKeepsAnAnswerAcrossTabsAndSpellsFromAnyResumeWord() throws Exception {
        Flows.newUserWithBook();
        StudyActivity study = unitStudy(3, "apple", UNIT1); // apple is in Unit 2 only
        View accept = view(study, AcceptFragment.class);
        String meaning = "  " + LitePalUtil.getWord("cat").getWordChinese().split(";")[0];
        for (int id : new int[]{R.id.tv_select_0, R.id.tv_select_1, R.id.tv_select_2, R.id.tv_select_3}) {
            if (((TextView) accept.findViewById(id)).getText().toString().endsWith(meaning)) {
                tap(accept, id);
            }
        }
        View review = view(study, ReviewFragment.class);
        tap(review, R.id.ll_spell);
        assertEquals("n. 猫", ((TextView) view(study, SpellFragment.class).findViewById(R.id.tv_chinese)).getText().toString());
        tap(review, R.id.ll_accept);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertEquals(0, LitePal.count(NewWordDb.class)); // not scored again as missed
        assertEquals(0, LitePal.count(ErrorDb.class));
    }

    // ------------------------------------------------------------------ helpers

    /** Puts an mp3 for the server stand-in to serve, and lets the player take it. */
    private static File serve(String name) throws Exception {
        File file = new File("stubs/server/data/audio/" + name + ".mp3");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), name.getBytes(StandardCharsets.UTF_8));
        String local = name.startsWith("uk/") ? Constant.LOCALBASEPATHUK : name.startsWith("us/") ? Constant.LOCALBASEPATHUS
                : Constant.LOCALBASEPATHSENTENCE;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local + file.getName()), new ShadowMediaPlayer.MediaInfo(500, 0));
        return file;
    }

    private static String spoken() {
        return shadowOf(MyApp.textToSpeech).getLastSpokenText();
    }

    /** Whether the app's player is playing this file. */
    private static boolean playing(String path) {
        try {
            Field field = MediaPlayUtil.class.getDeclaredField("mediaPlayer");
            field.setAccessible(true);
            ShadowMediaPlayer player = shadowOf((MediaPlayer) field.get(null));
            return player.getState() == ShadowMediaPlayer.State.STARTED
                    && DataSource.toDataSource(path).equals(player.getDataSource());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static ActivityController<SpecializedActivity> controller;

    /** Brings up the study screen {@code from} started. */
    private static SpecializedActivity started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (!SpecializedActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(from).getNextStartedActivity(); // Robolectric keeps one queue for all screens
        }
        controller = Robolectric.buildActivity(SpecializedActivity.class, intent).setup();
        return controller.get();
    }

    /** Taps 返回 on the study screen shown last and lets it go through its pause. */
    private static void leave() {
        tap(controller.get(), R.id.ll_back);
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }

    private static SpecializedActivity open(MainActivity main, int id) {
        tap(main, id);
        return started(main);
    }

    /** 复习 on the home tab, then 生词复习 (ll_0) or 单词复习 (ll_1), then 确定. */
    private static SpecializedActivity review(MainActivity main, int option) {
        tap(main, R.id.rl_review);
        View pop = popup();
        tap(pop, option);
        tap(pop, R.id.tv_confirm);
        return started(main);
    }

    /** Goes through the three stages answering every word right, checking the words asked. */
    private static void learn(SpecializedActivity study, String... words) {
        for (String word : words) {
            assertEquals(word, shown(study, R.id.tv_word));
            tap(screen(study), R.id.tv_next);
        }
        for (String word : words) {
            choose(study, word, true);
        }
        for (String word : words) {
            spell(study, word);
        }
    }

    /** Opens the unit screen (StudyActivity) in mode tag over a way of the book holding these units, resuming at word. */
    private static StudyActivity unitStudy(int tag, String word, String... units) {
        BookWayDb way = new BookWayDb();
        way.setStudyType(tag);
        way.setWord(word);
        for (String unit : units) {
            way.getUnitDbs().add(LitePalUtil.getUnit(unit));
        }
        ReflectionHelpers.setField(way, "bookDb", LitePalUtil.getStudyBook());
        way.save();
        return Robolectric.buildActivity(StudyActivity.class, new Intent().putExtra("tag", tag)).setup().get();
    }

    private static View view(Activity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The view of the stage the study screen shows. */
    private static View screen(SpecializedActivity study) {
        for (Fragment f : study.getFragmentManager().getFragments()) {
            if (!f.isHidden() && f.getView() != null) {
                return f.getView();
            }
        }
        throw new AssertionError("no stage shows");
    }

    private static String shown(SpecializedActivity study, int id) {
        return ((TextView) screen(study).findViewById(id)).getText().toString();
    }

    /** Checks the word asked, picks its meaning (or another) and taps 下一个. */
    private static void choose(SpecializedActivity study, String word, boolean right) {
        assertEquals(word, shown(study, R.id.tv_word));
        View v = screen(study);
        String meaning = LitePalUtil.getWord(word).getWordChinese().split(";")[0];
        for (int id : new int[]{R.id.tv_select_0, R.id.tv_select_1, R.id.tv_select_2, R.id.tv_select_3}) {
            if (((TextView) v.findViewById(id)).getText().toString().endsWith("  " + meaning) == right) {
                tap(v, id);
                tap(v, R.id.tv_next);
                return;
            }
        }
        throw new AssertionError("no such option");
    }

    private static void type(SpecializedActivity study, String text) {
        ((EditText) screen(study).findViewById(R.id.et)).setText(text);
    }

    /** Types the answer, taps 确定, then 下一个. */
    private static void spell(SpecializedActivity study, String answer) {
        type(study, answer);
        tap(screen(study), R.id.tv_ok);
        tap(screen(study), R.id.tv_next);
    }

    private static void assertState(String word, int wordState) {
        assertEquals(1, LitePal.where("word = ? and wordState = ?", word, String.valueOf(wordState)).count(StudyWordGDb.class));
    }

    private static String bkId() {
        return LitePalUtil.getStudyBook().getBkId();
    }

    private static ContentValues values(String key, Object value) {
        ContentValues values = new ContentValues();
        values.put(key, String.valueOf(value));
        return values;
    }

    private static void setUser(String field, int value) {
        LitePal.updateAll(UserDb.class, values(field, value));
    }

    private static void setUnit(String unit, int present, int practice) {
        ContentValues values = values("present", present);
        values.put("practice", practice);
        LitePal.updateAll(UnitDb.class, values, "unit = ?", unit);
    }
}
