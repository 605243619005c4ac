package com.example.word;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import wordserver.WordServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the server stand-in on its ports, waiting for the app's background work,
 * following started activities, and the user's taps and typing.
 */
public final class Support {
    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.currentTimeMillis() % 1000000));
    private static final OkHttpClient HTTP = new OkHttpClient();
    /** The controllers of the activities next() brought up. */
    private static final Map<Activity, ActivityController<?>> SHOWN = new WeakHashMap<>();

    private Support() {
    }

    /** Starts the server stand-in once for the whole test run (each sandbox shares the JVM); it stops when the run ends. */
    public static synchronized void startServer() throws Exception {
        if (System.getProperty("wordserver.started") == null) {
            WordServer server = WordServer.start(new File("stubs/server/data"));
            Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
            System.getProperties().put("wordserver.instance", server);
            System.setProperty("wordserver.started", "true");
        }
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the toast with this text shows. */
    public static void awaitToast(String text) {
        await(() -> text.equals(toast()));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user allows storage access when the login screen asks. */
    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Builds the activity that {@code from} started last and brings it up. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup();
        SHOWN.put(controller.get(), controller);
        // As Android does once the next screen shows, a screen that finished is stopped and
        // destroyed (so it no longer takes events or keeps requests).
        if (from.isFinishing() && SHOWN.containsKey(from)) {
            SHOWN.remove(from).pause().stop().destroy();
        }
        return controller.get();
    }

    /** Waits until {@code from} starts an activity of the given class, then brings it up. */
    public static <T extends Activity> T awaitNext(Activity from, Class<T> expected) {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, expected);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** A user's tap: unhurried, so the app's double-tap guard (ShakeUtil) never takes it for a repeat. */
    public static void tap(Activity activity, int id) {
        resetTaps();
        View view = activity.findViewById(id);
        if (!view.performClick()) {
            throw new AssertionError("nothing handles the tap on " + activity.getResources().getResourceEntryName(id));
        }
        idle();
    }

    /** The content of the popup window shown last. */
    public static View popup() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (window == null || !window.isShowing()) {
            throw new AssertionError("no popup is showing");
        }
        return window.getContentView();
    }

    /** Taps a view inside a popup or a list row. */
    public static void tap(View parent, int id) {
        resetTaps();
        if (!parent.findViewById(id).performClick()) {
            throw new AssertionError("nothing handles the tap");
        }
        idle();
    }

    /** The item view of row {@code position} that the list shows. */
    public static View item(RecyclerView list, int position) {
        try {
            Field items = RecyclerView.class.getDeclaredField("items");
            items.setAccessible(true);
            return ((ViewGroup) items.get(list)).getChildAt(position);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A phone number no other test has used. */
    public static String newPhone() {
        return "139" + String.format("%08d", PHONES.incrementAndGet() % 100000000);
    }

    /** Registers an account on the server stand-in directly, with the code sent, as another device would have. */
    public static void registerOnServer(String phone, String password) throws Exception {
        callServer("/phone/getPhoneCode", null, "state", "1", "phone", phone);
        String body = callServer("/user/userRegistration", null, "name", phone, "phone", phone,
                "password", password, "groupId", "62", "code", wordserver.Billing.sentCode(phone));
        if (!body.contains("200")) {
            throw new AssertionError(body);
        }
    }

    /** The text of the toast shown last: the app's toasts (ToastUtil) carry it in their own view. */
    public static String toast() {
        android.widget.Toast latest = ShadowToast.getLatestToast();
        if (latest == null || latest.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        TextView content = latest.getView().findViewById(R.id.content);
        return content == null ? null : content.getText().toString();
    }

    /** Logs in on the server directly, as another device would; returns the reply's data (id, token). */
    public static JsonObject loginOnServer(String phone, String password) throws Exception {
        return JsonParser.parseString(callServer("/user/userLogin", null, "name", phone, "password", password))
                .getAsJsonObject().getAsJsonObject("data");
    }

    /** Posts form fields (name, value, ...) to an API path of the server stand-in with a token. */
    public static String callServer(String path, String token, String... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        Request.Builder request = new Request.Builder().url("http://word-server.example:8085" + path).post(form.build());
        if (token != null) {
            request.header("token", token);
        }
        try (okhttp3.Response response = HTTP.newCall(request.build()).execute()) {
            return response.body().string();
        }
    }

    /** What the server stand-in answers a GET of an API path (with its query) with this token. */
    public static String getServer(String path, String token) throws Exception {
        Request.Builder request = new Request.Builder().url("http://word-server.example:8085" + path);
        if (token != null) {
            request.header("token", token);
        }
        try (okhttp3.Response response = HTTP.newCall(request.build()).execute()) {
            return response.body().string();
        }
    }

    /**
     * Starts the next test as a new process would: the app's static state is back at its start
     * (EventBus's default instance, so earlier tests' screens no longer receive this test's
     * events; the last tap of the double-tap guard; the remembered tabs; the session constants).
     */
    public static void freshProcess() {
        setStatic(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
        resetTaps();
        setStatic(MainActivity.class, "tag", -1);
        setStatic(com.example.word.fragment.NotebookFragment.class, "position", -1);
        com.example.word.fragment.ReviewFragment.position = 0;
        com.example.word.constant.Constant.TOKEN = "";
        com.example.word.constant.Constant.SHAREDUSER = false;
    }

    /** Forgets the last tap, so the app's double-tap guard (ShakeUtil) doesn't drop a test's first tap. */
    public static void resetTaps() {
        setStatic(com.example.word.util.ShakeUtil.class, "lastClickTime", 0L);
    }

    private static void setStatic(Class<?> owner, String name, Object value) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The running server stand-in, so a test can act on its in-process store (src/test/java/wordserver). */
    public static WordServer server() {
        return (WordServer) System.getProperties().get("wordserver.instance");
    }

    /** Whether a popup window is showing now. */
    public static boolean popupShowing() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window != null && window.isShowing();
    }

    /** The user comes back to {@code activity} from a screen it started: it pauses and resumes, fragments too. */
    public static void returnTo(Activity activity) {
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performPause");
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performResume",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(boolean.class, false),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class, "returnTo"));
        idle();
    }
}
