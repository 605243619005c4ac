/*
 * These tests check how books and the new-word list are stored, using the test server and the
 * LitePal database. signIn registers and logs in a fresh account, stores the reply and sets the
 * shared Constant.TOKEN that later server calls send. addBook runs BookUtil's add path and waits
 * for its callback. The book test reads the book's JSON file itself and compares the stored units,
 * words and order against it. It then checks adding the book a second time and marking it with 2.
 * The other tests drop a unit that has no meanings, and walk the new-word update column through
 * upload and removal.
 */
package com.example.word;

import android.app.Activity;
import android.widget.TextView;

import com.example.word.bean.UserBean;
import com.example.word.constant.Constant;
import com.example.word.db.BookDb;
import com.example.word.db.NewWordDb;
import com.example.word.db.SpecializedDb;
import com.example.word.db.UnitDb;
import com.example.word.db.WordDb;
import com.example.word.util.BookUtil;
import com.example.word.util.GsonUtil;
import com.example.word.util.LitePalUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;


import static com.example.word.Support.*;
import static org.junit.Assert.*;

/** The storage rules the jobs rest on, through util/BookUtil and util/LitePalUtil. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    /** A new account, logged in on the server, stored locally as the login screen stores the reply. */
    static UserBean signIn() throws Exception {
        startServer();
        String phone = newPhone();
        registerOnServer(phone, "123456");
        UserBean user = GsonUtil.GsonToBean(callServer("/user/userLogin", null, "name", phone, "password", "123456"), UserBean.class);
        LitePalUtil.setUser(user);
        // The token is read back from the stored user, not from the reply, so later calls use the
        // copy that was actually saved.
        Constant.TOKEN = LitePalUtil.getUser().getToken();
        return user;
    }

    /** Adds a book as the screens do (ADDBOOK, the zip, its file) and waits for BookUtil's answer. */
    static boolean addBook(Activity activity, String bkId) {
        // A one-element array lets the lambda write the answer; null means BookUtil has not
        // answered yet.
        Boolean[] result = new Boolean[1];
        BookUtil util = new BookUtil(new TextView(activity));
        util.setInterface(ok -> result[0] = ok);
        util.addBook(activity, bkId, 1);
        // Waits until the callback has filled the slot, so the unboxing on return does not meet a
        // null.
        await(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void aBookStoredFromItsFileReadsBackUnitByUnitInTheFilesOrder() throws Exception {
        signIn();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(addBook(activity, "1001"));

        String json = new String(Files.readAllBytes(Paths.get("stubs/server/data/books/1001.json")), StandardCharsets.UTF_8);
        // The JSON starts after the file's first line; the kept newline is read as whitespace.
        JsonObject file = JsonParser.parseString(json.substring(json.indexOf('\n'))).getAsJsonObject();
        List<String> unitNames = new ArrayList<>();
        List<List<String>> unitWords = new ArrayList<>();
        for (JsonElement unit : file.getAsJsonArray("unitWord")) {
            unitNames.add(unit.getAsJsonObject().get("unit").getAsString());
            List<String> words = new ArrayList<>();
            for (JsonElement word : unit.getAsJsonObject().getAsJsonArray("wordEntities")) {
                words.add(word.getAsJsonObject().get("vcVocabulary").getAsString());
            }
            unitWords.add(words);
        }

        BookDb book = LitePalUtil.getStudyBook();
        assertEquals("1001", book.getBkId());
        // 20 is the book's whole word count, and the WordDb count after the second add must match
        // it.
        assertEquals(20, book.getBkItemNum());
        SpecializedDb specialized = book.getSpecialized();
        assertEquals(unitNames.get(0), specialized.getUnit());
        assertEquals(unitWords.get(0).get(0), specialized.getWord());
        List<UnitDb> units = specialized.getUnits();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < units.size(); i++) {
            UnitDb unit = units.get(i);
            names.add(unit.getUnit());
            // Positions follow the file's order, starting at 0.
            assertEquals(i, unit.getPosition());
            // Only the first unit starts unlocked (present 1); every later unit starts at 0.
            assertEquals(i == 0 ? 1 : 0, unit.getPresent());
            List<String> words = new ArrayList<>();
            for (WordDb word : unit.getWord()) {
                words.add(word.getVcVocabulary());
            }
            assertEquals(unitWords.get(i), words);
            // num must equal the number of words actually stored for the unit.
            assertEquals(words.size(), unit.getNum());
        }
        assertEquals(unitNames, names);
        WordDb cat = LitePalUtil.getWord("cat");
        assertEquals("n. 猫", cat.getWordChinese());
        assertEquals("The cat is sleeping on the sofa.", cat.getSentence().get(0).getEnglish());

        // Adding it again finds it stored: no second copy.
        assertTrue(addBook(activity, "1001"));
        // Both counts stay at one book and 20 words, so the second add found the stored book and
        // copied nothing.
        assertEquals(1, LitePal.count(BookDb.class));
        assertEquals(20, LitePal.count(WordDb.class));

        // Marked 2, the row is an introduction only: not on the shelf as a book, not current.
        LitePalUtil.updateBook("1001", 2);
        // With the mark set to 2, getBook and getStudyBook both give null, while getIntro still
        // finds the same row by id.
        assertNull(LitePalUtil.getBook("1001"));
        assertNull(LitePalUtil.getStudyBook());
        assertEquals(book.getId(), LitePalUtil.getIntro("1001").getId());
    }

    /** A unit whose words all lack a meaning is left out, and the rest of the book is still stored. */
    @Test
    public void aUnitWithoutMeaningsIsLeftOutAndTheBookStored() throws Exception {
        signIn();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String json = new String(Files.readAllBytes(Paths.get("stubs/server/data/books/1002.json")), StandardCharsets.UTF_8);
        JsonObject file = JsonParser.parseString(json.substring(json.indexOf('\n'))).getAsJsonObject();
        // The unit count is taken before "Unit 9" is added, because that unit must not be stored.
        int units = file.getAsJsonArray("unitWord").size();
        // The extra unit's only word has an empty wordChinese, so no word in it has a meaning.
        file.getAsJsonArray("unitWord").add(JsonParser.parseString(
                "{\"unit\":\"Unit 9\",\"wordEntities\":[{\"vcVocabulary\":\"zzz\",\"wordChinese\":\"\",\"sentenceDbs\":[]}]}"));
        // The book's zip as a download left it where the app keeps books.
        File zip = new File(Constant.LOCALBASEPATHBOOK + "1002.zip");
        // The zip is named after the book id and holds one entry, 1002.txt, with the edited JSON
        // and no leading line.
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("1002.txt"));
            out.write(file.toString().getBytes(StandardCharsets.UTF_8));
        }
        assertTrue(addBook(activity, "1002"));
        assertEquals(units, LitePalUtil.getStudyBook().getSpecialized().getUnits().size());
    }

    /** update: 0 uploaded, 1 waiting for upload, 2 removed but the removal not yet uploaded. */
    @Test
    public void theUpdateColumnKeepsRemovalsHiddenUntilUploadedThenPurges() {
        assertTrue(LitePalUtil.storageNewWord("cat", "n. 猫", "[kæt]", "[kæt]", "", 0));
        // Storing the same word again returns false and adds no row.
        assertFalse(LitePalUtil.storageNewWord("cat", "n. 猫", "[kæt]", "[kæt]", "", 0));
        assertTrue(LitePalUtil.storageNewWord("dog", "n. 狗", "[dɒɡ]", "[dɔːɡ]", "", 0));
        assertEquals(2, LitePalUtil.getNewWord().size());
        // initNewWord marks the waiting rows as uploaded, so getNewWord() then lists none.
        LitePalUtil.initNewWord();
        assertEquals(0, LitePalUtil.getNewWord().size());

        // Removal keeps the row and sets update to 2. getNewWord(0) and getNewWordAll hide it, but
        // getNewWord() still lists it so the removal can be uploaded.
        LitePalUtil.deleteNewWord("cat", 0);
        List<NewWordDb> shown = LitePalUtil.getNewWord(0);
        assertEquals(1, shown.size());
        assertEquals("dog", shown.get(0).getVcVocabulary());
        assertEquals(1, LitePalUtil.getNewWordAll().size());
        assertEquals(2, LitePalUtil.getNewWord().get(0).getUpdate());
        LitePalUtil.initNewWord();
        // Once the removal counts as uploaded, the row is deleted, leaving only dog.
        assertEquals(1, LitePal.count(NewWordDb.class));

        // A word removed and added again before the upload comes back as waiting.
        LitePalUtil.deleteNewWord("dog", 0);
        // Storing a word that is waiting to be removed returns true and shows it again, with
        // update back at 1.
        assertTrue(LitePalUtil.storageNewWord("dog", "n. 狗", "[dɒɡ]", "[dɔːɡ]", "", 0));
        assertEquals(1, LitePalUtil.getNewWord(0).size());
        assertEquals(1, LitePalUtil.getNewWord().get(0).getUpdate());
    }
}
