// Plain stand-in for the Crashlytics kit: does nothing; crashes are left to the platform.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
