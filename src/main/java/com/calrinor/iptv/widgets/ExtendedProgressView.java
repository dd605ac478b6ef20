/*
 * Draws a flat progress bar: a background rectangle over the whole view, then a second rectangle
 * covering the current percentage, filled from the left edge or up from the bottom. The
 * constructor reads colors and orientation from XML attributes. setProgress and setProgressRatio
 * store a percent and request a redraw, and onDraw turns that percent into pixel bounds.
 */
package com.calrinor.iptv.widgets;

import androidx.core.graphics.ColorUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.iptvsharp.app.R;


public class ExtendedProgressView extends View {
    public int progress;
    public int progressColor;
    public int backgroundColor;
    public boolean vertical;

    public ExtendedProgressView(Context context){
        this(context, null);
    }

    public ExtendedProgressView(Context context, AttributeSet attrs){
        super(context, attrs);

        TypedArray styled = context.obtainStyledAttributes(attrs, R.styleable.ExtendedProgressView);
        try {
            progressColor = styled.getColor(0, Color.GREEN);
            // With no background color set, the track defaults to the progress color at alpha 64
            // of 255, a faint version of the bar.
            backgroundColor = styled.getColor(1,
                    ColorUtils.setAlphaComponent(progressColor, 64));
            vertical = styled.getBoolean(2, false);
        } finally {
            styled.recycle();
        }
        resetProgress();
    }

    public void setColors(int progressColor, int backgroundColor){
        this.progressColor = progressColor;
        this.backgroundColor = backgroundColor;

        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = getWidth();
        int h = getHeight();

        Paint backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0, 0, w, h, backgroundPaint);
        Paint progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.FILL);
        if(vertical) {
            // Vertical bars fill upward: with h=200 and progress 30, startH=(70*200)/100=140, so
            // rows 140 to 200 are filled.
            int startH = (int)((100 - progress) * h / 100.0f);
            canvas.drawRect(0, startH, w, h, progressPaint);
        }else{
            // With w=300 and progress 40, endW=120.
            int endW = (int) (w * progress / 100.0f);
            canvas.drawRect(0, 0, endW, h, progressPaint);
        }
    }

    public void setProgress(int percent) {
        this.progress = percent;
        invalidate();
    }

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
    }

    public void resetProgress() {
        progress = 0;
    }

    public void setProgressRatio(int position, int duration) {
        // Positions past the duration clamp to 100 and negative ones to 0; otherwise position 45
        // of duration 180 gives 25.
        if (position > duration) {
            setProgress(100);
        } else if (position < 0) {
            setProgress(0);
        } else {
            setProgress((int) (position * 100f / duration));
        }
    }
}
