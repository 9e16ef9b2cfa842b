/*
 * Exercises page navigation on a 16:9 landscape screen. The side strips step the pager; a vertical
 * scroll of the scroll view reveals the thumbnail panel behind a dimming overlay; a thumbnail tap
 * jumps straight to a page. Setup starts the stub server and the activity, measures the panel
 * height in pixels and dismisses the thumbnail hint dialog before any test taps. assertShown
 * requires the pager item, the "n/3" text, the thumbnail adapter's selection and the activity's
 * selectedPosition to agree.
 */
package com.solrinix.ntvsporexpress;

import static com.solrinix.ntvsporexpress.TestSupport.idle;
import static com.solrinix.ntvsporexpress.TestSupport.tap;
import static com.solrinix.ntvsporexpress.TestSupport.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.view.View;

import com.solrinix.ntvsporexpress.display.AdLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import stubserver.NewspaperServer;

/** A 16:9 screen, so the page leaves black margins for the side strips; taps go through the window. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class PageNavigationTest {
    private NewspaperServer server;
    private MainActivity activity;
    private View overlay;
    private int panel;

    @Before
    public void start() {
        server = TestSupport.startNewspaper();
        activity = TestSupport.startMain();
        overlay = activity.findViewById(R.id.blackFrontImage);
        // Panel height in pixels, which is the scroll offset at which the panel is fully open.
        panel = AdLayout.scaleDimension(activity.getResources().getDimension(R.dimen.thumbnail_view_height));
        DialogFragment hint = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("thumbnailHintDialogFragment");
        tap(hint.getDialog().findViewById(R.id.diaglogFragmentOkButton));
        assertFalse(hint.isAdded());
    }

    @After
    public void stop() {
        TestSupport.settle();
        server.stop();
    }

    private void click(int id) {
        tap(activity.findViewById(id));
        // Each click waits until the new page's image has arrived, so later steps and settle find
        // a shown page.
        assertTrue(waitFor(() -> TestSupport.currentPageShown(activity), 10000));
    }

    private void assertShown(int page) {
        assertEquals(page, activity.viewPager.getCurrentItem());
        assertEquals((page + 1) + "/3", activity.innerPageIndexTextView.getText().toString());
        assertEquals(page, activity.thumbnailAdapter.selectedPosition);
        assertEquals(page, activity.selectedPosition);
    }

    /** Robolectric draws no frames, so each 10 ms step also runs the scroll view's frame step. */
    private void frames(int millis) {
        // At 1000 ms this runs 100 steps, so a snap animation has frames to advance through.
        for (int t = 0; t < millis; t += 10) {
            idle(10);
            activity.scrollView.computeScroll();
        }
    }

    private View thumbnail(int position, int id) {
        return activity.thumbnailList.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private boolean inFront(View v) {
        // The last child of mainView is drawn on top, so it is the view in front.
        return activity.mainView.getChildAt(activity.mainView.getChildCount() - 1) == v;
    }

    @Test
    public void sideStripsMovePagerKeepIndexAndThumbnailInStepAndTrackEachPage() {
        click(R.id.rightClickableLayout);
        assertShown(1);
        click(R.id.rightClickableLayout);
        // From page 2, the last of three, a further right click leaves the pager there.
        click(R.id.rightClickableLayout);
        assertShown(2);
        click(R.id.leftClickableLayout);
        assertShown(1);
        List<String> shown = new ArrayList<>();
        // Page views are logged with the category "Gazete Sayfalar" and a 1-based label &el=. The
        // expected list 1, 2, 3, 2 holds one entry per page reached: the start page, two rights
        // and one left. The extra right click on the last page adds no entry.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4"))
            if (item.msg.contains("&ec=Gazete Sayfalar,"))
                shown.add(item.msg.replaceAll(".*&el=(\\d+).*", "$1"));
        assertEquals(asList("1", "2", "3", "2"), shown);
    }

    private void scrollTo(int y, View front, int overlayVisibility) {
        activity.scrollView.scrollTo(0, y);
        assertEquals(y, activity.scrollView.getScrollY());
        assertTrue(inFront(front));
        assertEquals(overlayVisibility, overlay.getVisibility());
    }

    @Test
    public void scrollingRevealsThumbnailPanelAsOpenMovingOrClosed() {
        // OPEN within one pixel of the panel height: the panel comes to the front.
        scrollTo(panel, activity.thumbnailView, View.VISIBLE);
        // Alpha is half the open fraction: 0.5 at panel, and 0.125 at panel/4, since 0.5 × 1/4 =
        // 0.125.
        assertEquals(0.5f, overlay.getAlpha(), 0.005f);
        // One pixel short of the panel still counts as open, but two pixels short puts the scroll
        // view back in front.
        scrollTo(panel - 1, activity.thumbnailView, View.VISIBLE);
        scrollTo(panel - 2, activity.scrollView, View.VISIBLE);
        scrollTo(panel / 4, activity.scrollView, View.VISIBLE);
        assertEquals(0.125f, overlay.getAlpha(), 0.005f);
        // Fully closed hides the overlay.
        scrollTo(0, activity.scrollView, View.GONE);
    }

    @Test
    public void idleScrollSnapsToNearerEndAndOverlayTapCloses() {
        // An idle scroll snaps to the nearer end. panel/2+1 snaps open, while exactly panel/2
        // snaps closed, so a tie goes to closed.
        activity.scrollView.scrollTo(0, panel / 2 + 1);
        frames(1000);
        assertEquals(panel, activity.scrollView.getScrollY());
        assertTrue(inFront(activity.thumbnailView));
        activity.scrollView.scrollTo(0, panel / 2);
        frames(1000);
        assertEquals(0, activity.scrollView.getScrollY());
        assertEquals(View.GONE, overlay.getVisibility());
        activity.scrollView.scrollTo(0, panel);
        idle(10);
        // When open, the overlay covers the pager's full height, so a tap on it is caught.
        assertEquals(activity.viewPager.getHeight(), overlay.getHeight());
        tap(overlay);
        // 600 ms lets the closing scroll finish.
        idle(600);
        assertEquals(0, activity.scrollView.getScrollY());
        assertEquals(View.GONE, overlay.getVisibility());
        assertTrue(inFront(activity.scrollView));
    }

    @Test
    public void thumbnailTapMovesPagerThereAtOnceAndClosesPanel() {
        activity.scrollView.scrollTo(0, panel);
        tap(thumbnail(2, R.id.thumbnailImageView));
        // No smooth scroll: the pager stands on page 3 right away.
        assertEquals(2 * activity.viewPager.getWidth(), activity.viewPager.getScrollX());
        assertShown(2);
        // The panel then closes, and only the tapped thumbnail's frame is marked selected.
        idle(600);
        assertEquals(0, activity.scrollView.getScrollY());
        assertTrue(thumbnail(2, R.id.frameRelativeLayout).isSelected());
        assertFalse(thumbnail(0, R.id.frameRelativeLayout).isSelected());
    }
}
