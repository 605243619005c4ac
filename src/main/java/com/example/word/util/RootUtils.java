/*
 * Runs shell commands as superuser by starting "su" and writing each command as a line to its
 * standard input. execSync blocks until su exits and returns true only for exit code 0; exec does
 * the same on a new thread and gives no result.
 */
package com.example.word.util;

import java.io.PrintWriter;

public class RootUtils {


    /**
     * 通过 su 同步执行命令
     *
     * @return 没有命令或退出码为0时为true，否则为false
     */
    public static boolean execSync(String... commands) {
        // A null or empty argument counts as success without starting any process.
        if (commands == null || commands.length == 0) {
            return true;
        } else {
            Process process = null;

            // Stays -1 when exec or waitFor throws, so such a failure returns false.
            int exitValue = -1;
            try {
                process = Runtime.getRuntime().exec("su");
                if (process != null) {
                    PrintWriter toProcess = new PrintWriter(process.getOutputStream());
                    for (int i = 0; i < commands.length; i++) {
                        toProcess.println(commands[i]);
                    }
                    toProcess.flush();
                    // Closing stdin ends su's input, letting the shell exit so waitFor can return.
                    toProcess.close();
                    exitValue = process.waitFor();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (process != null) {
                    try {
                        process.destroy();
                    } catch (Exception e) {

                    }
                }
            }
            return exitValue != 0 ? false : true;
        }
    }

    /**
     * 异步发送Root命令并执行
     */
    public static void exec(final String... commands) {
        // Each call starts a new thread; the boolean from execSync is discarded.
        new Thread() {
            @Override
            public void run() {
                super.run();
                execSync(commands);
            }
        }.start();
    }

}
