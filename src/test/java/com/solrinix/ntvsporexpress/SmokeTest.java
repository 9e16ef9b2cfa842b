package com.solrinix.ntvsporexpress;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-xhdpi")
public class SmokeTest {
    @Test
    public void creates() {
        com.solrinix.ntvsporexpress.config.ServerUrls.baseUrl = "http://127.0.0.1:9";
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(a.scrollView);
        System.out.println("W=" + a.getResources().getDisplayMetrics().widthPixels + " H=" + a.getResources().getDisplayMetrics().heightPixels + " sf=" + com.solrinix.ntvsporexpress.display.AdLayout.scaleFactor);
    }
}
