/*
 * Starts the main activity against the stub newspaper over HTTP and checks that it shows the first
 * of the edition's three pages. The check covers the pager count, the "1/3" index text and three
 * thumbnails. Each test gets a fresh server before it runs.
 */
package com.solrinix.ntvsporexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.NewspaperServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {
    private NewspaperServer server;

    @Before
    public void startServer() {
        server = TestSupport.startNewspaper();
    }

    @After
    public void stopServer() {
        TestSupport.settle();
        // Settle runs before the server stops, so image answers still in flight can land first.
        server.stop();
    }

    @Test
    public void startShowsTheFirstPageOfTheEdition() {
        MainActivity activity = TestSupport.startMain();
        assertTrue(TestSupport.currentPageShown(activity));
        assertEquals(3, activity.pagerAdapter.getCount());
        assertEquals("1/3", activity.innerPageIndexTextView.getText().toString());
        assertEquals(3, activity.thumbnailAdapter.getItemCount());
    }
}
