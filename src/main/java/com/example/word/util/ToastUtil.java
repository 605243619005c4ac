/*
 * Shows a short toast with a custom layout, centred horizontally, and hides it after 1.5 seconds
 * with a CountDownTimer. One Toast and one timer are shared across calls; each call inflates a
 * fresh view and replaces the timer, so a quick second call restarts the countdown.
 */
package com.example.word.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.word.R;

public class ToastUtil {
    private static Toast toast = null;

    public static void showToast(Context context, String msg) {
        if (toast == null) {
            // Built with the first caller's context and reused by every later call.
            toast = new Toast(context);
            toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        View view = View.inflate(context, R.layout.toast, null);
        toast.setView(view);
        TextView content = view.findViewById(R.id.content);
        content.setText(msg);

        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();

        if (cdt == null) {
            // Interval equals duration, so onTick has nothing to do and only onFinish matters.
            cdt = new CountDownTimer(1500, 1500) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    toast.cancel();
                }
            };
        } else {
            // Cancelling the old timer keeps it from hiding the newer toast early: calls at 0 s
            // and 1.0 s hide it at 2.5 s, not 1.5 s.
            cdt.cancel();
            cdt = new CountDownTimer(1500, 1500) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    toast.cancel();
                }
            };
        }
        cdt.start();
    }

    private static CountDownTimer cdt = null;


}
