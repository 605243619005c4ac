/*
 * Sends one GET with the current user's uid and, after a session check, turns six server lists
 * into local rows in a set order: wrong words, learned words, study times, test history, unit
 * records, then books. The book step either posts MessageWrap itself or hands the book marked as
 * current to BookUtil, whose callback posts it. A response that fails checkSession stores nothing
 * and posts no event. The context given to the constructor must be an Activity.
 */
package com.example.word.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.widget.TextView;

import com.example.word.bean.DownloadBean;
import com.example.word.constant.Constant;
import com.example.word.db.BookDb;
import com.example.word.db.HistoryTestDb;
import com.example.word.db.NewWordDb;
import com.example.word.db.SpecializedDb;
import com.example.word.db.StudyTimeDb;
import com.example.word.db.StudyWordGDb;
import com.example.word.db.TestDb;
import com.example.word.db.UnitRecordDb;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

/**
 * Copies a user's records from the server into the local LitePal tables. Finishing is signalled by
 * posting MessageWrap on EventBus, also when the request fails.
 */
public class Download {
    /**
     * Scratch list for one book's SpecializedDb. It is filled, saved and attached to a single
     * BookDb, then cleared before the next book.
     */
    private List<SpecializedDb> specializedDbs = new ArrayList<>();
    private Context context;
    private TextView textView;
    /**
     * Server entry whose lastSign is 1. If several entries have it, the last one in the list is
     * kept.
     */
    private DownloadBean.DataBean.UserLearnBooksBean studyBook;

    public Download(Context context,TextView textView) {
        this.context = context;
        this.textView = textView;
    }

    public void download() {
        downLoadFromSystem();
    }

    private void downLoadFromSystem() {
        // The request is tagged with the context, carries the stored token as a header and sends
        // the uid from LitePalUtil.getUser().
        OkGo.<String>get(Constant.DOWNLOADFROMSYSTEM)
                .tag(context)
                .headers("token",Constant.TOKEN)
                .params("uid",LitePalUtil.getUser().getUid())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtil.i("------------"+response.body());
                        // On a session error checkSession opens the login screen and finishes
                        // the activity, so nothing is parsed. The cast requires context to be an
                        // Activity.
                        if (!LoginUtil.checkSession((Activity) context,response.body())){return;}

                        DownloadBean downloadBean = GsonUtil.GsonToBean(response.body(), DownloadBean.class);
                        // With all six lists empty there is nothing to write, so the event is
                        // posted here instead of by downloadStudyBook. Each list is expected to be
                        // non-null, since size() is called on it.
                        if (downloadBean.getData().getUserWrongWords().size() == 0
                                && downloadBean.getData().getUserLearnWords().size() == 0
                                && downloadBean.getData().getUserLearnTimes().size() == 0
                                && downloadBean.getData().getDataModels().size() == 0
                                && downloadBean.getData().getUserTestUnit().size() == 0
                                && downloadBean.getData().getUserLearnBooks().size() == 0){
                            EventBus.getDefault().post(MessageWrap.getInstance());
                            return;
                        }
                        // These four calls write their rows before the unit records and books, and
                        // none of them posts the event.
                        downloadNewWord(downloadBean.getData().getUserWrongWords());
                        downloadStudyWord(downloadBean.getData().getUserLearnWords());
                        downloadStudyTime(downloadBean.getData().getUserLearnTimes());
                        downloadHistoryTest(downloadBean.getData().getDataModels());
                        List<UnitRecordDb> unitRecordDbs = new ArrayList<>();
                        // A unit is matched on bookId plus unitName. A new pair is queued for one
                        // batch insert, and an existing pair only has its testState overwritten.
                        // For example, server records for units A and B of one book, with only A
                        // stored locally, give one update and one insert.
                        for (UnitRecordDb recordDb : downloadBean.getData().getUserTestUnit()) {
                            if (LitePalUtil.getUnitRecord(recordDb.getBookId(),recordDb.getUnitName()) == null){
                                unitRecordDbs.add(recordDb);
                            }else {
                                ContentValues values = new ContentValues();
                                values.put("testState",recordDb.getTestState());
                                LitePal.updateAll(UnitRecordDb.class,values,"bookId = ? and unitName = ?",recordDb.getBookId(),recordDb.getUnitName());
                            }
                        }
                        LitePal.saveAll(unitRecordDbs);
                        downloadStudyBook(downloadBean.getData().getUserLearnBooks());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtil.i("onError="+response.getException());
                        // Nothing was stored, but the screens waiting for the sync go on.
                        EventBus.getDefault().post(MessageWrap.getInstance());
                    }
                });
    }

    /**
     * 下载学习词书
     * @param userLearnBooks 用户的词书列表
     */
    private void downloadStudyBook(List<DownloadBean.DataBean.UserLearnBooksBean> userLearnBooks) {
        // Books whose lastSign is not 1 are stored here directly, and the one with lastSign 1 is
        // fetched through BookUtil. A null or empty list ends the sync at once.
        if (userLearnBooks == null || userLearnBooks.size() == 0){
            EventBus.getDefault().post(MessageWrap.getInstance());
            return;
        }
        for (DownloadBean.DataBean.UserLearnBooksBean userLearnBook : userLearnBooks) {
            if (userLearnBook.getLastSign() == 1){
                studyBook = userLearnBook;
                continue;
            }
            // Each stored book gets one SpecializedDb holding its unit and last word, with
            // learnNum reset to 0.
            SpecializedDb specializedDb = new SpecializedDb();
            specializedDb.setLearnNum(0);
            specializedDb.setUnit(userLearnBook.getBookUnit());
            specializedDb.setWord(userLearnBook.getLastWord());
            specializedDbs.add(specializedDb);
            LitePal.saveAll(specializedDbs);
            BookDb bookDb = new BookDb();
            bookDb.setBkAuthor(userLearnBook.getBook().getBkAuthor());
            bookDb.setBkId(userLearnBook.getBook().getBkId());
            bookDb.setBkParentId(userLearnBook.getBook().getBkParentId());
            bookDb.setBkName(userLearnBook.getBook().getBkName());
            bookDb.setBkPublisher(userLearnBook.getBook().getBkPublisher());
            bookDb.setBkVersion(userLearnBook.getBook().getBkVersion());
            bookDb.setBkImg(userLearnBook.getBook().getBkImg());
            // atPresent takes lastSign, which cannot be 1 here, and update is set to 2.
            bookDb.setAtPresent(userLearnBook.getLastSign());
            bookDb.setUpdate(2);
            bookDb.getSpecializedDbs().addAll(specializedDbs);
            bookDb.save();
            // Clearing the list keeps the next book from being linked to this book's
            // SpecializedDb.
            specializedDbs.clear();
        }

        // No entry had lastSign 1, so nothing more is fetched and the event is posted now.
        if (studyBook == null){
            EventBus.getDefault().post(MessageWrap.getInstance());
        }else {
            BookUtil bookUtil = new BookUtil(textView);
            bookUtil.setInterface(new BookUtil.BookDownloadInterface() {
                @Override
                public void results(boolean success) {
                    // On success the current study book is looked up, and created first through
                    // initBook if there is none. Its local .txt and .zip files named after bkId
                    // are deleted, and its last unit and last word are set from the server entry.
                    // Failure only posts the event.
                    if (success){
                        if (LitePalUtil.getStudyBook() == null) {
                            LitePalUtil.initBook();
                        }
                        FileUtil.deleteFile(LitePalUtil.getStudyBook().getBkId() + ".txt");
                        FileUtil.deleteFile(LitePalUtil.getStudyBook().getBkId() + ".zip");
                        LitePalUtil.changeLastUnitG(LitePalUtil.getStudyBook().getId(),studyBook.getBookUnit());
                        LitePalUtil.changeLastWordG(LitePalUtil.getStudyBook().getId(),studyBook.getLastWord());
                        EventBus.getDefault().post(MessageWrap.getInstance());
                    }else {
                        EventBus.getDefault().post(MessageWrap.getInstance());
                    }
                }
            });
            // addBook receives the current book's bkId and 1. Its result arrives through the
            // interface set above.
            bookUtil.addBook(context,studyBook.getBook().getBkId(),1);
        }
    }

    /**
     * Each history's TestDb rows are saved first and then attached to it, and all histories are
     * saved in one batch. Two histories with 3 and 5 tests give saveAll calls of 3 and 5 rows,
     * then one of 2 rows. update is 0 on every history row.
     */
    private void downloadHistoryTest(List<DownloadBean.DataBean.DataModelsBean> dataModels) {
        List<HistoryTestDb> historyTestDbs = new ArrayList<>();
        for (DownloadBean.DataBean.DataModelsBean dataModel : dataModels) {
            HistoryTestDb historyTestDb = new HistoryTestDb();
            historyTestDb.setBookName(dataModel.getBookName());
            historyTestDb.setDate(dataModel.getDate());
            historyTestDb.setWordNum(dataModel.getWordNum());
            historyTestDb.setScore(dataModel.getScore());
            historyTestDb.setType(dataModel.getType());
            historyTestDb.setTitle(dataModel.getTitle());
            historyTestDb.setUpdate(0);
            List<TestDb> testDbs = new ArrayList<>();
            for (DownloadBean.DataBean.DataModelsBean.TestDbsBean testDb : dataModel.getTestDbs()) {
                TestDb db = new TestDb();
                db.setReply(testDb.getUserAnswer());
                db.setResult(testDb.getResult());
                db.setTitle(testDb.getTitle());
                db.setAnswer(testDb.getTrueAnswer());
                db.setType(testDb.getDetailType());
                testDbs.add(db);
            }
            LitePal.saveAll(testDbs);
            historyTestDb.getTestDbs().addAll(testDbs);
            historyTestDbs.add(historyTestDb);
        }
        LitePal.saveAll(historyTestDbs);
        LogUtil.i("下载历史记录");
    }

    /**
     * Each wrong word becomes a NewWordDb with update 0. The server createTime goes into date,
     * while time records the moment of download.
     */
    private void downloadNewWord(List<DownloadBean.DataBean.UserWrongWordsBean> userWrongWords) {
        List<NewWordDb> newWordDbs = new ArrayList<>();
        for (DownloadBean.DataBean.UserWrongWordsBean userWrongWord : userWrongWords) {
            NewWordDb newWordDb = new NewWordDb();
            newWordDb.setVcVocabulary(userWrongWord.getWord());
            newWordDb.setWordChinese(userWrongWord.getWordMean());
            newWordDb.setUk(userWrongWord.getUk());
            newWordDb.setUs(userWrongWord.getUs());
            newWordDb.setCommon(userWrongWord.getCommon());
            newWordDb.setSign(userWrongWord.getCreateType());
            newWordDb.setDate(userWrongWord.getCreateTime());
            newWordDb.setTime(System.currentTimeMillis());
            newWordDb.setUpdate(0);
            newWordDbs.add(newWordDb);
        }
        LitePal.saveAll(newWordDbs);
        LogUtil.i("下载生词");
    }

    private void downloadStudyWord(List<DownloadBean.DataBean.UserLearnWordsBean> userLearnWords) {
        List<StudyWordGDb> studyWordGDbs = new ArrayList<>();
        for (DownloadBean.DataBean.UserLearnWordsBean userLearnWord : userLearnWords) {
            // A learned word is inserted only if no row has the same bookId and word, and existing
            // rows stay unchanged. date keeps the first ten characters of createTime, so a shorter
            // createTime throws StringIndexOutOfBoundsException. review is 1 on every new row.
            if (LitePalUtil.getStudyWordG(userLearnWord.getBookId(),userLearnWord.getWord()) == null){
                StudyWordGDb studyWordDb = new StudyWordGDb();
                studyWordDb.setBookId(userLearnWord.getBookId());
                studyWordDb.setDate(userLearnWord.getCreateTime().substring(0,10));
                studyWordDb.setWord(userLearnWord.getWord());
                studyWordDb.setUpdate(0);
                studyWordDb.setWordState(userLearnWord.getWordState());
                studyWordDb.setReview(1);
                studyWordGDbs.add(studyWordDb);
            }
        }
        LitePal.saveAll(studyWordGDbs);
        LogUtil.i("下载已学单词");
    }
    private void downloadStudyTime(List<DownloadBean.DataBean.UserLearnTimesBean> userLearnTimes) {
        // Unlike the other lists, study times replace the local table: all StudyTimeDb rows are
        // deleted, then the downloaded ones are saved unless deleteAll returned -11. date is cut
        // to ten characters, as for learned words.
        List<StudyTimeDb> studyTimeDbs = new ArrayList<>();
        for (DownloadBean.DataBean.UserLearnTimesBean userLearnTime : userLearnTimes) {
            StudyTimeDb studyTimeDb = new StudyTimeDb();
            studyTimeDb.setDate(userLearnTime.getCreateTime().substring(0,10));
            studyTimeDb.setTimer(userLearnTime.getLearnTime());
            studyTimeDb.setUpdate(0);
            studyTimeDbs.add(studyTimeDb);
        }
        int i = LitePal.deleteAll(StudyTimeDb.class);
        if (i != -11){
            LitePal.saveAll(studyTimeDbs);
        }
        LogUtil.i("下载学习时长");
    }
}
