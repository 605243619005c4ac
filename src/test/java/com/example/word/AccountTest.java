/*
 * Drives the account screens under Robolectric: storage permission at start, the consent popup and
 * its links, the terms pages, registration and password reset with SMS codes, login by form or by
 * an account file left by another app, and bad server replies. setUp calls startServer before each
 * test and tearDown deletes the handed-over file, so one test's hand-over cannot log in the next.
 * Tests that point a static Constant URL elsewhere restore it in finally, since later tests share
 * it. Helpers answer the permission dialog, read the sent code from Billing and stand up one-reply
 * HTTP servers.
 */
package com.example.word;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.example.word.constant.Constant;
import com.example.word.util.LitePalUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import wordserver.Billing;

import static com.example.word.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J1-J6: start, consent, terms, registration, password reset and the login form. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The path SharedManager reads; writing a JSON account here makes the login screen take it as
     * handed over.
     */
    private final File handedOver = new File(Environment.getExternalStorageDirectory(), "shared_user.json");

    @Before
    public void setUp() throws Exception {
        startServer();
    }

    @After
    public void tearDown() {
        // Most tests never write the file, so the delete result is ignored.
        handedOver.delete();
    }

    @Test
    public void refusedStorageAccessIsAskedForAgainUntilGranted() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        LoginActivity login = next(splash, LoginActivity.class);
        idle();
        // A refusal the system may still ask about again, so the app is expected to ask once more.
        canAskAgain(true);
        answerPermissions(login, false);
        assertEquals("权限关闭将不能正常使用.", toast());
        // The login button does not react while access is refused.
        assertFalse(login.findViewById(R.id.tv_login).performClick());
        // Granting on the second request unblocks login; the next tap shows the consent popup.
        answerPermissions(login, true);
        tap(login, R.id.tv_login);
        assertNotNull(popup().findViewById(R.id.tv_ok));
    }

    @Test
    public void storageAccessRefusedForGoodIsNotAskedForAgainButAllowedInTheSettingsGoesOn() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        LoginActivity login = next(splash, LoginActivity.class);
        idle();
        // Refused for good: the system would show no dialog, so the app must not launch the
        // permission request again.
        canAskAgain(false);
        answerPermissions(login, false);
        assertEquals("权限关闭将不能正常使用.", toast());
        ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        // asked may be null or another screen, but not the permission request.
        assertNotEquals("android.content.pm.action.REQUEST_PERMISSIONS", asked == null ? null : asked.intent.getAction());
        // Access granted outside the app, then the user returns to the login screen.
        grantStorage();
        returnTo(login);
        tap(login, R.id.tv_login);
        assertNotNull(popup().findViewById(R.id.tv_ok));
    }

    @Test
    public void consentIsAskedUntilOkAndItsLinksOpenTheTerms() {
        LoginActivity login = Flows.launch();
        tap(login, R.id.tv_login);
        TextView content = popup().findViewById(R.id.tv_content);
        // The clickable parts of the consent text; the second one opens the privacy policy, as the
        // title check shows.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        links[1].onClick(content);
        assertEquals("隐私政策", text(next(login, AboutActivity.class), R.id.tv_title));
        // Declining closes the popup without storing consent, so the next tap asks again.
        tap(popup(), R.id.tv_no);
        tap(login, R.id.tv_login);
        tap(popup(), R.id.tv_ok);
        assertNotNull(LitePalUtil.getAgreement());
        // With consent stored, an empty form reaches the field check.
        tap(login, R.id.tv_login);
        assertEquals("手机号或密码不能为空", toast());
        tap(login, R.id.tv_service);
        assertEquals("服务协议", text(next(login, AboutActivity.class), R.id.tv_title));
    }

    @Test
    public void thePersonalTabShowsTheVersionAndOpensTheTerms() throws Exception {
        MainActivity main = Flows.newUserWithBook();
        tap(main, R.id.ll_personage);
        tap(main, R.id.ll_protocol);
        ProtocolActivity protocol = next(main, ProtocolActivity.class);
        assertEquals("v1.0", text(protocol, R.id.tv_version));
        tap(protocol, R.id.rl_service);
        assertEquals("服务协议", text(next(protocol, AboutActivity.class), R.id.tv_title));
        tap(protocol, R.id.rl_privacy);
        assertEquals("隐私政策", text(next(protocol, AboutActivity.class), R.id.tv_title));
    }

    @Test
    public void registerChecksTheFormAndTheCodeThenCreatesTheAccount() throws Exception {
        LoginActivity login = Flows.launch();
        tap(login, R.id.tv_register);
        RegisterActivity register = next(login, RegisterActivity.class);
        String phone = newPhone();
        // A number starting with 2 is refused by the phone check before any code is requested.
        type(register, R.id.et_phone, "2" + phone.substring(1));
        tap(register, R.id.tv_code);
        assertEquals("请输入正确手机号", toast());
        type(register, R.id.et_phone, phone);
        // The password is set short before the name, so the checks are hit in order: name, length
        // of 6, match, then code.
        type(register, R.id.et_password, "12345");
        assertToastOnTap(register, R.id.tv_register, "请输入姓名");
        type(register, R.id.et_name, "小明");
        assertToastOnTap(register, R.id.tv_register, "密码至少为6位");
        type(register, R.id.et_password, "123456");
        type(register, R.id.et_password_again, "1234567");
        assertToastOnTap(register, R.id.tv_register, "两次密码不一致");
        type(register, R.id.et_password_again, "123456");
        assertToastOnTap(register, R.id.tv_register, "请先获取验证码");
        String code = askCode(register);
        // A second request during the wait is refused.
        assertToastOnTap(register, R.id.tv_code, "请稍等");
        View pop = popup();
        tap(pop, R.id.tv_code);
        assertEquals("请先输入验证码", toast());
        ((TextView) pop.findViewById(R.id.et_code)).setText(code.equals("000000") ? "111111" : "000000");
        // The code typed just before differs from the sent one: 111111 if the sent one was 000000,
        // else 000000.
        tap(pop, R.id.tv_code);
        tap(register, R.id.tv_register);
        awaitToast("验证码错误");
        assertFalse(register.isFinishing());

        // A fresh screen requests its own code for the same number, so nothing from the failed
        // attempt carries over.
        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(again, R.id.et_phone, phone);
        enterCode(again);
        type(again, R.id.et_name, "小明");
        type(again, R.id.et_password, "123456");
        type(again, R.id.et_password_again, "123456");
        tap(again, R.id.tv_register);
        awaitToast("注册成功");
        assertTrue(again.isFinishing());
        // The new account can log in at once from the original login screen.
        Flows.submitLogin(login, phone, "123456");
        awaitNext(login, MainActivity.class);
    }

    /** Refused as the phone was registered meanwhile, or by a server reply that holds "200" elsewhere: the form stays. */
    @Test
    public void aRefusedRegistrationSaysWhyAndKeepsTheForm() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String phone = newPhone();
        type(register, R.id.et_phone, phone);
        enterCode(register);
        // The phone is registered after the code was entered, so the server refuses the submit.
        registerOnServer(phone, "654321");
        type(register, R.id.et_name, "小红");
        type(register, R.id.et_password, "123456");
        type(register, R.id.et_password_again, "123456");
        tap(register, R.id.tv_register);
        awaitToast("该用户已存在");
        // The reply contains 200 only inside requestId while status is 503, so the form must stay
        // and show msg.
        HttpServer busy = replying("{\"status\":503,\"msg\":\"系统繁忙\",\"requestId\":\"a7200c\"}");
        String url = Constant.REGISTER;
        try {
            Constant.REGISTER = "http://word-server.example:" + busy.getAddress().getPort() + "/user/userRegistration";
            tap(register, R.id.tv_register);
            awaitToast("系统繁忙");
        } finally {
            // Restored even when an assertion fails, as the URL is static and shared by later
            // tests.
            Constant.REGISTER = url;
            busy.stop(0);
        }
        assertFalse(register.isFinishing());
    }

    @Test
    public void forgottenPasswordIsResetWithACodeAndTheNewOneLogsIn() throws Exception {
        String phone = newPhone();
        registerOnServer(phone, "123456");
        LoginActivity login = Flows.launch();
        tap(login, R.id.tv_forget_password);
        ChangePassWordActivity change = next(login, ChangePassWordActivity.class);
        assertToastOnTap(change, R.id.tv_confirm, "请输入手机号");
        type(change, R.id.et_phone, phone);
        assertToastOnTap(change, R.id.tv_confirm, "请输入新密码");
        type(change, R.id.et_new_password, "abcdef");
        assertToastOnTap(change, R.id.tv_confirm, "请确认新密码");
        type(change, R.id.et_new_password_again, "abcdeg");
        assertToastOnTap(change, R.id.tv_confirm, "两次密码不一致");
        type(change, R.id.et_new_password_again, "abcdef");
        assertToastOnTap(change, R.id.tv_confirm, "请先获取验证码");
        String code = askCode(change);
        ((TextView) popup().findViewById(R.id.et_code)).setText(code.equals("000000") ? "111111" : "000000");
        // Submits a code that surely differs from the sent one: 111111 if that was 000000, else
        // 000000.
        tap(popup(), R.id.tv_code);
        tap(change, R.id.tv_confirm);
        awaitToast("验证码错误");
        assertFalse(change.isFinishing());
        // A refused code leaves the old password working on the server.
        assertNotNull(loginOnServer(phone, "123456"));
        // Moves the main looper 52 seconds ahead so the code button accepts a new request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(52));
        enterCode(change);
        tap(change, R.id.tv_confirm);
        awaitToast("密码修改成功");
        assertTrue(change.isFinishing());

        type(login, R.id.et_name, phone);
        type(login, R.id.et_password, "123456");
        tap(login, R.id.tv_login);
        // The first login tap on this screen shows the consent popup; the second one submits.
        tap(popup(), R.id.tv_ok);
        tap(login, R.id.tv_login);
        awaitToast("账号或密码错误");
        // Only the new password logs in, and the stored user's name is the phone.
        type(login, R.id.et_password, "abcdef");
        tap(login, R.id.tv_login);
        awaitNext(login, MainActivity.class);
        assertEquals(phone, LitePalUtil.getUser().getName());
    }

    /** An unreachable server, then a Wi-Fi sign-in page in place of the server's reply. */
    @Test
    public void loginFormReportsAnUnreachableServerOrAnUnreadableReply() throws Exception {
        LoginActivity login = Flows.launch();
        View overlay = login.findViewById(R.id.ll);
        HttpServer portal = replying("<html><body>Wi-Fi sign-in</body></html>");
        String url = Constant.LOGIN;
        // An address where nothing answers: the login must report a network error and give the
        // form back.
        Constant.LOGIN = "http://word-server.example:9/user/userLogin";
        try {
            Flows.submitLogin(login, newPhone(), "123456");
            awaitToast("网络异常");
            assertEquals(View.GONE, overlay.getVisibility());
            assertTrue(login.findViewById(R.id.tv_login).isClickable());
            // The second server returns an HTML page with HTTP 200, which the app cannot read as
            // its reply.
            Constant.LOGIN = "http://word-server.example:" + portal.getAddress().getPort() + "/user/userLogin";
            tap(login, R.id.tv_login);
            // Waits until the overlay goes away again after the unreadable reply.
            await(() -> overlay.getVisibility() == View.GONE);
        } finally {
            Constant.LOGIN = url;
            portal.stop(0);
        }
        assertTrue(login.findViewById(R.id.tv_login).isClickable());
    }

    /** The first sync after a login cannot reach the server: the login still goes on to the main screen. */
    @Test
    public void aFirstSyncThatFailsStillOpensTheMainScreen() throws Exception {
        String phone = newPhone();
        registerOnServer(phone, "123456");
        LoginActivity login = Flows.launch();
        String url = Constant.DOWNLOADFROMSYSTEM;
        // Only the first sync is pointed at an unreachable address; the login itself still reaches
        // the real server.
        Constant.DOWNLOADFROMSYSTEM = "http://word-server.example:9/user/user/downLoadFromSystem";
        try {
            Flows.submitLogin(login, phone, "123456");
            awaitNext(login, MainActivity.class);
        } finally {
            Constant.DOWNLOADFROMSYSTEM = url;
        }
    }

    @Test
    public void handedOverAccountLogsInByNameWithTheNameReadOnly() throws Exception {
        String phone = newPhone();
        // The password is never typed: the handed-over file holds the name only.
        registerOnServer(phone, "secret1");
        Files.write(handedOver.toPath(), ("{\"pkgName\":\"other.app\",\"userName\":\"" + phone + "\"}")
                .getBytes(StandardCharsets.UTF_8));
        LoginActivity login = Flows.launch();
        // The handed-over name replaces the editable field, and registering is hidden.
        assertEquals(phone, text(login, R.id.tv_name));
        assertEquals(View.GONE, login.findViewById(R.id.et_name).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.tv_register).getVisibility());
        // First tap shows the consent popup, OK stores it, the second tap logs in by name.
        tap(login, R.id.tv_login);
        tap(popup(), R.id.tv_ok);
        tap(login, R.id.tv_login);
        awaitNext(login, MainActivity.class);
        assertEquals(phone, LitePalUtil.getUser().getName());
    }

    /** From the stored account and from the form, a login opens one main screen, whose dictionary import ends meanwhile. */
    @Test
    public void aLoginOpensTheMainScreenOnce() throws Exception {
        Flows.newUserWithBook();
        String phone = LitePalUtil.getUser().getName();
        // The first login uses the account stored by newUserWithBook, the second the typed form.
        MainActivity main = openedOnce(Flows.launch());
        tap(main, R.id.tv_exit);
        // Confirming exit returns to the login screen, from which the form login runs.
        tap(popup(), R.id.tv_confirm);
        LoginActivity login = awaitNext(main, LoginActivity.class);
        Flows.submitLogin(login, phone, "123456");
        openedOnce(login);
    }

    /**
     * Waits for the login screen to open the main screen and brings it up while the login screen,
     * finishing, is not stopped yet (as on a device); checks that nothing else was started by the
     * time the main screen's dictionary import ends.
     */
    private static MainActivity openedOnce(LoginActivity login) {
        // getNextStartedActivity consumes the intent, so the check at the end sees only later
        // starts.
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the same intent the login screen sent, so the main screen gets the same
        // extras.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The overlay disappears when the dictionary import ends.
        await(() -> main.findViewById(R.id.ll).getVisibility() == View.GONE);
        assertNull(shadowOf(login).getNextStartedActivity());
        return main;
    }

    /** The user's answer in the system's storage-permission dialog. */
    private static void answerPermissions(Activity activity, boolean allow) {
        // Robolectric delivers a permission request as an activity started for a result.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("storage access is asked for", request);
        if (allow) {
            // Granted before the result arrives so that the app's own permission check agrees with
            // the answer.
            grantStorage();
        }
        // 0 is PERMISSION_GRANTED and -1 PERMISSION_DENIED, set for both storage permissions.
        int result = allow ? 0 : -1;
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result, result}));
        // Runs the callbacks the result queues on the main looper.
        idle();
    }

    private static void assertToastOnTap(Activity activity, int id, String expected) {
        tap(activity, id);
        assertEquals(expected, toast());
    }

    /** Taps 获取验证码 and waits for the code popup; returns the code the server sent to the phone. */
    private static String askCode(Activity activity) throws Exception {
        tap(activity, R.id.tv_code);
        await(Support::popupShowing);
        // Reads the number from the screen, so the code matches the phone that was typed.
        return Billing.sentCode(text(activity, R.id.et_phone));
    }

    /** Asks for a code and types the one the phone received into the popup. */
    private static void enterCode(Activity activity) throws Exception {
        String code = askCode(activity);
        ((TextView) popup().findViewById(R.id.et_code)).setText(code);
        tap(popup(), R.id.tv_code);
    }

    /** Whether the system may still show its storage-permission dialog after a refusal (false: refused for good). */
    private static void canAskAgain(boolean again) {
        for (String permission : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}) {
            // Sets what shouldShowRequestPermissionRationale returns for each storage permission.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(permission, again);
        }
    }

    /** A web server on this machine that answers every request with this body, in place of the app's server. */
    private static HttpServer replying(String body) throws IOException {
        // Port 0 lets the system pick a free port; callers read it back through getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // Every request gets status 200 with this body, so the app has to judge by the body
            // alone.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            // Closing ends the exchange so the client sees a complete response.
            exchange.close();
        });
        server.start();
        return server;
    }
}
