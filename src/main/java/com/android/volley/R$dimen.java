/*
 * Holds fixed integer identifiers for dimension resources; every value is a compile-time constant.
 */
package com.android.volley;

public final class R$dimen {
   public static final int photo_preview_size = 2131361908;
   public static final int photo_crop_stroke_width = 2131361906;
   public static final int photo_crop_width = 2131361907;
}
