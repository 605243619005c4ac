/*
 * Static helpers wrap the app's LitePal tables with lookups, counts, soft deletes and writes for
 * users, books, word lists, study records, study time, test history, orders and book types.
 * Several tables carry an integer update column. Rows with a non-zero value are returned by the
 * pending-upload queries such as getUpdateTime and getNewWord(), and the init methods reset them
 * to 0; for new words and history tests the value 2 marks a removed row that list queries skip and
 * initNewWord or initHistory purge. Study progress lives in StudyWordDb, with one flag column per
 * study type, and in StudyWordGDb, with one row per book and word holding wordState as type + 1
 * plus a review flag. The current book is the BookDb row with atPresent 1, switched through
 * changeStudyBook, and daily study time accumulates through the shared MyApp.RECORDTIME and
 * MyApp.STARTTIME fields.
 */
package com.example.word.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.example.word.MyApp;
import com.example.word.bean.ClassifyBean;
import com.example.word.bean.UserBean;
import com.example.word.bean.WordNumBean;
import com.example.word.db.AgreementDb;
import com.example.word.db.BookDb;
import com.example.word.db.BookTypeDb;
import com.example.word.db.BookWayDb;
import com.example.word.db.CrashDb;
import com.example.word.db.ErrorDb;
import com.example.word.db.HistoryTestDb;
import com.example.word.db.NewWordDb;
import com.example.word.db.PriceRecordDb;
import com.example.word.db.ReviewDb;
import com.example.word.db.SearchWordDb;
import com.example.word.db.SentenceDb;
import com.example.word.db.SpecializedDb;
import com.example.word.db.StudyTimeDb;
import com.example.word.db.StudyWordDb;
import com.example.word.db.StudyWordGDb;
import com.example.word.db.TestDb;
import com.example.word.db.UnitDb;
import com.example.word.db.UnitRecordDb;
import com.example.word.db.UserDb;
import com.example.word.db.WordDb;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;
import org.litepal.crud.callback.FindMultiCallback;

/**
 * 对数据库进行操作的工具类
 */


public class LitePalUtil {

    /**
     * 用户
     */
    public static UserDb getUser() {
        // Returns the first UserDb row, or null when none is stored. changeUser and
        // getYesterdayStudyWord dereference this result directly, so a user must be saved before
        // calling them.
        return LitePal.findFirst(UserDb.class);
    }


    /**
     * 清空所有表
     */
    public static void deleteDb() {
        // Each table is cleared by its own call, so a failure midway leaves the earlier tables
        // empty and the later ones intact. ErrorDb and SearchWordDb are not in this list, so their
        // rows survive this call.
        LitePal.deleteAll(UserDb.class);
        LitePal.deleteAll(BookDb.class);
        LitePal.deleteAll(BookWayDb.class);
        LitePal.deleteAll(SpecializedDb.class);
        LitePal.deleteAll(UnitDb.class);
        LitePal.deleteAll(WordDb.class);
        LitePal.deleteAll(SentenceDb.class);
        LitePal.deleteAll(NewWordDb.class);
        LitePal.deleteAll(StudyWordDb.class);
        LitePal.deleteAll(StudyWordGDb.class);
        LitePal.deleteAll(StudyTimeDb.class);
        LitePal.deleteAll(UnitRecordDb.class);
        LitePal.deleteAll(HistoryTestDb.class);
        LitePal.deleteAll(TestDb.class);
        LitePal.deleteAll(ReviewDb.class);
        LitePal.deleteAll(BookTypeDb.class);
        LitePal.deleteAll(PriceRecordDb.class);
        LitePal.deleteAll(CrashDb.class);
        LitePal.deleteAll(AgreementDb.class);
    }

    /**
     * 通过单元名称获取单元信息
     * @param name 单元名称
     */
    public static UnitDb getUnit(String name) {
        // A null name is swapped for an empty string so the where clause always gets a non-null
        // argument; the lookup then returns the first unit whose unit column equals it, or null.
        if (name == null) name = "";
        return LitePal.where("unit = ?", name).findFirst(UnitDb.class);
    }

    /**
     * 根据单词名称获取单词信息
     * @param vcVocabulary 单词
     */
    public static WordDb getWord(String vcVocabulary) {
        // Null and empty input return null without touching the database; the TextUtils check
        // alone already covers both cases.
        if (vcVocabulary == null ||
                TextUtils.isEmpty(vcVocabulary)) return null;
        return LitePal.where("vcVocabulary = ?", vcVocabulary).findFirst(WordDb.class);
    }

    /**
     * 根据id获取单词信息
     * @param id id
     */
    public static WordDb getWord(long id) {
        // The id is passed as text because LitePal's where arguments are strings; the result is
        // null when no word has this id.
        return LitePal.where("id = ?", String.valueOf(id)).findFirst(WordDb.class);
    }

    /**
     * 获取记录的学习时长
     */
    private static StudyTimeDb getStudyTime(String date) {
        // Exact match on the date string, so callers must format the date the same way it was
        // stored; storageStudyTime uses DateUtil.timeConvertYMD for both.
        return LitePal.where("date = ?", date).findFirst(StudyTimeDb.class);
    }

    /**
     * 获取记录的学习时长
     */
    public static List<StudyTimeDb> getStudyTime() {
        return LitePal.findAll(StudyTimeDb.class);
    }

    /**
     * Runs findAll off the calling thread and hands the full list to a MessageWrap posted on the
     * default EventBus, so results reach only subscribers registered for that message; nothing is
     * returned here.
     */
    public static void getStudyTimeAsync() {
        LitePal.findAllAsync(StudyTimeDb.class)
                .listen(new FindMultiCallback() {
                    @Override
                    public void onFinish(List allDataList) {
                        EventBus.getDefault().post(
                                MessageWrap.getInstance(allDataList));
                    }
                });
    }

    /**
     * 获取所有没上传的记录的当天学习时长
     */
    public static List<StudyTimeDb> getUpdateTime() {
        // storageStudyTime sets update to 1 on every write and initStudyTime resets it to 0, so
        // this returns each day touched since the last reset.
        return LitePal.where("update != ?", String.valueOf(0))
                .find(StudyTimeDb.class);
    }

    /**
     * 根据年份获取该年份的所有记录的学习时长
     * @param year 年份
     */
    public static List<StudyTimeDb> getAllStudyTime(String year) {
        // Prefix match: the year text followed by % matches any stored date string that starts
        // with it, so the year must be written exactly as stored dates begin.
        return LitePal.where("date like ?", year + "%")
                .find(StudyTimeDb.class);
    }

    /**
     * 获取七天记录的学习时长
     */
    public static List<StudyTimeDb> getWeekStudyTimes() {
        // Takes up to seven rows whose date is not after today, newest id first. Days with no row
        // are simply absent, unlike getWeekStudyTime, and the date comparison is done on the
        // stored text.
        return LitePal.where("date <= ?", DateUtil.timeConvertYMD(System.currentTimeMillis() / 1000))
                .order("id desc").limit(7).find(StudyTimeDb.class);
    }

    /**
     * 获取七天记录的学习时长
     */
    public static List<StudyTimeDb> getWeekStudyTime() {
        List<StudyTimeDb> beans = new ArrayList<>();
        // Counts down from 6 so the list runs oldest to newest: index 0 is six days ago and index
        // 6 is today, each day being now minus i times 86400 seconds.
        for (int i = 6; i >= 0; i--) {
            String date = DateUtil.timeConvertYMD(System.currentTimeMillis() / 1000 - (i * 24 * 3600));
            StudyTimeDb bean = LitePal.where("date = ?", date)
                    .findFirst(StudyTimeDb.class);
            // A day without a stored row gets an unsaved placeholder with timer 0, so the result
            // always has exactly seven entries.
            if (bean == null) {
                bean = new StudyTimeDb();
                bean.setDate(date);
                bean.setTimer(0);
            }
            beans.add(bean);
        }

        return beans;
    }

    /**
     * 获取新词本
     * @param vcVocabulary 英文词汇
     * @param sign 区分单词和句子标识 默认：0 单词；1 句子
     */
    private static NewWordDb getNewWord(String vcVocabulary, int sign) {
        // sign is compared as text, 0 for words and 1 for sentences, so the same vocabulary can
        // exist once as each. This lookup ignores update, so it also finds removed entries, which
        // storageNewWord relies on to revive them.
        return LitePal.where("vcVocabulary = ? and sign = ?", vcVocabulary, String.valueOf(sign))
                .findFirst(NewWordDb.class);
    }

    /**
     * 删除新词本
     * @param vcVocabulary 单词
     * @param sign 0单词1句子
     */
    public static void deleteNewWord(String vcVocabulary, int sign) {
        // Soft delete: the row stays with update 2, which getNewWordAll and getNewWord(int) skip
        // and initNewWord later removes for good.
        ContentValues values = new ContentValues();
        values.put("update", 2);
        LitePal.updateAll(NewWordDb.class, values, "vcVocabulary = ? and sign = ?",
                vcVocabulary, String.valueOf(sign));
    }

    /**
     * 获取所有没上传的新词本
     */
    public static List<NewWordDb> getNewWord() {
        // Returns every row with a pending change, including ones marked removed (update 2), so
        // both additions and removals come from one list.
        return LitePal.where("update != ?", String.valueOf(0))
                .find(NewWordDb.class);
    }

    /**
     * 获取全部新词本
     */
    public static List<NewWordDb> getNewWordAll() {
        // Excludes only removed rows; rows with update 0 and 1 are both returned, for words and
        // sentences alike.
        return LitePal.where("update != ?", String.valueOf(2))
                .find(NewWordDb.class);
    }

    /**
     * 获取全部新词本去重
     */
    public static List<NewWordDb> getNewWordDistinct() {
        List<NewWordDb> newWords = new ArrayList<>();
        // The raw SQL names the table newworddb directly, so it must track the table LitePal
        // creates for NewWordDb; each distinct vocabulary is then re-fetched as a full row.
        Cursor cursor = LitePal.findBySQL("select Distinct vcVocabulary FROM newworddb order by id desc");
        while (cursor.moveToNext()) {
            // No update or sign filter is applied, so removed entries and sentences are included;
            // for a vocabulary stored more than once, the row findFirst returns is used.
            NewWordDb word = LitePal.where("vcVocabulary = ?",
                    cursor.getString(cursor.getColumnIndex("vcvocabulary")))
                    .findFirst(NewWordDb.class);
            // Stops at the first vocabulary that cannot be fetched instead of skipping it, so
            // later vocabularies are left out of the result.
            if (word == null) break;
            newWords.add(word);
        }
        // The caller owns the Cursor returned by findBySQL, so it is closed here once every row
        // has been read.
        cursor.close();

        return newWords;
    }

    /**
     * 获取新词本
     * @param sign 0单词1句子
     */
    public static List<NewWordDb> getNewWord(int sign) {
        // Newest first by id; removed entries (update 2) are left out.
        return LitePal.where("sign = ? and update != ?", String.valueOf(sign), String.valueOf(2))
                .order("id desc")
                .find(NewWordDb.class);
    }

    /**
     * Runs the same query as getNewWord(int) asynchronously; the list is posted through
     * MessageWrap.getInstance with a second argument of true, and callers receive it in their
     * EventBus subscribers rather than as a return value.
     */
    public static void getNewWordAsync(int sign) {
        LitePal.where("sign = ? and update != ?", String.valueOf(sign), String.valueOf(2))
                .order("id desc")
                .findAsync(NewWordDb.class)
                .listen(new FindMultiCallback() {
                    @Override
                    public void onFinish(List allDataList) {
                        EventBus.getDefault().post(
                                MessageWrap.getInstance(allDataList, true));
                    }
                });
    }

    /**
     * 获取学习/复习记录
     * @param bookId 书本id
     * @param word 单词
     * @param type 类型 0：已学，1：默写，2：拼写，3：复习默写
     */
    private static StudyWordDb getStudyWord(String bookId, String word, int type) {
        // Each study type maps to its own flag column, and a type outside 0 to 3 keeps the default
        // prepare. Example: type 2 builds "bookId = ? and word = ? and spell = ?" with 1 as the
        // third argument. The column name comes only from these fixed literals, never from caller
        // text.
        String column = "prepare";
        switch (type) {
            case 0:
                column = "prepare";
                break;
            case 1:
                column = "accept";
                break;
            case 2:
                column = "spell";
                break;
            case 3:
                column = "review";
                break;
        }

        return LitePal.where("bookId = ? and word = ? and " + column + " = ?", bookId, word, String.valueOf(1))
                .findFirst(StudyWordDb.class);
    }

    /**
     * 获取当天学习的所有单词
     */
    public static List<StudyWordDb> getStudyWord() {
        List<StudyWordDb> words = new ArrayList<>();
        // Raw SQL on the studyworddb table lists each word once across all days; the loop then
        // keeps only each word's record dated today.
        Cursor cursor = LitePal.findBySQL("select Distinct word FROM studyworddb order by id desc");
        while (cursor.moveToNext()) {
            StudyWordDb word = LitePal.where("date = ? and word = ?",
                    DateUtil.timeConvertYMD(System.currentTimeMillis() / 1000),
                    cursor.getString(cursor.getColumnIndex("word")))
                    .findFirst(StudyWordDb.class);
            // A word without a record dated today is skipped; the others are still collected.
            if (word == null) continue;
            words.add(word);
        }
        cursor.close();

        return words;
    }

    /**
     * 获取所有奔溃异常日志
     */
    public static List<CrashDb> getCrash() {
        // Returns every crash row whatever its update value.
        return LitePal.findAll(CrashDb.class);
    }

    /**
     * 获取所有没上传的学习/复习记录
     */
    public static List<StudyWordDb> getStudyWords() {
        // storageStudyWord writes update 1; initStudyWord resets StudyWordGDb, not this table.
        return LitePal.where("update != ?", String.valueOf(0))
                .find(StudyWordDb.class);
    }

    /**
     * 根据不同记录获取该书的相应学习记录
     * @param bookId 书本id
     * @param type 类型 0：已学，1：默写，2：拼写，3：复习默写
     */
    public static int getStudyWordNum(String bookId, int type) {
        // Uses the same type-to-column mapping as the private getStudyWord and counts this book's
        // StudyWordDb rows with that flag set to 1. Example: type 1 counts rows where accept = 1.
        String column = "prepare";
        switch (type) {
            case 0:
                column = "prepare";
                break;
            case 1:
                column = "accept";
                break;
            case 2:
                column = "spell";
                break;
            case 3:
                column = "review";
                break;
        }

        return LitePal.where("bookId = ? and " + column + " = ?", bookId, String.valueOf(1))
                .count(StudyWordDb.class);
    }

    /**
     * 获取本月复习单词量
     */
    public static int getMonthReviewNum() {
        // Matches the current year-month from DateUtil.timeConvertYM as a date prefix and counts
        // StudyWordGDb rows with review 1. changeYesterdayWord is what sets review to 1.
        return LitePal.where("review = ? and date like ?", String.valueOf(1),
                DateUtil.timeConvertYM(System.currentTimeMillis() / 1000) + "%")
                .count(StudyWordGDb.class);
    }

    /**
     * 获取今天复习单词量
     */
    public static int getTodayReviewNum() {
        // Exact date match. A word reviewed today but stored again later through storageStudyWordG
        // has review reset to 0 and drops out of this count.
        return LitePal.where("review = ? and date = ?", String.valueOf(1),
                DateUtil.timeConvertYMD(System.currentTimeMillis() / 1000))
                .count(StudyWordGDb.class);
    }

    /**
     * 获取该年份所有新学习记录的单词量
     * @param year 年份
     */
    public static int getStudyWordNum(String year) {
        // storageStudyWordG keeps one row per book and word and moves its date to the latest study
        // day, so a word counts only in the year it was last stored.
        return LitePal.where("date like ?", (year + "%"))
                .count(StudyWordGDb.class);
    }

    /**
     * 获取今天所有新学习记录的单词量
     */
    public static int getTodayStudyWordNum() {
        // Because of that single row per pair, a word studied on an earlier day and again today
        // counts once, for today.
        return LitePal.where("date = ?", DateUtil.timeConvertYMD(System.currentTimeMillis() / 1000))
                .count(StudyWordGDb.class);
    }

    /**
     * 获取最近7天所有新学习记录的单词量
     */
    public static List<WordNumBean> getWeekStudyWordNum() {
        List<WordNumBean> beans = new ArrayList<>();
        // Same countdown as getWeekStudyTime: seven entries, oldest first, with 0 for days that
        // have no rows, since count gives 0 rather than null.
        for (int i = 6; i >= 0; i--) {
            WordNumBean bean = new WordNumBean();
            String date = DateUtil.timeConvertYMD(System.currentTimeMillis() / 1000 - (i * 24 * 3600));
            bean.setDate(date);
            bean.setNum(LitePal.where("date = ?", date).count(StudyWordGDb.class));
            beans.add(bean);
        }

        return beans;
    }

    /**
     * 获取所有新学习记录的单词量
     */
    public static int getAllStudyWordNum() {
        // Counts all rows across every book and date.
        return LitePal.count(StudyWordGDb.class);
    }

    /**
     * 获取所有单词信息
     */
    public static List<WordDb> getAllWords() {
        return LitePal.findAll(WordDb.class);
    }

    /**
     * 判断该书本是否未被存储
     * @param bkId 书本id
     */
    public static boolean isBookNotStored(String bkId) {
        // Returns true when no book with this id is stored.
        return LitePal.where("bkId = ?", bkId).count(BookDb.class) == 0;
    }

    /**
     * 根据书本id获取书本信息
     * @param bkId 书本id
     */
    public static BookDb getBook(String bkId) {
        // Books with update 2 are skipped. getIntro reads exactly those rows, so the same bkId can
        // resolve to different rows in the two methods.
        return LitePal.where("bkId = ? and update != ?", bkId, String.valueOf(2)).findFirst(BookDb.class);
    }

    /**
     * 根据书本名获取书本信息
     * @param bkName 书本名
     */
    public static BookDb getBookToName(String bkName) {
        // Exact name match with the same update filter as getBook(String).
        return LitePal.where("bkName = ? and update != ?", bkName, String.valueOf(2)).findFirst(BookDb.class);
    }

    /**
     * 根据书本id获取书本介绍
     * @param bkId 书本id
     */
    public static BookDb getIntro(String bkId) {
        // Only rows whose update is 2 are considered here.
        return LitePal.where("bkId = ? and update = ?", bkId, String.valueOf(2)).findFirst(BookDb.class);
    }

    /**
     * 获取所有书本信息
     */
    public static List<BookDb> getBook() {
        // No filter: rows of every update value are returned.
        return LitePal.findAll(BookDb.class);
    }

    /**
     * 获取书架所有书本信息
     */
    public static List<BookDb> getMyBook() {
        // The shelf is every book whose update is not 1, so rows with 0 and 2 are both included.
        return LitePal.where("update != ?", String.valueOf(1))
                .find(BookDb.class);
    }

    /**
     * 记录上一个使用的书本
     */
    public static void initBook() {
        // First removes shelf books whose update is 2, then makes the first remaining shelf book
        // current; "first" is whatever order getMyBook returns.
        for (BookDb book : getMyBook()) {
            if (book.getUpdate() == 2) {
                // By its id, as deleteBook finds only books whose update is not 2.
                LitePal.delete(BookDb.class, book.getId());
            }
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("update", 0);
        contentValues.put("atPresent", 1);
        // The shelf is read again after the loop; with no shelf book left nothing is marked.
        // Other books keep their atPresent value.
        List<BookDb> myBooks = getMyBook();
        if (myBooks.isEmpty()) {
            return;
        }
        // Sets update 0 and atPresent 1 on that single row, matched by its primary id.
        LitePal.updateAll(BookDb.class, contentValues,
                "id = ?", String.valueOf(myBooks.get(0).getId()));
    }

    /**
     * 删除某个书本
     * @param bkId 书本id
     */
    public static void deleteBook(String bkId) {
        // The lookup goes through getBook, so a book with update 2 is not found and nothing is
        // deleted. Each nested level is null-checked, and units, then the specialized row, then
        // the book are deleted in that order.
        BookDb book = getBook(bkId);
        if (book != null) {
            if (book.getSpecialized() != null) {
                if (book.getSpecialized().getUnits() != null) {
                    for (UnitDb unit : book.getSpecialized().getUnits()) {
                        LitePal.delete(UnitDb.class, unit.getId());
                    }
                }
                LitePal.delete(SpecializedDb.class, book.getSpecialized().getId());
            }
            LitePal.delete(BookDb.class, book.getId());
        }
    }

    /**
     * 删除某个书本
     * @param bkId 书本id
     */
    public static void deleteBookOld(String bkId) {
        // bkId must name a book visible to getBook. The units of way 0, all ways and all
        // specialized rows are deleted before the book row itself.
        BookDb book = getBook(bkId);
        for (UnitDb unit : book.getWay(0).getUnits()) {
            LitePal.delete(UnitDb.class, unit.getId());
        }
        for (BookWayDb way : book.getWays()) {
            LitePal.delete(BookWayDb.class, way.getId());
        }
        for (SpecializedDb special : book.getSpecializedDbs()) {
            LitePal.delete(SpecializedDb.class, special.getId());
        }
        LitePal.delete(BookDb.class, book.getId());
    }

    /**
     * 搜索书本
     * @param bkName 书本名
     */
    public static List<BookDb> searchBook(String bkName) {
        // Substring match on the name with no update filter, so removed and off-shelf books can
        // appear.
        return LitePal.where("bkName like ?",
                "%" + bkName + "%")
                .find(BookDb.class);
    }

    /**
     * 单词联想
     * @param wordName 单词名
     */
    public static List<SearchWordDb> searchWords(String wordName) {
        // Prefix match returning at most ten suggestions, in storage order.
        return LitePal.where("wordName like ?", wordName + "%")
                .limit(10)
                .find(SearchWordDb.class);
    }

    /**
     * 词典搜词
     * @param wordName 单词名
     */
    public static SearchWordDb searchWord(String wordName) {
        // Both sides are upper-cased, so the match ignores letter case: "Apple" finds a stored
        // "APPLE" or "apple". wordName must not be null, since toUpperCase is called on it.
        return LitePal.where("UPPER(wordName) = ?", wordName.toUpperCase())
                .findFirst(SearchWordDb.class);
    }

    /**
     * 获取正在学的书本
     */
    public static BookDb getStudyBook() {
        // The current book is the first row with atPresent 1 that is not update 2; getNewWordG,
        // getReviewRecord, isAtPresentUse and changeStudyBook all build on this.
        return LitePal.where("atPresent = ? and update != ?", "1", "2")
                .findFirst(BookDb.class);
    }

    /**
     * 获取历史试卷
     * @param type 考试类型
     * @param  page 页数
     */
    public static List<HistoryTestDb> getHistoryType(int type, int page) {
        // type -1 returns every type. Pages hold ten rows, newest first: page 0 is rows 0 to 9,
        // and page 2 skips 20 rows and returns rows 20 to 29.
        if (type == -1) {
            return LitePal.where("update != ?", String.valueOf(2))
                    .order("id desc")
                    .limit(10)
                    .offset(page * 10)
                    .find(HistoryTestDb.class);
        }
        return LitePal.where("type = ? and update != ?", String.valueOf(type), String.valueOf(2))
                .order("id desc")
                .limit(10)
                .offset(page * 10)
                .find(HistoryTestDb.class);
    }

    /**
     * 获取历史试卷
     * @param year 年
     * @param type 考试类型
     */
    public static List<HistoryTestDb> getHistoryType(String year, int type) {
        // Same -1 rule for type, but without paging; the year is matched as a prefix of the stored
        // date text.
        if (type == -1) {
            return LitePal.where("date like ? and update != ?", year + "%", String.valueOf(2))
                    .order("id desc")
                    .find(HistoryTestDb.class);
        }
        return LitePal.where("date like ? and update != ? and type = ?",
                year + "%", String.valueOf(2), String.valueOf(type))
                .order("id desc")
                .find(HistoryTestDb.class);
    }

    /**
     * 删除历史试卷
     * @param history 试卷
     */
    public static void deleteHistory(HistoryTestDb history) {
        // Soft delete by id; initHistory later removes the row.
        ContentValues values = new ContentValues();
        values.put("update", 2);
        LitePal.updateAll(HistoryTestDb.class, values, "id = ?", String.valueOf(history.getId()));
    }

    /**
     * 保存用户信息
     * @param user 用户
     */
    public static void setUser(UserBean user) {
        // Copies the server user into a fresh UserDb; offNum always restarts at 1 here.
        UserDb userDb = new UserDb();
        UserBean.DataBean data = user.getData();

        userDb.setUid(data.getId());
        userDb.setName(data.getName());
        userDb.setRealName(data.getRealName());
        userDb.setNickName(data.getNickName());
        userDb.setPassword(data.getPassword());
        userDb.setPhone(data.getPhone());
        userDb.setQqMail(data.getQqMail());
        userDb.setHeadImg(data.getHeadImg());
        userDb.setToken(data.getToken());
        userDb.setAge(data.getAge());
        userDb.setSex(data.getSex());
        userDb.setStartTime(data.getStartTime());
        userDb.setEndTime(data.getEndTime());
        userDb.setOffNum(1);

        // Without user settings from the server, the defaults are review on (state 1), 10 review
        // words and 5 study words.
        if (data.getUserSite() == null) {
            userDb.setReviewState(1);
            userDb.setReviewNum(10);
            userDb.setStudyNum(5);
        } else {
            userDb.setReviewState(data.getUserSite().getReviewState());
            userDb.setReviewNum(data.getUserSite().getReviewNum());
            userDb.setStudyNum(data.getUserSite().getStudyNum());
        }

        // With no stored user the row is inserted; otherwise updateAll with no condition writes
        // these values into every UserDb row.
        if (getUser() == null) {
            LogUtil.i("=");
            userDb.save();
        } else {
            LogUtil.i("==");
            userDb.updateAll();
        }
    }

    /**
     * 更新用户断网续传 记录
     * @param offNum 断网续传
     */
    public static int changeUser(boolean offNum) {
        // Requires a stored user, whose fields are read directly.
        UserDb user = getUser();

        ContentValues values = new ContentValues();
        // true increments the counter and false resets it to 1. Example: offNum 29 becomes 30 and
        // is written; offNum 30 gives 31, which is above the cap of 30, so nothing is written and
        // 0 is returned.
        if (offNum) {
            int num = user.getOffNum() + 1;
            if (num > 30) return 0;
            values.put("offNum", num);
        } else {
            values.put("offNum", 1);
        }

        // Returns the number of rows updated, matched by the user's uid.
        return LitePal.updateAll(UserDb.class, values, "uid = ?", String.valueOf(user.getUid()));
    }

    /**
     * 更新最后一个学习的单词
     * @param bookdbId 书架id
     * @param studyType 学习类型
     * @param word 单词名称
     */
    public static void changeLastWord(long bookdbId, int studyType, String word) {
        // Updates the BookWayDb row for that shelf book and study type; if none matches, nothing
        // is written and no row is created.
        ContentValues values = new ContentValues();
        values.put("word", word);
        LitePal.updateAll(BookWayDb.class, values, "bookdb_id = ? and studytype = ?",
                String.valueOf(bookdbId), String.valueOf(studyType));
    }

    /**
     * 更新最后一个学习的单元
     * @param bookdbId 书架id
     * @param studyType 学习类型
     * @param unit 单元名称
     */
    public static void changeLastUnit(long bookdbId, int studyType, String unit) {
        // Same matching as changeLastWord, storing the unit name instead of the word.
        ContentValues values = new ContentValues();
        values.put("unit", unit);
        LitePal.updateAll(BookWayDb.class, values, "bookdb_id = ? and studytype = ?",
                String.valueOf(bookdbId), String.valueOf(studyType));
    }

    /**
     * 记录正在学习的书本Id
     * @param bkId 书本id
     */
    public static void changeStudyBook(String bkId) {
        // The old current book is cleared before the new one is marked, so passing the bkId that
        // is already current still leaves it marked.
        initStudyBook();
        ContentValues values = new ContentValues();
        values.put("atPresent", 1);
        LitePal.updateAll(BookDb.class, values, "bkId = ?", String.valueOf(bkId));
    }

    /**
     * 清除 正在学习的书本
     */
    private static void initStudyBook() {
        // getStudyBook is queried again to get the bkId, and every row with that bkId gets
        // atPresent 0, not only the row found.
        if (getStudyBook() != null) {
            ContentValues values = new ContentValues();
            values.put("atPresent", 0);
            LitePal.updateAll(BookDb.class, values, "bkId = ?", getStudyBook().getBkId());
        }
    }

    /**
     * 更新状态
     * @param bkId 书本id
     */
    public static void updateBook(String bkId, int update) {
        // Writes the given update value to every row with this bkId; initBook, getMyBook, getBook
        // and getIntro read it afterwards.
        ContentValues values = new ContentValues();
        values.put("update", update);
        LitePal.updateAll(BookDb.class, values, "bkId = ?", bkId);
    }

    /**
     * 更新历史试卷
     */
    public static void initHistory() {
        // Order matters: removed rows are deleted first, then all remaining rows are set to 0.
        // Done the other way round, rows marked 2 would become 0 and survive.
        LitePal.deleteAll(HistoryTestDb.class, "update = ?", String.valueOf(2));

        ContentValues values = new ContentValues();
        values.put("update", 0);
        LitePal.updateAll(HistoryTestDb.class, values, "update != ?", String.valueOf(0));
    }

    /**
     * 更新新词本
     */
    public static void initNewWord() {
        // The same two steps as initHistory, for new-word entries.
        LitePal.deleteAll(NewWordDb.class, "update = ?", String.valueOf(2));

        ContentValues values = new ContentValues();
        values.put("update", 0);
        LitePal.updateAll(NewWordDb.class, values, "update != ?", String.valueOf(0));
    }

    /**
     * 更新学习/复习记录
     */
    public static void initStudyWord() {
        // Only the flag is reset; nothing in StudyWordGDb is marked for removal.
        ContentValues values = new ContentValues();
        values.put("update", 0);
        LitePal.updateAll(StudyWordGDb.class, values, "update != ?", String.valueOf(0));
    }

    /**
     * 更新学习记录的学习时长
     */
    public static void initStudyTime() {
        // Every day's row gets update 0; storageStudyTime sets it back to 1 whenever it adds time
        // to a day.
        ContentValues values = new ContentValues();
        values.put("update", 0);
        LitePal.updateAll(StudyTimeDb.class, values, "update != ?", String.valueOf(0));
    }

    /**
     * 更新奔溃异常日志
     */
    public static void initCrash() {
        // All crash rows get update 0; no rows are removed.
        ContentValues values = new ContentValues();
        values.put("update", 0);
        LitePal.updateAll(CrashDb.class, values, "update != ?", String.valueOf(0));
    }

    /**
     * 获取全部错词本
     * @param  bkid 书本id
     * @param tag 0：普通错词本；1：重默错词本
     */
    public static List<ErrorDb> getAllErrorWord(String bkid, int tag) {
        return LitePal.where("bkid = ? and tag = ?", bkid, String.valueOf(tag))
                .find(ErrorDb.class);
    }

    /**
     * 获取错词本 单词
     * @param  bkid 书本id
     * @param tag 0：普通错词本；1：重默错词本
     * @param word 单词
     */
    public static ErrorDb getErrorWord(String bkid, int tag, String word) {
        return LitePal.where("bkid = ? and tag = ? and word = ?", bkid, String.valueOf(tag), word)
                .findFirst(ErrorDb.class);
    }

    /**
     * 获取错词本 单词
     * @param word 单词
     */
    public static ErrorDb getErrorWord(String word) {
        // Matches the word across every book and tag and returns the first row found.
        return LitePal.where("word = ?", word)
                .findFirst(ErrorDb.class);
    }

    /**
     * 存储 错词本
     * @param bkid 书本id
     * @param tag 0：普通错词本；1：重默错词本
     * @param word 单词
     */
    public static void storageErrorWord(String bkid, int tag, String word) {
        // Duplicate guard: a word is stored at most once per book and tag.
        if (getErrorWord(bkid, tag, word) != null) return;
        ErrorDb errorDb = new ErrorDb();
        errorDb.setBkid(bkid);
        errorDb.setTag(tag);
        errorDb.setWord(word);
        errorDb.save();
    }

    /**
     * 删除 错词本
     * @param bkid 书本id
     * @param tag 0：普通错词本；1：重默错词本
     * @param word 单词
     */
    public static void deleteErrorWord(String bkid, int tag, String word) {
        ErrorDb errorDb = getErrorWord(bkid, tag, word);
        // Only the row that findFirst returns is deleted; the guard in storageErrorWord keeps one
        // row per book, tag and word.
        if (errorDb != null) errorDb.delete();
    }

    /**
     * 存储 新词本
     * @param vcVocabulary 英文词汇
     * @param wordChinese 中文
     * @param uk 英上
     * @param us 美下
     * @param common 常用度
     * @param sign 区分单词和句子标识 默认：0 单词；1 句子
     */
    public static boolean storageNewWord(String vcVocabulary, String wordChinese,
                                         String uk, String us, String common, int sign) {
        // Three outcomes: a removed entry (update 2) is revived and true is returned; an active
        // entry returns false as a duplicate; otherwise a new row is saved.
        NewWordDb newWordDb = getNewWord(vcVocabulary, sign);
        if (newWordDb != null) {
            if (newWordDb.getUpdate() == 2) {
                newWordDb.setUpdate(1);
                // updateAll with the same vocabulary and sign writes the changed update value to
                // every matching row.
                newWordDb.updateAll("vcVocabulary = ? and sign = ?",
                        vcVocabulary, String.valueOf(sign));
                return true;
            } else {
                return false;
            }
        }

        newWordDb = new NewWordDb();
        newWordDb.setVcVocabulary(vcVocabulary);
        newWordDb.setWordChinese(wordChinese);
        newWordDb.setUk(uk);
        newWordDb.setUs(us);
        newWordDb.setCommon(common);
        newWordDb.setSign(sign);
        // date holds the time formatted to the minute, and time holds raw milliseconds.
        newWordDb.setDate(DateUtil.timeConvertYMDHm(System.currentTimeMillis() / 1000));
        newWordDb.setTime(System.currentTimeMillis());
        // update 1 marks the new row as pending for getNewWord().
        newWordDb.setUpdate(1);
        return newWordDb.save();
    }

    public static void storageStudyTime() {
        // RECORDTIME is a gate: it is cleared while the row is written and set back to true in
        // every branch below. STARTTIME holds the start of the current interval in seconds.
        if (MyApp.RECORDTIME) {
            MyApp.RECORDTIME = false;
            long time = System.currentTimeMillis() / 1000;
            String date = DateUtil.timeConvertYMD(time);

            // Elapsed seconds since the last call. Example: with STARTTIME 1000 and now 1600, 600
            // seconds are added to today's row.
            long newTime = time - MyApp.STARTTIME;

            // All elapsed time goes to the date of now, so an interval that spans midnight is
            // credited to the new day.
            StudyTimeDb studyTime = getStudyTime(date);
            if (studyTime == null) {
                studyTime = new StudyTimeDb();
                studyTime.setDate(date);
                studyTime.setTime(time);
                studyTime.setTimer(newTime);
                studyTime.setUpdate(1);
                if (studyTime.save()) {
                    MyApp.RECORDTIME = true;
                } else {
                    MyApp.RECORDTIME = true;
                }

                LogUtil.i("当前时长0" + newTime);
            } else {
                studyTime.setTimer(studyTime.getTimer() + newTime);
                studyTime.setUpdate(1);
                // The flag is restored to true whatever updateAll returns.
                if (studyTime.updateAll("date = ?", date) != -11) {
                    MyApp.RECORDTIME = true;
                } else {
                    MyApp.RECORDTIME = true;
                }

                LogUtil.i("当前时长1" + newTime);
            }

            // Moving STARTTIME to now means the next call counts only time after this one, so no
            // interval is added twice.
            MyApp.STARTTIME = time;
        }
    }

    /**
     * 存储学习/复习记录
     * @param bookId 书本id
     * @param word 单词
     * @param type 类型 0：已学，1：默写，2：拼写，3：复习默写
     */
    public static boolean storageStudyWord(String bookId, String word, int type) {
        // A record already present for this book, word and type counts as success, and nothing is
        // written.
        StudyWordDb studyWord = getStudyWord(bookId, word, type);
        if (studyWord != null) return true;

        studyWord = new StudyWordDb();
        studyWord.setBookId(bookId);
        studyWord.setDate(DateUtil.timeConvertYMD(System.currentTimeMillis() / 1000));
        studyWord.setWord(word);
        studyWord.setUpdate(1);

        int prepare = 0;
        int accept = 0;
        int spell = 0;
        int review = 0;

        // Exactly one flag is set for types 0 to 3; any other type saves a row with all four flags
        // 0.
        switch (type) {
            case 0:
                prepare = 1;
                break;
            case 1:
                accept = 1;
                break;
            case 2:
                spell = 1;
                break;
            case 3:
                review = 1;
                break;
        }

        studyWord.setPrepare(prepare);
        studyWord.setAccept(accept);
        studyWord.setSpell(spell);
        studyWord.setReview(review);

        return studyWord.save();
    }

    /**
     * 更新最后一个学习的单词
     * @param bookdbId 书架id
     * @param word 单词名称
     */
    public static void changeLastWordG(long bookdbId, String word) {
        ContentValues values = new ContentValues();
        values.put("word", word);
        // The long and String overloads run the same update on SpecializedDb rows linked by
        // bookdb_id.
        LitePal.updateAll(SpecializedDb.class, values, "bookdb_id = ?", String.valueOf(bookdbId));
    }

    /**
     * 更新最后一个学习的单词
     * @param bookdbId 书架id
     * @param word 单词名称
     */
    public static void changeLastWordG(String bookdbId, String word) {
        ContentValues values = new ContentValues();
        values.put("word", word);
        LitePal.updateAll(SpecializedDb.class, values, "bookdb_id = ?", bookdbId);
    }

    /**
     * 更新最后一个学习的单元
     * @param bookdbId 书架id
     * @param unit 单元名称
     */
    public static void changeLastUnitG(long bookdbId, String unit) {
        ContentValues values = new ContentValues();
        values.put("unit", unit);
        LitePal.updateAll(SpecializedDb.class, values, "bookdb_id = ?", String.valueOf(bookdbId));
    }

    /**
     * 更新最后一个学习的单元
     * @param bookdbId 书架id
     * @param unit 单元名称
     */
    public static void changeLastUnitG(String bookdbId, String unit) {
        ContentValues values = new ContentValues();
        values.put("unit", unit);
        LitePal.updateAll(SpecializedDb.class, values, "bookdb_id = ?", bookdbId);
    }

    /**
     * 存储学习/复习记录（新的）
     * @param bookId 书本id
     * @param word 单词
     * @param type 类型，存储为 type + 1
     */
    public static void storageStudyWordG(String bookId, String word, int type) {
        // Stored as type + 1, so type 0 becomes wordState 1, which getStudyNewWordGs, getNewWordG
        // and getYesterdayStudyWord exclude.
        type = type + 1;
        StudyWordGDb studyWord = getStudyWordG(bookId, word);
        // An existing row for this book and word is moved to today, its review flag cleared and
        // its state replaced, so the pair keeps a single row.
        if (studyWord != null) {
            ContentValues values = new ContentValues();
            values.put("date", DateUtil.timeConvertYMD(System.currentTimeMillis() / 1000));
            values.put("review", 0);
            values.put("wordState", type);
            values.put("update", 1);
            LitePal.updateAll(StudyWordGDb.class, values, "bookId = ? and word = ?", bookId, word);
        } else {
            studyWord = new StudyWordGDb();
            studyWord.setBookId(bookId);
            studyWord.setDate(DateUtil.timeConvertYMD(System.currentTimeMillis() / 1000));
            studyWord.setWord(word);
            studyWord.setWordState(type);
            studyWord.setReview(0);
            studyWord.setUpdate(1);
            studyWord.save();
        }
    }

    /**
     * 更新单词的复习状态
     */
    public static void changeYesterdayWord(String bookId, String word, int type) {
        ContentValues values = new ContentValues();
        values.put("review", 1);
        // Applies the same +1 shift. Example: with type 1 the kept state is 2, so rows in state 2
        // keep their review flag and every other row for the pair gets review 1.
        LitePal.updateAll(StudyWordGDb.class, values, "bookId = ? and word = ? and wordState != ?",
                bookId, word, String.valueOf((type + 1)));
    }

    /**
     * 获取学习/复习记录
     * @param bookId 书本id
     * @param word 单词
     */
    public static StudyWordGDb getStudyWordG(String bookId, String word) {
        // Returns the row storageStudyWordG keeps for this pair, or null.
        return LitePal.where("bookId = ? and word = ?", bookId, word)
                .findFirst(StudyWordGDb.class);
    }

    /**
     * 获取所有没上传的学习/复习记录
     */
    public static List<StudyWordGDb> getStudyWordGs() {
        return LitePal.where("update != ?", String.valueOf(0))
                .find(StudyWordGDb.class);
    }

    /**
     * 获取该书本 wordState 不为 1 的学习记录
     */
    public static List<StudyWordGDb> getStudyNewWordGs(String bookId) {
        // wordState 1 is type 0 shifted by one, so those rows are excluded.
        return LitePal.where("bookId = ? and wordState != ?", bookId, String.valueOf(1))
                .find(StudyWordGDb.class);
    }

    /**
     * 获取该书本的学习记录数量
     */
    public static int getStudyWordGNum(String bookId) {
        return LitePal.where("bookId = ?", bookId)
                .count(StudyWordGDb.class);
    }

    /**
     * 获取昨天学习的记录
     */
    public static List<StudyWordGDb> getYesterdayStudyWord() {
        // Review off (state not 1) gives an empty list. Yesterday is now minus 86400 seconds, and
        // only unreviewed rows whose wordState is not 1 are taken.
        if (getUser().getReviewState() == 1) {
            List<StudyWordGDb> beans = LitePal.where("date = ? and review = ? and wordState != ?",
                    DateUtil.timeConvertYMD(System.currentTimeMillis() / 1000 - 24 * 3600),
                    String.valueOf(0), String.valueOf(1))
                    .find(StudyWordGDb.class);
            // reviewNum 0 means no cap. Otherwise the list is cut to the first reviewNum rows:
            // with reviewNum 10 and 15 rows, rows 0 to 9 come back as a subList view of the query
            // result.
            if (getUser().getReviewNum() == 0) {
                return beans;
            } else {
                if (beans.size() > getUser().getReviewNum()) {
                    return beans.subList(0, getUser().getReviewNum());
                } else {
                    return beans;
                }
            }
        }

        return new ArrayList<>();
    }

    /**
     * 获取今天学习的记录
     */
    public static List<StudyWordGDb> getTodayStudyWord() {
        return LitePal.where("date = ?",
                DateUtil.timeConvertYMD(System.currentTimeMillis() / 1000))
                .find(StudyWordGDb.class);
    }

    /**
     * 获取正在学习的书本的新词
     */
    public static List<StudyWordGDb> getNewWordG() {
        // Requires a current book from getStudyBook; rows whose wordState is 1 are excluded.
        return LitePal.where("bookId = ? and wordState != ?", getStudyBook().getBkId(), String.valueOf(1))
                .find(StudyWordGDb.class);
    }

    /**
     * 获取正在学习的书本的复习记录
     */
    public static ReviewDb getReviewRecord() {
        // Also requires a current book; returns the first ReviewDb row for its bkId.
        return LitePal.where("bookId = ?", getStudyBook().getBkId())
                .findFirst(ReviewDb.class);
    }

    /**
     * 获取书本的单元记录
     */
    public static UnitRecordDb getUnitRecord(String bkId, String unitName) {
        // Both the book id and the unit name must match exactly.
        return LitePal.where("bookId = ? and unitName = ?", bkId, unitName)
                .findFirst(UnitRecordDb.class);
    }

    /**
     *  保存订单记录
     */
    public static void storagePriceRecord(List<PriceRecordDb> records) {
        // Replaces all stored orders with the given list; the count check only skips deleteAll
        // when the table is already empty.
        if (getPriceRecordNum() != 0) {
            LitePal.deleteAll(PriceRecordDb.class);
        }
        LitePal.saveAll(records);
    }

    /**
     *  获取保存订单数量
     */
    private static int getPriceRecordNum() {
        return LitePal.count(PriceRecordDb.class);
    }

    /**
     *  获取所有未支付订单,已支付订单
     * @param orderState 0：未支付； 1：已支付
     */
    public static List<PriceRecordDb> getPriceRecords(int orderState) {
        return LitePal.where("orderState = ?", String.valueOf(orderState))
                .find(PriceRecordDb.class);
    }

    /**
     *  按订单号搜索记录的订单
     * @param orderNum 订单号
     * @param orderState 0：未支付； 1：已支付
     */
    public static List<PriceRecordDb> getPriceRecord(String orderNum, int orderState) {
        return LitePal.where("orderNum like ? and orderState = ?", "%" + orderNum + "%", String.valueOf(orderState))
                .find(PriceRecordDb.class);
    }

    /**
     * 删除订单记录
     * @param orderId 订单号
     */
    public static void deletePriceRecord(String orderId) {
        // A record with this orderId must exist, as the result of findFirst is used directly.
        LitePal.where("orderId = ?", orderId).findFirst(PriceRecordDb.class).delete();
    }

    /**
     *  保存书本种类
     * @param classify 类型
     */
    public static void storageBookType(ClassifyBean classify) {
        // All stored types are replaced by the server list; classify.getData() must not be null.
        LitePal.deleteAll(BookTypeDb.class);
        List<BookTypeDb> types = new ArrayList<>();
        for (ClassifyBean.DataBean bean : classify.getData()) {
            BookTypeDb type = new BookTypeDb();
            type.setBkId(bean.getBkId());
            type.setBkName(bean.getBkName());
            types.add(type);
        }
        LitePal.saveAll(types);
    }

    /**
     *  判断书本种类是否为空
     */
    public static boolean isBookTypeEmpty() {
        return LitePal.count(BookTypeDb.class) == 0;
    }

    /**
     *  获取书本类型
     * @param bkId 书本id
     */
    public static String getBookType(String bkId) {
        BookTypeDb type = LitePal.where("bkId = ?", bkId).findFirst(BookTypeDb.class);
        // An unknown bkId yields an empty string rather than null.
        if (type == null) return "";
        return type.getBkName();
    }

    /**
     *  判断正在学习的书本是否在使用中
     */
    public static boolean isAtPresentUse() {
        // With no current book the result is true. Otherwise the parent type is looked up through
        // bkParentId: an unknown type yields true, the type named 小学 yields false, and any other
        // type yields true only when isUse finds no paid order still in date.
        if (getStudyBook() != null) {
            BookTypeDb type = LitePal.where("bkId = ?", getStudyBook().getBkParentId())
                    .findFirst(BookTypeDb.class);
            if (type == null) return true;
            if (type.getBkName().equals("小学")) return false;
            return !isUse(type.getBkName());
        }

        return true;
    }

    /**
     *  获取该书本类型的已支付订单
     */
    public static PriceRecordDb getPriceRecord(String bookType) {
        // Only paid orders (orderState 1) are considered, and the first one found for the type is
        // used.
        return LitePal.where("bookType = ? and orderState = ?", bookType, String.valueOf(1))
                .findFirst(PriceRecordDb.class);
    }

    /**
     *  书本是否开通过 和 期限内
     * @param bookType 书本类型
     */
    public static boolean isUse(String bookType) {
        PriceRecordDb price = getPriceRecord(bookType);
        if (price == null) return false;
        // True only while the parsed end time lies after the current time in milliseconds; an
        // order at or past its end time gives false.
        return DateUtil.getStringToDate(price.getEndTime()) >  System.currentTimeMillis();
    }

    /**
     *  协议内容
     */
    public static AgreementDb getAgreement() {
        // Returns the first agreement row, or null when none is stored.
        return LitePal.findFirst(AgreementDb.class);
    }
}
