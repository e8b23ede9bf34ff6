/*
 * Inflates each layout file into a themed AppCompat activity and gathers every failure into one
 * message, so a single run names all broken layouts. Files holding a static fragment are skipped.
 */
package com.renvivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import android.support.v7.app.AppCompatActivity;

/**
 * Every layout of the app inflates with the view classes it names.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(activity);
        StringBuilder failed = new StringBuilder();
        // The path is relative to the working directory, so the test must run from the module's
        // folder.
        for (File file : new File("src/main/res/layout").listFiles()) {
            String name = file.getName().replace(".xml", "");
            if (new String(java.nio.file.Files.readAllBytes(file.toPath())).contains("<fragment")) {
                // A static fragment needs its own host screen, whose test inflates it.
                continue;
            }
            // The resource id is read by reflection from the R.layout field named after the file;
            // a file without a field fails the test with NoSuchFieldException.
            int id = R.layout.class.getField(name).getInt(null);
            try {
                assertNotNull(inflater.inflate(id, new FrameLayout(activity), true));
            } catch (RuntimeException e) {
                // Inflation wraps the real error, so its cause is reported when there is one.
                failed.append(name).append(": ").append(e.getCause() != null ? e.getCause() : e).append('\n');
            }
        }
        // An empty string means every layout inflated; otherwise the message lists each name with
        // its error.
        assertEquals("", failed.toString());
    }
}
