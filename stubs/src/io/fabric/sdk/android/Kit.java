// Plain stand-in for the Fabric kit base class: a marker type for Fabric.with.
package io.fabric.sdk.android;

public abstract class Kit {
}
