// Plain stand-in for Fabric start-up: only logs the class name of each kit handed to it.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public final class Fabric {
    private Fabric() {
    }

    public static void with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            Log.i("Fabric", "Kit noted: " + kit.getClass().getName());
        }
    }
}
