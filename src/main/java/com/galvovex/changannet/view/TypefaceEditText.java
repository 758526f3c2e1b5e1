/*
 * An EditText subclass that forwards the three standard constructors. Each constructor checks
 * isInEditMode(), but neither outcome adds behaviour, so it acts like a plain EditText.
 */
package com.galvovex.changannet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class TypefaceEditText extends EditText {

    public TypefaceEditText(Context context) {
        super(context);
        if (!isInEditMode()) {
        }
    }

    public TypefaceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
        }
    }

    public TypefaceEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
        }
    }

}
