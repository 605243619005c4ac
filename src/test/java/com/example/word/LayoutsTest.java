/*
 * Inflates every layout that R.layout lists, then measures and lays each one out within 960 by 600
 * on the landscape test screen. Failures are collected rather than stopping the loop, so one run
 * reports every broken layout.
 */
package com.example.word;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
    /** Every layout inflates and lays out on a landscape screen. */
    @Test
    public void everyLayoutInflatesOnALandscapeScreen() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The test configuration must be landscape for the sizes used below to mean a landscape
        // screen.
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, activity.getResources().getConfiguration().orientation);
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> failed = new ArrayList<>();
        Field[] layouts = R.layout.class.getFields();
        for (Field layout : layouts) {
            try {
                // A throwaway parent with attachToRoot false lets the root's layout params resolve
                // without adding the view anywhere.
                View root = inflater.inflate(layout.getInt(null), new FrameLayout(activity), false);
                root.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST));
                root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
            } catch (RuntimeException e) {
                // Only RuntimeExceptions are caught; each entry records the layout name and the
                // exception.
                failed.add(layout.getName() + ": " + e);
            }
        }
        // Requiring more than 70 layouts keeps an empty reflection result from passing with an
        // empty failure list.
        assertTrue(layouts.length > 70);
        assertEquals(new ArrayList<String>(), failed);
    }
}
