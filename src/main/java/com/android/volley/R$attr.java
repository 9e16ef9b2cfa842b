/*
 * Holds integer identifiers for custom attributes; R$styleable copies these values into its
 * attribute arrays.
 */
package com.android.volley;

public final class R$attr {
    public static final int animate_changes = 2130771968;
    public static final int default_image = 2130771969;
    public static final int error_image = 2130771971;
    public static final int in_animation = 2130771973;
    public static final int out_animation = 2130771975;
}
