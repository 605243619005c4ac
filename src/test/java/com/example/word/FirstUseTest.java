/*
 * Smoke test of the first-use route: after Flows.newUserWithBook registers, logs in and adds a
 * free book, a current study book must exist.
 */
package com.example.word;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class FirstUseTest {
    @Test
    public void newUserLogsInAddsAFreeBookAndReachesTheMainScreen() throws Exception {
        MainActivity main = Flows.newUserWithBook();
        assertNotNull(com.example.word.util.LitePalUtil.getStudyBook());
    }
}
