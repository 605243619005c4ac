/*
 * Tests the main screen's notebook tab (position 2) and dictionary tab (position 3) against the
 * test server. userWithNewWords seeds an account by uploading new-word records before the app logs
 * in, so the first sync restores them. The helpers read a tab's RecyclerView back as strings: rows
 * takes each row's word or, for a date header, its time text, and row finds a word's view by its
 * index in that list.
 */
package com.example.word;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.word.db.NewWordDb;
import com.example.word.db.SearchWordDb;
import com.example.word.util.LitePalUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static com.example.word.Support.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J25–J28: the new-word notebook and the offline dictionary on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class NotebookTest {
    /** A new account whose earlier device uploaded these new words (word, meaning, sign, date). */
    private static String userWithNewWords(String... words) throws Exception {
        startServer();
        String phone = newPhone();
        registerOnServer(phone, "123456");
        JsonObject me = loginOnServer(phone, "123456");
        JsonArray list = new JsonArray();
        // Words come four values at a time (word, meaning, sign, date), so the argument count must
        // be a multiple of four or words[i + 3] runs past the end.
        for (int i = 0; i < words.length; i += 4) {
            JsonObject word = new JsonObject();
            word.addProperty("vcVocabulary", words[i]);
            word.addProperty("wordChinese", words[i + 1]);
            // Phonetics are built from the word, so each test can predict them, for example
            // [uk-apple].
            word.addProperty("uk", "[uk-" + words[i] + "]");
            word.addProperty("us", "[us-" + words[i] + "]");
            // In the tests below, sign 0 words show under ll_recite and sign 1 words under
            // ll_test.
            word.addProperty("sign", Integer.parseInt(words[i + 2]));
            word.addProperty("date", words[i + 3]);
            list.add(word);
        }
        callServer("/user/user/loadUserWrongWord", me.get("token").getAsString(),
                "uid", me.get("id").getAsString(), "jsonStr", list.toString());
        return phone;
    }

    /** Shows the main-screen tab and returns its fragment's view. */
    static View tab(MainActivity main, int tabId, int position) {
        tap(main, tabId);
        // The fragment is looked up by the tag that equals its position, for example "2" for the
        // notebook.
        return main.getFragmentManager().findFragmentByTag(String.valueOf(position)).getView();
    }

    /** The list's rows: date headers and words. */
    private static List<String> rows(View fragment) {
        List<String> texts = new ArrayList<>();
        RecyclerView rv = fragment.findViewById(R.id.rv);
        // Rows are read until item returns null, which ends the list that is shown.
        for (int i = 0; item(rv, i) != null; i++) {
            View row = item(rv, i);
            TextView word = row.findViewById(R.id.tv_word);
            // Date headers have no tv_word, so their tv_time text stands in for the row.
            texts.add((word != null ? word : (TextView) row.findViewById(R.id.tv_time)).getText().toString());
        }
        return texts;
    }

    private static View row(View fragment, String word) {
        RecyclerView rv = fragment.findViewById(R.id.rv);
        return item(rv, rows(fragment).indexOf(word));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void newWordsAreListedBySourceUnderTheirDatesAndPlay() throws Exception {
        // Three sign 0 words, two of them on the same day, and one sign 1 word on another day.
        String phone = userWithNewWords("apple", "n. 苹果;苹果树", "0", "2024-09-01 08:00",
                "baby", "n. 婴儿", "0", "2024-09-02 09:00",
                "banana", "n. 香蕉", "0", "2024-09-01 10:00",
                "cat", "n. 猫", "1", "2024-09-03 11:00");
        MainActivity main = Flows.loginWithBook(phone, "123456");
        View notebook = tab(main, R.id.ll_notebook, 2);

        tap(notebook, R.id.ll_recite);
        // Newest first; words of one day gather under its header wherever they fall.
        assertEquals(asList("2024-09-01", "banana", "apple", "2024-09-02", "baby"), rows(notebook));
        View apple = row(notebook, "apple");
        // The meaning is split after its semicolon onto a new line.
        assertEquals("n. 苹果;\n苹果树", text(apple, R.id.tv_paraphrase));
        assertEquals("英式: [uk-apple]", text(apple, R.id.tv_uk));
        assertEquals("美式: [us-apple]", text(apple, R.id.tv_us));
        tap(apple, R.id.ll_uk);
        // Speech reaches the TextToSpeech shadow later, so the test waits for the spoken text.
        await(() -> "apple".equals(shadowOf(MyApp.textToSpeech).getLastSpokenText()));

        tap(notebook, R.id.ll_test);
        // ll_test lists only the sign 1 word under its date.
        assertEquals(asList("2024-09-03", "cat"), rows(notebook));
        tap(notebook, R.id.ll_search);
        assertEquals(asList(), rows(notebook));
        // None of the seeded words belong to ll_search, so the list is empty and the toast says
        // so.
        assertEquals("没有生词棒棒哒!~~~", toast());
    }

    /** The new-word query's result event lists the tab's words anew, each once. */
    @Test
    public void aReloadedListShowsEachWordOnce() throws Exception {
        String phone = userWithNewWords("apple", "n. 苹果", "0", "2024-09-01 08:00");
        MainActivity main = Flows.loginWithBook(phone, "123456");
        View notebook = tab(main, R.id.ll_notebook, 2);
        tap(notebook, R.id.ll_recite);
        // The word is stored locally without the list changing, so only the reload below can show
        // it.
        LitePalUtil.storageNewWord("cat", "n. 猫", "", "", "", 0); // missed meanwhile
        LitePalUtil.getNewWordAsync(0);
        await(() -> rows(notebook).contains("cat"));
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // cat, dated today, comes first, and apple still appears once after the reload.
        assertEquals(asList(today, "cat", "2024-09-01", "apple"), rows(notebook));
    }

    @Test
    public void tickedWordsAreDeletedAndLeaveTheServerAtTheNextSync() throws Exception {
        String phone = userWithNewWords("apple", "n. 苹果", "0", "2024-09-01 08:00",
                "baby", "n. 婴儿", "0", "2024-09-01 09:00", "cat", "n. 猫", "1", "2024-09-03 11:00");
        MainActivity main = Flows.loginWithBook(phone, "123456");
        View notebook = tab(main, R.id.ll_notebook, 2);
        tap(notebook, R.id.ll_recite);

        tap(notebook, R.id.tv_compile);
        assertEquals("取消编辑", text(notebook, R.id.tv_compile));
        assertEquals(View.VISIBLE, row(notebook, "apple").findViewById(R.id.iv_select).getVisibility());
        // Delete with nothing ticked leaves the list as it was.
        tap(notebook, R.id.ll_delete);
        assertEquals(asList("2024-09-01", "baby", "apple"), rows(notebook));
        tap(row(notebook, "apple"), R.id.iv_select);
        tap(notebook, R.id.ll_delete);
        // Deleting the ticked apple also leaves edit mode, so the button reads 编辑 again and the
        // delete bar hides.
        assertEquals(asList("2024-09-01", "baby"), rows(notebook));
        assertEquals("编辑", text(notebook, R.id.tv_compile));
        assertEquals(View.GONE, notebook.findViewById(R.id.ll_delete).getVisibility());

        // The next start syncs: the deletion goes to the server, then the row is purged.
        LoginActivity login = Flows.launch();
        // The login screen finishes by itself once the saved session has synced.
        await(login::isFinishing);
        assertEquals(0, LitePal.where("vcVocabulary = ?", "apple").count(NewWordDb.class));
        // baby stays locally, with update 0 after the sync.
        assertEquals(0, LitePal.where("vcVocabulary = ?", "baby").findFirst(NewWordDb.class).getUpdate());
        JsonObject me = loginOnServer(phone, "123456");
        String restored = callServer("/user/user/downLoadFromSystem", me.get("token").getAsString(),
                "uid", me.get("id").getAsString());
        JsonArray words = JsonParser.parseString(restored).getAsJsonObject().getAsJsonObject("data")
                .getAsJsonArray("userWrongWords");
        // The server now keeps only baby and cat.
        assertEquals(2, words.size());
        assertFalse(words.toString().contains("apple"));
    }

    @Test
    public void theDictionarySuggestsByPrefixAndAddsAWordToTheNotebookOnce() throws Exception {
        startServer();
        String phone = newPhone();
        registerOnServer(phone, "123456");
        MainActivity main = Flows.loginWithBook(phone, "123456");
        // The dictionary is imported when the main screen shows.
        await(() -> LitePal.count(SearchWordDb.class) > 0 && main.findViewById(R.id.ll).getVisibility() == View.GONE);
        View search = tab(main, R.id.ll_search, 3);
        TextView et = search.findViewById(R.id.et);

        et.setText("zz");
        // A prefix with no match gives an empty list; ba gives baby then banana.
        assertEquals(asList(), rows(search));
        et.setText("ba");
        assertEquals(asList("baby", "banana"), rows(search));
        et.setText("app");
        assertEquals(asList("apple"), rows(search));
        row(search, "apple").performClick();
        idle();
        View detail = search.findViewById(R.id.ll_detail);
        // Picking a suggestion opens the detail panel with the word's meaning and phonetic, and
        // speaks the word.
        assertEquals(View.VISIBLE, detail.getVisibility());
        assertEquals("apple", text(detail, R.id.tv_word));
        assertEquals("n. 苹果;\n苹果树", text(detail, R.id.tv_chinese));
        assertEquals("英式: [ˈæpl]", text(detail, R.id.tv_uk));
        await(() -> "apple".equals(shadowOf(MyApp.textToSpeech).getLastSpokenText()));

        tap(search, R.id.tv_add);
        assertEquals("加入生词库成功", toast());
        tap(search, R.id.tv_add);
        // A second add of the same word is refused with a toast instead of storing a duplicate.
        assertEquals("已加入, 无需重复添加", toast());
        tap(search, R.id.iv_clear);
        assertEquals("", et.getText().toString());
        assertEquals(View.GONE, search.findViewById(R.id.ll_detail).getVisibility());
        // Clearing empties the field, hides the detail and drops the suggestions.
        assertEquals(asList(), rows(search));

        View notebook = tab(main, R.id.ll_notebook, 2);
        tap(notebook, R.id.ll_search);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The word added from the dictionary shows under ll_search, dated today.
        assertEquals(asList(today, "apple"), rows(notebook));
        // A deleted word can be added again.
        tap(notebook, R.id.tv_compile);
        tap(row(notebook, "apple"), R.id.iv_select);
        tap(notebook, R.id.ll_delete);
        assertEquals(asList(), rows(notebook));
        search = tab(main, R.id.ll_search, 3);
        ((TextView) search.findViewById(R.id.et)).setText("apple");
        row(search, "apple").performClick();
        tap(search, R.id.tv_add);
        // The earlier deletion does not block adding the same word again.
        assertEquals("加入生词库成功", toast());
        notebook = tab(main, R.id.ll_notebook, 2);
        assertEquals(asList(today, "apple"), rows(notebook));
        // Showing the dictionary again starts from an empty search.
        search = tab(main, R.id.ll_search, 3);
        assertEquals("", text(search, R.id.et));
        assertEquals(View.GONE, search.findViewById(R.id.ll_detail).getVisibility());
    }
}
