/*
 * An ImageView that sets its height from its width at a fixed 1.49 ratio and ignores the height
 * constraint from the parent.
 */
package com.galvovex.changannet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class WidescreenImageView extends ImageView
{
     
    public WidescreenImageView(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        MeasureSpec.toString(widthMeasureSpec);
        MeasureSpec.toString(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The cast truncates; for example, a width of 1080 gives 1080 / 1.49 = 724.8, measured as
        // 724.
        int height = (int) (width/1.49);
        
        MeasureSpec.getMode(heightMeasureSpec);
        MeasureSpec.toString(MeasureSpec.getMode(widthMeasureSpec));
        MeasureSpec.toString(height);
        setMeasuredDimension(width, height);
    }
}
