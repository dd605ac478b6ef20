package com.calrinor.iptv.widgets;

import androidx.core.graphics.ColorUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iptvsharp.app.R;


import app.model.ProgramEvent;

import app.util2.ViewUtils;

/**
 * Vista simple de programa EPG donde se muestra solo un programa.
 *
 * <p>
 * Muestra el título del programa, incluyendo el horario,
 * y una barra de progreso indicando el tiempo transcurrido.
 * </p>
 */
public class EpgProgramSingleView extends FrameLayout {

    /**
     * Single-row EPG view. The time range and title share one TextView, with a progress bar under
     * it.
     */
    public TextView programText;
    public ExtendedProgressView progress;

    public int progressColor, progressBackgroundColor;
    public int textColor;
    public int maxLines;
    public boolean titleBold;

    public EpgProgramSingleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EpgProgramSingleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EpgProgramSingleView);
        try {
            // maxLines defaults to 3.
            maxLines = a.getInt(4, 3);
            titleBold = a.getBoolean(3, false);

            // Red is the default for both text and progress when the attributes are absent.
            textColor = a.getColor(0, Color.RED);
            progressColor = a.getColor(1, Color.RED);
            // The default background is derived from progressColor, so progressColor must be read
            // first. Alpha 64 is a quarter of the 0–255 range.
            progressBackgroundColor = a.getColor(2, ColorUtils.setAlphaComponent(progressColor, 64));

        } finally {
            a.recycle();
        }

        // Must run after the attributes are read, because it applies the colours and maxLines.
        initViews();
    }

    /**
     * Devuelve el número máximo de líneas.
     *
     * @return número de líneas configurado.
     */
    public int getMaxLines() {
        return maxLines;
    }

    /**
     * Asigna un programa.
     *
     * @param program programa actual o programado.
     */
    public void setEpgProgram(ProgramEvent program) {
        // program must not be null.
        ViewUtils.setText(programText, program.getTimeRangeTitle());
        progress.setProgress(program.getProgressPercent());
    }

    /**
     * Configura el número máximo de líneas.
     *
     * @param maxLines máximo de líneas.
     */
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        applyMaxLines();
    }

    public final void initViews() {

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with no parent and then added with addView, so the layout's root params are not
        // used.
        View view = inflater.inflate(R.layout.widget_epgprogramsingle, null);

        programText = view.findViewById(R.id.program);
        programText.setTextColor(textColor);
        progress = view.findViewById(R.id.progress);
        progress.setColors(progressColor, progressBackgroundColor);

        applyMaxLines();
        addView(view);
    }

    public void applyMaxLines() {
        programText.setMaxLines(maxLines);
    }
}
