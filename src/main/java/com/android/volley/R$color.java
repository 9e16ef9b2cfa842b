/*
 * Holds fixed integer identifiers for color resources, each a compile-time constant.
 */
package com.android.volley;

public final class R$color {
   public static final int solid_black = 2131296320;
   public static final int photo_crop_dim_color = 2131296304;
   public static final int photo_crop_highlight_color = 2131296305;
}
