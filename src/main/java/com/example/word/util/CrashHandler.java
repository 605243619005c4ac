/*
 * Installs one shared instance as the process-wide default uncaught-exception handler when init is
 * called, keeping the handler it replaces. On a crash it saves a CrashDb row with the time, full
 * stack trace, app version, OS version, maker and model, and prints the trace. It then passes the
 * exception on to the earlier handler so that handler's usual handling still runs.
 */
package com.example.word.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.example.word.db.CrashDb;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 应用程序异常捕捉,异常日志记录
 */

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Created eagerly; the private constructor keeps it the only instance.
     */
    private static CrashHandler sInstance = new CrashHandler();
    /**
     * Handler that was in place before init; it may be null.
     */
    private Thread.UncaughtExceptionHandler mDefaultCrashHandler;
    /**
     * Set in init to the application context, so a passed Activity is not the one held for the
     * life of the process.
     */
    private Context mContext;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        //获取系统默认的UncaughtExceptionHandler
        mDefaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
        //将当前实例设置为系统默认的异常处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
        //获取Context，方便内部使用
        mContext = context.getApplicationContext();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        //导出异常信息到数据库
        dumpException(e);
        //这里可以通过网络上传异常信息到服务器
        uploadExceptionToServer();

        e.printStackTrace();
        //如果系统提供了默认的异常处理器，则交给系统处理
        if (mDefaultCrashHandler != null) {
            // With no earlier handler, the exception ends here once recorded and printed.
            mDefaultCrashHandler.uncaughtException(t, e);
        }
    }

    //导出异常信息到数据库
    private void dumpException(Throwable e) {
        try {
            long current = System.currentTimeMillis();
            // Local time to the second, in the default time zone.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String time = dateFormat.format(new Date(current));

            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            CrashDb crashDb = new CrashDb();
            crashDb.setDate(time);
            crashDb.setCrash(sw.toString());
            // Each new crash record starts with update flag 1.
            crashDb.setUpdate(1);

            PackageManager pm = mContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);
            // Stored as versionName_versionCode, such as "1.0_3", and the OS as release_SDK level,
            // such as "9_28".
            crashDb.setAppVisition(pi.versionName + "_" + pi.versionCode);
            crashDb.setOSVisition(Build.VERSION.RELEASE + "_" + Build.VERSION.SDK_INT);
            crashDb.setVendor(Build.MANUFACTURER);
            crashDb.setModel(Build.MODEL);
            crashDb.save();
        } catch (PackageManager.NameNotFoundException | RuntimeException ex) {
            ex.printStackTrace();
        }
    }

    private void uploadExceptionToServer() {
    }
}
