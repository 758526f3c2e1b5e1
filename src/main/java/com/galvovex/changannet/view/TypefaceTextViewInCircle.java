/*
 * A TextView subclass that forwards the three standard constructors. Each constructor checks
 * isInEditMode(), but neither outcome adds behaviour, so it acts like a plain TextView.
 */
package com.galvovex.changannet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TypefaceTextViewInCircle extends TextView {

    public TypefaceTextViewInCircle(Context context) {
        super(context);
        if (!isInEditMode()) {
        }
    }

    public TypefaceTextViewInCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
        }
    }

    public TypefaceTextViewInCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
        }
    }

}
