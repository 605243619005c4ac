/*
 * Checks that the package's launch intent opens SplashActivity, and that Flows.launch, starting
 * from there, reaches the login form with its fields and links shown, the overlay hidden and the
 * phone field empty.
 */
package com.example.word;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.example.word.Support.text;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void theLauncherLeadsToTheLoginForm() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.example.word");
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());

        LoginActivity login = Flows.launch();
        for (int id : new int[]{R.id.et_name, R.id.et_password, R.id.tv_login, R.id.tv_register, R.id.tv_forget_password}) {
            // The resource entry name is the assertion message, so a hidden view is named in the
            // report.
            assertTrue(login.getResources().getResourceEntryName(id), login.findViewById(id).isShown());
        }
        assertFalse(login.findViewById(R.id.ll).isShown());
        assertEquals("", text(login, R.id.et_name));
    }
}
