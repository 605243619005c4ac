/*
 * Uploads locally pending study data to the server as a chain of POSTs run one after another:
 * wrong words, study time, book positions, practised units, studied words, then test history,
 * ending with UpdateInterface.results(true). Each step skips its request when it has nothing to
 * send, and both success and request error move on to the next step, so one failed upload does not
 * stop the rest. When LoginUtil.checkSession rejects a response the chain stops there and results
 * is never called. Every callback casts the context to Activity, and setInterface must be called
 * before update.
 */
package com.example.word.util;

import android.app.Activity;
import android.content.Context;

import com.example.word.bean.BookStatusBean;
import com.example.word.constant.Constant;
import com.example.word.db.BookDb;
import com.example.word.db.HistoryTestDb;
import com.example.word.db.NewWordDb;
import com.example.word.db.StudyTimeDb;
import com.example.word.db.UnitDb;
import com.example.word.db.UnitRecordDb;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class Update {
    /**
     * Set through setInterface; the last step calls it on every path that reaches the end, so it
     * must be set before update.
     */
    private UpdateInterface updateInterface;
    private Context context;

    public Update(Context context) {
        this.context = context;
    }


    /**
     * Returns as soon as the first request is queued; completion is reported only through
     * updateInterface.
     */
    public void update() {
        loadUserWrongWord();
    }

    private void loadUserWrongWord() {
        List<NewWordDb> newWord = LitePalUtil.getNewWord();
        if (newWord == null || newWord.size() == 0) {
            loadUserLearnTime();
        } else {
            // Every step posts the token header, the user's uid and a jsonStr holding the Gson
            // text of its data.
            OkGo.<String>post(Constant.LOADUSERWRONGWORD).tag(this)
                    .headers("token", Constant.TOKEN)
                    .params("uid", LitePalUtil.getUser().getUid())
                    .params("jsonStr", GsonUtil.GsonString(LitePalUtil.getNewWord()))
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            if (!LoginUtil.checkSession((Activity) context, response.body())) {
                                return;
                            }
                            LogUtil.i("上传错误单词完成------------" + response.body());
                            // initNewWord runs only after an accepted upload, so after an error
                            // whatever it resets stays in place and is sent again on the next
                            // update.
                            LitePalUtil.initNewWord();
                            loadUserLearnTime();
                        }


                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            // A failed request is logged and the chain goes on with study time.
                            LogUtil.i("onError=" + response.getException());
                            loadUserLearnTime();
                        }
                    });
        }
    }

    private void loadUserLearnTime() {
        List<StudyTimeDb> updateTime = LitePalUtil.getUpdateTime();
        if (updateTime == null || updateTime.size() == 0) {
            loadUserLearnBookStatus();
        } else {
            OkGo.<String>post(Constant.LOADUSERLEARNTIME).tag(this)
                    .headers("token", Constant.TOKEN)
                    .params("uid", LitePalUtil.getUser().getUid())
                    .params("jsonStr", GsonUtil.GsonString(LitePalUtil.getUpdateTime()))
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            if (!LoginUtil.checkSession((Activity) context, response.body())) {
                                return;
                            }
                            LogUtil.i("上传学习时长完成------------" + response.body());
                            // Same rule as for wrong words: study time records are reset only
                            // after a successful upload.
                            LitePalUtil.initStudyTime();
                            loadUserLearnBookStatus();
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            LogUtil.i("onError=" + response.getException());
                            loadUserLearnBookStatus();
                        }
                    });
        }
    }

    private void loadUserLearnBookStatus() {
        // Skipped when there is no current study book or getMyBook is null or empty.
        if (LitePalUtil.getStudyBook() == null || LitePalUtil.getMyBook() == null || LitePalUtil.getMyBook().size() == 0) {
            uploadUserLearnUnit();
        } else {
            // Builds one entry per book on the shelf: its id, the count from getStudyWordGNum, and
            // the last unit and word from its specialized record. Two books give a jsonStr array
            // of two objects, while bookName carries only the current study book's name.
            List<BookStatusBean> list = new ArrayList<>();
            for (BookDb bookDb : LitePalUtil.getMyBook()) {
                BookStatusBean bookStatusBean = new BookStatusBean();
                bookStatusBean.setBookId(bookDb.getBkId());
                bookStatusBean.setPrepare(LitePalUtil.getStudyWordGNum(bookDb.getBkId()));
                bookStatusBean.setLastUnit(bookDb.getSpecialized().getUnit());
                bookStatusBean.setLastWord(bookDb.getSpecialized().getWord());
                list.add(bookStatusBean);
            }
            LogUtil.i("位置-" + GsonUtil.GsonString(list));
            OkGo.<String>post(Constant.LOADUSERLEARNBOOKSTATUS).tag(this)
                    .headers("token", Constant.TOKEN)
                    .params("uid", LitePalUtil.getUser().getUid())
                    .params("bookName", LitePalUtil.getStudyBook().getBkName())
                    .params("jsonStr", GsonUtil.GsonString(list))
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            if (!LoginUtil.checkSession((Activity) context, response.body())) {
                                return;
                            }
                            LogUtil.i("上传学习位置完成------------" + response.body());
                            // No local reset follows, so every update sends the full book status
                            // again.
                            uploadUserLearnUnit();
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            LogUtil.i("onError=" + response.getException());
                            uploadUserLearnUnit();
                        }
                    });
        }
    }

    private void uploadUserLearnUnit() {
        // Collects only units whose practice value is 1, with their test state; books with null
        // units are passed over. With no match the request is skipped.
        List<UnitRecordDb> unitRecordDbs = new ArrayList<>();
        for (BookDb bookDb : LitePalUtil.getMyBook()) {
            if (bookDb.getSpecialized().getUnits() == null) {
                continue;
            }
            for (UnitDb unitDb : bookDb.getSpecialized().getUnits()) {
                if (unitDb.getPractice() == 1) {
                    UnitRecordDb unitRecordDb = new UnitRecordDb();
                    unitRecordDb.setBookId(bookDb.getBkId());
                    unitRecordDb.setUnitName(unitDb.getUnit());
                    unitRecordDb.setTestState(unitDb.getTest());
                    unitRecordDbs.add(unitRecordDb);
                }
            }
        }
        if (unitRecordDbs.size() == 0) {
            loadUserLearnWord();
        } else {
            OkGo.<String>post(Constant.UPLOADUSERLEARNUNIT).tag(this)
                    .headers("token", Constant.TOKEN)
                    .params("uid", LitePalUtil.getUser().getUid())
                    .params("jsonStr", GsonUtil.GsonString(unitRecordDbs))
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            if (!LoginUtil.checkSession((Activity) context, response.body())) {
                                return;
                            }
                            LogUtil.i("上传单元记录完成------------" + response.body());
                            loadUserLearnWord();
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            LogUtil.i("onError=" + response.getException());
                            loadUserLearnWord();
                        }
                    });
        }
    }

    private void loadUserLearnWord() {
        // An untyped list, logged in full before the emptiness check.
        List studyWordGs = LitePalUtil.getStudyWordGs();
        LogUtil.i(GsonUtil.GsonString(studyWordGs));
        if (studyWordGs == null || studyWordGs.size() == 0) {
            loadUserTestData();
        } else {
            OkGo.<String>post(Constant.LOADUSERLEARNWORD).tag(this)
                    .headers("token", Constant.TOKEN)
                    .params("uid", LitePalUtil.getUser().getUid())
                    .params("jsonStr", GsonUtil.GsonString(studyWordGs))
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            if (!LoginUtil.checkSession((Activity) context, response.body())) {
                                return;
                            }
                            LogUtil.i("上传已学单词完成------------" + response.body());
                            // Studied-word records are reset only after a successful upload.
                            LitePalUtil.initStudyWord();
                            loadUserTestData();
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            LogUtil.i("onError=" + response.getException());
                            loadUserTestData();
                        }
                    });
        }
    }

    private void loadUserTestData() {
        // Selects test history rows whose update column is not 0; passing true loads their
        // associated records eagerly so they are serialised with the rows.
        List<HistoryTestDb> allHistory = LitePal.where("update != ?", String.valueOf(0)).find(HistoryTestDb.class, true);
        LogUtil.i(GsonUtil.GsonString(allHistory));
        if (allHistory == null || allHistory.size() == 0) {
            // Nothing left to send, so the chain ends here with true.
            updateInterface.results(true);
        } else {
            // Tagged with the context rather than this object, so cancelling by the context's tag
            // reaches this request but not the earlier steps.
            OkGo.<String>post(Constant.LOADUSERTESTDATA).tag(context)
                    .headers("token", Constant.TOKEN)
                    .params("uid", LitePalUtil.getUser().getUid())
                    .params("jsonStr", GsonUtil.GsonString(allHistory))
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            if (!LoginUtil.checkSession((Activity) context, response.body())) {
                                return;
                            }
                            LogUtil.i("上传测试记录完成------------" + response.body());
                            LitePalUtil.initHistory();
                            updateInterface.results(true);
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            LogUtil.i("onError=" + response.getException());
                            // results receives true on every path that reaches it, errors
                            // included.
                            updateInterface.results(true);
                        }
                    });
        }
    }

    public interface UpdateInterface {
        void results(boolean results);
    }

    public void setInterface(UpdateInterface updateInterface) {
        this.updateInterface = updateInterface;
    }
}
