// Plain stand-in for the Vitamio library check: playback uses the platform player, so nothing needs installing.
package io.vov.vitamio;

import android.app.Activity;

public final class LibsChecker {
    private LibsChecker() {
    }

    public static boolean checkVitamioLibs(Activity activity) {
        return true;
    }
}
