/*
 * Adds a book to the user's library in three chained steps. addBook asks the server to link the
 * book, downloadBook gets and unzips its archive, and storageBook reads the unzipped data, fills
 * bookDb and gives each unit its own pool thread. Each task builds and saves one unit's words and
 * then sends one message. The handler counts those messages and, after the last one, sets unit
 * flags, saves the units, a SpecializedDb and the book, then reports through
 * BookDownloadInterface. The fields carry state from step to step and are never reset, and
 * setInterface must be called before addBook because every outcome goes through the callback.
 */
package com.example.word.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.example.word.bean.BookBean;
import com.example.word.bean.BookFullBean;
import com.example.word.constant.Constant;
import com.example.word.db.BookDb;
import com.example.word.db.SentenceDb;
import com.example.word.db.SpecializedDb;
import com.example.word.db.UnitDb;
import com.example.word.db.UnitRecordDb;
import com.example.word.db.WordDb;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.litepal.LitePal;

public class BookUtil {

    /**
     * Receives every outcome, success or failure, and stays null until setInterface is called.
     */
    private BookDownloadInterface bookDownloadInterface;
    /**
     * Filled in storageBook, given its item count and specialized records once all units finish,
     * saved, and then set to null.
     */
    private BookDb bookDb = new BookDb();
    /**
     * Holds the single SpecializedDb built at completion until it is attached to bookDb, then
     * cleared.
     */
    private List<SpecializedDb> specializedDbs = new ArrayList<>();
    /**
     * Units that kept at least one word, appended by pool threads in the order they finish; sorted
     * by position before saving.
     */
    private List<UnitDb> unitDbs = new ArrayList<>();
    private TextView textView;
    /**
     * Sum of kept words over all units, added under the lock by each task and stored as the book's
     * item count.
     */
    private int wordNum = 0;
    /** Units handled so far, those without words included (they are not put in unitDbs). */
    private int doneNum = 0;
    /**
     * Units parsed from the book data; its size is the number of messages the handler waits for.
     */
    private List<BookFullBean.UnitWordBean> unitWordBeans = new ArrayList<>();
    /**
     * Record returned by LitePalUtil.getIntro for this book id, or null. When present, its
     * specialized unit and word take precedence, and it is deleted once the new book is saved.
     */
    private BookDb intro = new BookDb();
    /**
     * First word of the first unit, set in storageBook; used as the default word and to find the
     * unit to reopen.
     */
    private String lastWord;
    /**
     * Name of the first unit, set in storageBook; used as the default unit and to find the unit to
     * reopen.
     */
    private String lastUnit;
    /**
     * Set by a pool task when the first unit has a record with test state 0; the handler then sets
     * that unit's flags itself and resets this.
     */
    private boolean only = false;
    /**
     * Reset at the start of the download and storage steps, so each logged duration covers only
     * its own step.
     */
    private long startTime;

    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * BookUtil, and handleMessage runs there rather than on the pool threads.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // One message per unit, sent once the unit is handled.
            doneNum++;
            // Reads for example "已完成: 3/5" after the third of five units, including units dropped
            // for having no words.
            if (textView != null)
                textView.setText("已完成: " + doneNum + "/" + unitWordBeans.size());
            // Equality rather than >=, so the completion block runs exactly once, when the message
            // count reaches the unit count.
            if (doneNum == unitWordBeans.size()) {

                if (only) {
                    only = false;
                    //已有课本重新下载
                    if (intro == null) {
                        //重新下载书籍不含介绍单元, 有试单元
                        for (UnitDb unitDb : unitDbs) {
                            // Without an intro record, the first unit is matched by name alone and
                            // reopened with practice cleared.
                            if (unitDb.getUnit().equals(lastUnit)) {
                                unitDb.setPresent(1);
                                unitDb.setPractice(0);
                                break;
                            }
                        }
                    } else {
                        for (UnitDb unitDb : unitDbs) {
                            // With an intro record, a unit must match by name and its last saved
                            // word must equal lastWord. getWordDbs is never empty here because
                            // only units with words enter unitDbs.
                            if (unitDb.getUnit().equals(lastUnit) &&
                                    unitDb.getWordDbs().get(unitDb.getWordDbs().size() - 1).getVcVocabulary().equals(lastWord)) {
                                unitDb.setPresent(1);
                                unitDb.setPractice(1);
                                break;
                            }
                        }
                    }
                }

                // Tasks finish in any order, so sorting by position restores book order. For
                // example, finishing order C, A, B with positions 2, 0, 1 becomes A, B, C.
                Collections.sort(unitDbs, new Comparator<UnitDb>() {
                    public int compare(UnitDb o1, UnitDb o2) {
                        return o1.getPosition() - o2.getPosition();
                    }
                });
                //修改试单元状态
                for (int i = 0; i < unitDbs.size(); i++) {
                    // A unit with test state 1 opens the next one: if unit 0 has test 1, unit 1
                    // gets present 1. The bound check keeps the last unit from indexing past the
                    // end.
                    if (unitDbs.get(i).getTest() == 1 && i + 1 < unitDbs.size()) {
                        unitDbs.get(i + 1).setPresent(1);
                    }
                }
                // 第一单元
                unitDbs.get(0).setPresent(1);
                // Units are saved before the specialized record and the book that refer to them.
                LitePal.saveAll(unitDbs);

                //存入其他特殊的数据
                if (intro == null) {
                    SpecializedDb specializedDb = new SpecializedDb();
                    specializedDb.setLearnNum(0);
                    specializedDb.setUnit(lastUnit);
                    specializedDb.setWord(lastWord);
                    specializedDb.getUnitDbs().addAll(unitDbs);
                    specializedDbs.add(specializedDb);
                } else {
                    SpecializedDb specializedDb = new SpecializedDb();
                    specializedDb.setLearnNum(0);
                    String unit = intro.getSpecialized().getUnit();
                    String word = intro.getSpecialized().getWord();
                    // A unit counts as missing when it is null, empty or the literal text "null";
                    // lastUnit from this book is then used, and the same rule applies to the word
                    // below.
                    if (unit == null || TextUtils.isEmpty(unit) || unit.equals("null")) {
                        specializedDb.setUnit(lastUnit);
                    } else {
                        specializedDb.setUnit(unit);
                    }

                    if (word == null || TextUtils.isEmpty(word) || word.equals("null")) {
                        specializedDb.setWord(lastWord);
                    } else {
                        specializedDb.setWord(word);
                    }
                    specializedDb.getUnitDbs().addAll(unitDbs);
                    specializedDbs.add(specializedDb);
                }
                LitePal.saveAll(specializedDbs);
                // Cleared only after being copied into the specialized record.
                unitDbs.clear();

                //最后书籍
                bookDb.setBkItemNum(wordNum);
                // The book links to its specialized record, which links to the sorted units.
                bookDb.getSpecializedDbs().addAll(specializedDbs);
                specializedDbs.clear();

                // The callback fires only if this save succeeds; a false return leaves results
                // uncalled.
                if (bookDb.save()) {
                    //处理完毕
                    bookDb = null;
                    LogUtil.i("放入完毕, 用时--" + (System.currentTimeMillis() - startTime) + "ms");
                    if (intro != null) {
                        // The old intro record is removed only after the new book is stored; the
                        // second log shows how many books remain.
                        LogUtil.i("放入完毕, 删除0----" + LitePal.delete(BookDb.class, intro.getId()));
                        LogUtil.i("放入完毕, 删除1----" + LitePalUtil.getBook().size());
                    }
                    bookDownloadInterface.results(true);
                }
            }
        }
    };

    /**
     * The progress view may be null, in which case the handler only counts.
     */
    public BookUtil(TextView textView) {
        this.textView = textView;
    }

    /**
     * 添加课本到用户
     *
     * @param bookId        课本ID
     * @param atPresent     课本状态
     */
    public void addBook(final Context context, final String bookId, final int atPresent) {
        // Removes sentence rows not linked to any word, such as those saved for a word that
        // storageBook then skipped.
        LitePal.deleteAll(SentenceDb.class, "worddb_id is null");
        // Links the book to the stored user's uid on the server before anything is downloaded.
        OkGo.<String>get(Constant.ADDBOOK).tag(this)
                .params("uid", LitePalUtil.getUser().getUid())
                .params("bookId", bookId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtil.i("添加-" + response.body());
                        // If checkSession returns false, nothing is reported from here. Otherwise
                        // a body containing "200" anywhere counts as success and starts the
                        // download.
                        if (LoginUtil.checkSession((Activity) context, response.body())) {
                            if (response.body().contains("200")) {
                                downloadBook(context, bookId, atPresent);
                            } else {
                                bookDownloadInterface.results(false);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A network failure reports false, and no download is tried.
                        bookDownloadInterface.results(false);
                    }
                });
    }

    /**
     * 下载课本
     * @param context
     * @param bookId
     * @param atPresent
     */
    private void downloadBook(final Context context, final String bookId, final int atPresent) {
        // The archive name is the book id plus ".zip"; it is fetched from BOOKZIP under that name
        // and saved under LOCALBASEPATHBOOK.
        final String filePath = bookId + ".zip";
        File file = new File(Constant.LOCALBASEPATHBOOK + filePath);
        // A cached archive is reused only if it unzips with PASSWORD; otherwise it is deleted and
        // fetched again.
        if (file.exists()) {
            //文件存在
            if (ZipUtil.unZip(new File(Constant.LOCALBASEPATHBOOK + filePath), Constant.PASSWORD, Constant.LOCALBASEPATHBOOK)) {
                //解压成功
                storageBook(bookId, atPresent);
            } else {
                FileUtil.deleteFile(filePath);
                startTime = System.currentTimeMillis();
                createDirIfNotExists(Constant.LOCALBASEPATHBOOK + bookId);
                // The request is tagged with the context so OkGo can cancel it by that tag;
                // FileCallback writes the body to LOCALBASEPATHBOOK plus filePath.
                OkGo.<File>get(Constant.BOOKZIP + filePath).tag(context)
                        .execute(new FileCallback(Constant.LOCALBASEPATHBOOK, filePath) {

                            @Override
                            public void onSuccess(Response<File> response) {
                                LogUtil.i("下载时间: " + (System.currentTimeMillis() - startTime) + "ms");
                                if (ZipUtil.unZip(new File(Constant.LOCALBASEPATHBOOK + filePath), Constant.PASSWORD, Constant.LOCALBASEPATHBOOK)) {
                                    //解压成功
                                    storageBook(bookId, atPresent);
                                } else {
                                    // An unzip failure after a fresh download is final: the
                                    // archive is deleted and false reported, with no further
                                    // retry.
                                    FileUtil.deleteFile(filePath);
                                    bookDownloadInterface.results(false);
                                }
                            }

                            @Override
                            public void onError(Response<File> response) {
                                super.onError(response);
                                bookDownloadInterface.results(false);
                            }
                        });
            }
        } else {
            // Same download and unzip as the retry branch, for an archive not yet on disk.
            startTime = System.currentTimeMillis();
            createDirIfNotExists(Constant.LOCALBASEPATHBOOK + bookId);
            OkGo.<File>get(Constant.BOOKZIP + filePath).tag(context)
                    .execute(new FileCallback(Constant.LOCALBASEPATHBOOK, filePath) {

                        @Override
                        public void onSuccess(Response<File> response) {
                            LogUtil.i("下载时间: " + (System.currentTimeMillis() - startTime) + "ms");
                            if (ZipUtil.unZip(new File(Constant.LOCALBASEPATHBOOK + filePath), Constant.PASSWORD, Constant.LOCALBASEPATHBOOK)) {
                                //解压成功
                                storageBook(bookId, atPresent);
                            } else {
                                FileUtil.deleteFile(filePath);
                                bookDownloadInterface.results(false);
                            }
                        }

                        @Override
                        public void onError(Response<File> response) {
                            super.onError(response);
                            bookDownloadInterface.results(false);
                        }
                    });
        }
    }

    /**
     * Core size 11, an unbounded maximum and a SynchronousQueue mean each execute hands the task
     * to an idle thread or starts a new one. So 30 units can use up to 30 threads, and threads
     * beyond 11 end after 60 idle seconds.
     */
    private ExecutorService newCachedThreadPool() {
        return new ThreadPoolExecutor(11, Integer.MAX_VALUE,
                60L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>());
    }

    /**
     * 对课本数据进行存储
     * @param bookId
     * @param atPresent
     */
    private void storageBook(String bookId, int atPresent) {
        // Parses the data unzipped for bookId.
        BookFullBean bookFullBean = GsonUtil.gsonSDToBean(bookId);
        startTime = System.currentTimeMillis();
        // A book already stored under this id counts as success, and nothing is written.
        if (LitePalUtil.getBook(bookFullBean.getBook().getBkId()) != null) {
            bookDownloadInterface.results(true);
            return;
        }
        intro = LitePalUtil.getIntro(bookFullBean.getBook().getBkId());

        BookBean bookBean = bookFullBean.getBook();
        unitWordBeans.addAll(bookFullBean.getUnitWord());
        // An empty unit list, or a first unit with no words, fails before anything is saved,
        // because lastWord and lastUnit are read from that first word.
        if (unitWordBeans.size() == 0 || unitWordBeans.get(0).getWordEntities().size() == 0) {
            bookDownloadInterface.results(false);
            return;
        }
        lastWord = unitWordBeans.get(0).getWordEntities().get(0).getVcVocabulary();
        lastUnit = unitWordBeans.get(0).getUnit();

        //存入课本信息
        bookDb.setBkAuthor(bookBean.getBkAuthor());
        bookDb.setBkId(bookBean.getBkId());
        bookDb.setBkParentId(bookBean.getBkParentId());
        bookDb.setBkName(bookBean.getBkName());
        bookDb.setBkPublisher(bookBean.getBkPublisher());
        bookDb.setBkVersion(bookBean.getBkVersion());
        bookDb.setBkImg(bookBean.getBkImg());
        bookDb.setAtPresent(atPresent);
        bookDb.setUpdate(0);

        ExecutorService executorService = newCachedThreadPool();
        for (final BookFullBean.UnitWordBean unitWordBean : unitWordBeans) {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    // The user's earlier record for this unit, if any, decides its starting flags.
                    UnitRecordDb unitRecordDb = LitePalUtil.getUnitRecord(bookDb.getBkId(), unitWordBean.getUnit());
                    UnitDb unitDb = new UnitDb();
                    unitDb.setUnit(unitWordBean.getUnit());
                    // With no record, the unit starts locked, unpracticed and untested.
                    if (unitRecordDb == null) {
                        unitDb.setPresent(0);
                        unitDb.setPractice(0);
                        unitDb.setTest(0);
                    } else {
                        if (unitRecordDb.getTestState() == 0) {
                            // With test state 0, every unit except the first opens here; the first
                            // unit is left to the handler through only.
                            if (unitWordBean.getUnit().equals(lastUnit)) {
                                only = true;
                            } else {
                                unitDb.setPresent(1);
                                unitDb.setPractice(1);
                            }
                        } else {
                            unitDb.setPresent(1);
                            unitDb.setPractice(1);
                        }
                        // The test state is copied as is so the handler can open the following
                        // unit.
                        unitDb.setTest(unitRecordDb.getTestState());
                    }
                    // Position is the unit's index in unitWordBeans, which the handler sorts on.
                    unitDb.setPosition(unitWordBeans.indexOf(unitWordBean));
                    for (WordDb wordDb : unitWordBean.getWordEntities()) {
                        // A word already stored with the same vocabulary is reused rather than
                        // saved again.
                        WordDb searchWord = LitePalUtil.getWord(wordDb.getVcVocabulary());
                        if (searchWord != null) {
                            //生词存在
                            unitDb.getWordDbs().add(searchWord);
                            continue;
                        }

                        // Sentences are saved before the word. A word with empty Chinese is then
                        // dropped, which leaves those sentences without a word.
                        LitePal.saveAll(wordDb.getSentenceDbs());
                        if (!TextUtils.isEmpty(wordDb.getWordChinese())) {
                            wordDb.save();
                            unitDb.getWordDbs().add(wordDb);
                        }
                    }
                    // num counts only the kept words, so a unit whose words were all dropped adds
                    // 0 and is left out of unitDbs.
                    int num = unitDb.getWordDbs().size();
                    unitDb.setNum(num);
                    // 多个线程同时写入, 需同步
                    synchronized (BookUtil.this) {
                        //记录单词总数
                        wordNum += num;
                        //放入单元
                        if (num != 0) {
                            unitDbs.add(unitDb);
                        }
                    }

                    // Sent for every unit, kept or not, so the handler's count always reaches
                    // unitWordBeans.size().
                    handler.sendMessage(new Message());
                }
            });
        }
        // shutdown lets the submitted tasks run but accepts no new ones. storageBook returns at
        // once, and completion is signalled only through the handler.
        executorService.shutdown();
    }

    public void setInterface(BookDownloadInterface bookDownloadInterface) {
        this.bookDownloadInterface = bookDownloadInterface;
    }

    public interface BookDownloadInterface {
        void results(boolean results);
    }

    //文件夹创建
    private static void createDirIfNotExists(String pPath) {
        // Drops everything from the last "/" on and creates the rest, so "/a/b/42" creates "/a/b".
        // A path with no "/" gives -1 here and makes substring throw.
        int i = pPath.lastIndexOf("/");
        pPath = pPath.substring(0, i);
        File file = new File(pPath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

}
