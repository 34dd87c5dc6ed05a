package com.obrenex.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * Spinner declared in layouts behind a text field. Callers open it with performClick and close it
 * through Spinner's onDetachedFromWindow, both inherited from Spinner.
 */
public class MaterialSpinner1 extends Spinner {

    public MaterialSpinner1(Context context) {
        super(context);
    }

    public MaterialSpinner1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
