package com.example.word;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;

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
}
