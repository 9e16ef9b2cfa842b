/*
 * Groups attribute identifiers into arrays and gives each attribute's position within its array.
 */
package com.android.volley;

public final class R$styleable {
    /**
     * The index constants below must follow this order; AnimateImageView_in_animation is 1 because
     * R$attr.in_animation sits at index 1.
     */
    public static final int[] AnimateImageView = new int[] { R$attr.animate_changes, R$attr.in_animation, R$attr.out_animation };
    public static final int AnimateImageView_animate_changes = 0;
    public static final int AnimateImageView_in_animation = 1;
    public static final int AnimateImageView_out_animation = 2;
    public static final int[] NetworkImageView = new int[] { R$attr.default_image, R$attr.error_image };
    public static final int NetworkImageView_default_image = 0;
    public static final int NetworkImageView_error_image = 1;
}
