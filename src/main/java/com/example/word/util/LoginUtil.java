/*
 * Checks a server response body for any of four session-error phrases. On a match it shows a
 * toast, blanks the token on all UserDb rows and in Constant.TOKEN, opens LoginActivity, finishes
 * the given activity and returns false; otherwise it returns true. Callers stop handling the
 * response on false, and body must not be null.
 */
package com.example.word.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;

import com.example.word.LoginActivity;
import com.example.word.constant.Constant;
import com.example.word.db.UserDb;

import org.litepal.LitePal;

public class LoginUtil {
    public static boolean checkSession(Activity activity,String body){
        if (body.contains("该账号已在另一端") || body.contains("token有误")
                || body.contains("未获取到token") || body.contains("用户不存在")){
            ToastUtil.showToast(activity,"登录过期, 请重新登录");

            ContentValues values = new ContentValues();
            values.put("token","");
            LitePal.updateAll(UserDb.class,values);
            Constant.TOKEN = "";
            activity.startActivity(new Intent(activity, LoginActivity.class));
            activity.finish();
            return false;
        }
        return true;
    }
}
