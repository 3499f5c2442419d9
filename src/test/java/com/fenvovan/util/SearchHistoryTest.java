/*
 * Checks the SearchHistory singleton. init binds it to the application, load reads the stored
 * terms, and add puts a term first while removing an earlier copy of it. After save, a fresh init
 * and load return the terms. At most 20 terms are kept, and the oldest is dropped first.
 */
package com.fenvovan.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** J20 (song search): the search history kept in the app's files, newest first, under the host. */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {

    @Test
    public void termsComeBackNewestFirstAfterARestart() {
        Application app = RuntimeEnvironment.getApplication();
        SearchHistory.init(app);
        SearchHistory.getInstance().load();
        SearchHistory.getInstance().add("moon");
        SearchHistory.getInstance().add("river");
        // Adding "moon" again moves it ahead of "river" instead of storing it twice.
        SearchHistory.getInstance().add("moon");
        SearchHistory.getInstance().save();

        // A second init stands for a restart, so only what save wrote can come back.
        SearchHistory.init(app);
        assertEquals(Arrays.asList("moon", "river"), SearchHistory.getInstance().load());
    }

    @Test
    public void aFullHistoryDropsTheOldestTerm() {
        SearchHistory.init(RuntimeEnvironment.getApplication());
        SearchHistory history = SearchHistory.getInstance();
        history.load();
        // 21 terms is one over the limit. term0, the oldest, is dropped, leaving term20 first and
        // term1 last.
        for (int i = 0; i < 21; i++) {
            history.add("term" + i);
        }
        assertEquals(20, history.load().size());
        assertEquals("term20", history.load().get(0));
        assertEquals("term1", history.load().get(19));
    }
}
