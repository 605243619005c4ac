package com.example.word;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.word.util.LitePalUtil;

import org.robolectric.Robolectric;

import wordserver.Billing;

import static com.example.word.Support.*;

/**
 * The routes a user takes from the launcher, shared by the job tests: the login form, the first
 * sync, and choosing a free book on first use.
 */
public final class Flows {
    private Flows() {
    }

    /** Starts the app from its launcher, allows storage access and returns the login screen. */
    public static LoginActivity launch() {
        freshProcess();
        grantStorage();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        LoginActivity login = next(splash, LoginActivity.class);
        idle();
        return login;
    }

    /** Types the account into the login form, consents to the terms once and taps 登录. */
    public static void submitLogin(LoginActivity login, String phone, String password) {
        type(login, R.id.et_name, phone);
        type(login, R.id.et_password, password);
        tap(login, R.id.tv_login);
        View agreement = popup();
        tap(agreement, R.id.tv_ok);
        tap(login, R.id.tv_login);
    }

    /**
     * Registers a new account on the server, logs in from the launcher and, as the app asks on
     * first use, adds the first free book of the catalogue. Returns the main screen.
     */
    public static MainActivity newUserWithBook() throws Exception {
        startServer();
        String phone = newPhone();
        registerOnServer(phone, "123456");
        return loginWithBook(phone, "123456");
    }

    /** Waits for the catalogue, taps its first book and 添加, and returns the main screen. */
    public static MainActivity addFirstBook(AllCourseActivity course) {
        RecyclerView books = course.findViewById(R.id.rv_all);
        await(() -> item(books, 0) != null);
        item(books, 0).performClick();
        idle();
        tap(popup(), R.id.tv_add);
        return awaitNext(course, MainActivity.class);
    }

    /**
     * Logs in from the launcher as an account already registered on the server (whose records
     * the first sync restores) and adds the first free book. Returns the main screen.
     */
    public static MainActivity loginWithBook(String phone, String password) throws Exception {
        LoginActivity login = launch();
        submitLogin(login, phone, password);
        MainActivity main = awaitNext(login, MainActivity.class);
        return addFirstBook(awaitNext(main, AllCourseActivity.class));
    }

    /** Taps 更换课本 on the home tab and returns the book screen, which opens on my books. */
    public static AllCourseActivity changeBook(MainActivity main) {
        tap(main, R.id.tv_change);
        return next(main, AllCourseActivity.class);
    }

    /** Shows 全部课本 (when the tab is there), taps the category's tag and returns the grid once its books show. */
    public static RecyclerView category(AllCourseActivity course, String name) {
        View all = course.findViewById(R.id.tv_course_all);
        if (all.isShown()) {
            tap(course, R.id.tv_course_all);
        }
        ViewGroup tags = course.findViewById(R.id.kingoit_flow_layout);
        RecyclerView books = course.findViewById(R.id.rv_all);
        View loading = course.findViewById(R.id.ll);
        await(() -> tags.getChildCount() > 0 && loading.getVisibility() == View.GONE && item(books, 0) != null);
        for (int i = 0; i < tags.getChildCount(); i++) {
            if (name.equals(((TextView) tags.getChildAt(i)).getText().toString())) {
                tags.getChildAt(i).performClick();
            }
        }
        await(() -> loading.getVisibility() == View.GONE);
        return books;
    }

    /**
     * Taps the first book of a locked category, keeps the first price of the popup and confirms:
     * the screen shows the pay QR.
     */
    public static void buyAccess(AllCourseActivity course, String category) {
        item(category(course, category), 0).performClick();
        await(Support::popupShowing);
        tap(popup(), R.id.tv_confirm);
        await(() -> course.findViewById(R.id.ll_qr).getVisibility() == View.VISIBLE);
    }

    /**
     * A new user with a free book buys 初中, the order is paid outside the app (the test's billing),
     * and the user adds the category's first book, which becomes the current one. Returns the main screen.
     */
    public static MainActivity paidBookUser() throws Exception {
        MainActivity main = newUserWithBook();
        AllCourseActivity course = changeBook(main);
        buyAccess(course, "初中");
        Billing.payLatest(server(), LitePalUtil.getUser().getUid());
        tap(course, R.id.ll_qr);
        tap(course, R.id.ll_back);
        AllCourseActivity again = changeBook(main);
        await(() -> LitePalUtil.isUse("初中"));
        item(category(again, "初中"), 0).performClick();
        idle();
        tap(popup(), R.id.tv_add);
        await(again::isFinishing);
        returnTo(main);
        return main;
    }
}
