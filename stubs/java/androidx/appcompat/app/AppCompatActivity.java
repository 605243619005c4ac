package androidx.appcompat.app;

import android.app.Activity;

/*
 * Stand-in for AndroidX AppCompat's AppCompatActivity: the app uses it only as a superclass and
 * calls nothing beyond android.app.Activity, so it is a plain Activity.
 */
public class AppCompatActivity extends Activity {
}
