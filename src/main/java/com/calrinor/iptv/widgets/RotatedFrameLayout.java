/*
 * A FrameLayout turned 90 degrees clockwise about its top-left corner and shifted back into its
 * own bounds.
 */
package com.calrinor.iptv.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RotatedFrameLayout extends FrameLayout {
    public RotatedFrameLayout(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
        initRotation();
    }

    // Width and height are swapped because the layout is rotated by 90 degrees
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // Rotating about the top-left corner moves the content left of the origin by its height,
        // and this shift brings it back.
        setTranslationX(getMeasuredHeight());
    }

    public final void initRotation(){
        setPivotX(0.0f);
        setPivotY(0.0f);
        setRotation(90.0f);
    }
}
