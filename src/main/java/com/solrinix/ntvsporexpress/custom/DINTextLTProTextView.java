/*
 * Text view that applies one of three fonts loaded from assets, chosen by the fontIndex attribute
 * of the DINTextLTPro styleable. The one-argument constructor applies no font. The XML
 * constructors read the attribute and fall back to index 0.
 */
package com.solrinix.ntvsporexpress.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solrinix.ntvsporexpress.R;

public class DINTextLTProTextView extends TextView {
    public DINTextLTProTextView(Context context) {
        super(context);
    }

    public DINTextLTProTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyledFont(context, attrs, 0);
    }

    public DINTextLTProTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyStyledFont(context, attrs, defStyle);
    }

    /**
     * The index is 0 when attrs is null or the attribute is missing. The TypedArray is recycled
     * once the value is read.
     */
    public void applyStyledFont(Context context, AttributeSet attrs, int defStyleAttr) {
        int fontIndex = 0;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DINTextLTPro, defStyleAttr, 0);
            fontIndex = a.getInt(R.styleable.DINTextLTPro_fontIndex, 0);
            a.recycle();
        }
        applyFont(context, fontIndex);
    }

    /**
     * Indexes 0, 1 and 2 load the light, medium and bold condensed files. Any other index passes
     * null to setTypeface.
     */
    public void applyFont(Context context, int index) {
        Typeface typeface = null;
        switch (index) {
            case 0:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/DINNextLTPro-LightCondensed.otf");
                break;
            case 1:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/DINNextLTPro-MediumCond.otf");
                break;
            case 2:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/DINNextLTPro-BoldCondensed.otf");
                break;
        }
        setTypeface(typeface);
    }
}
