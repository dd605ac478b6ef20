package com.calrinor.iptv.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iptvsharp.app.R;

import java.util.ArrayList;


import app.epg.ChannelNameIndex;

import app.model.ProgramEvent;

import app.util2.ViewUtils;

import app.common.AppSettings;

/**
 * Vista que presenta información EPG (guía de programación)
 * basada en programas programados. Puede mostrar hasta 3 programas
 * consecutivos y una barra de progreso para el programa actual.
 *
 * <p>
 * Cada programa incluye título (nombre) y horario.
 * </p>
 *
 * La configuración de líneas permite mostrar hasta 3
 * programas según necesidad.
 *
 */
public class EpgProgramView extends FrameLayout {


    /**
     * Three fixed rows. Row 1 also owns the progress bar.
     */
    public View programContainer1, programContainer2, programContainer3;
    public TextView programTime1, programTitle1;
    public TextView programTime2, programTitle2;
    public TextView programTime3, programTitle3;
    public ExtendedProgressView progress;

    /**
     * Number of visible rows. Zero hides everything, and any value above 3 shows all three.
     */
    public int lines;
    public boolean fullProgram;
    public int maxLines;

    public boolean isTvLayout;

    public EpgProgramView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EpgProgramView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EpgProgramView);
        try {
            // Defaults are 3 rows, single-line titles and up to 3 title lines in full mode.
            lines = a.getInt(2, 3);
            fullProgram = a.getBoolean(0, false);
            maxLines = a.getInt(1, 3);
            // Read once here. A later change to the app mode does not switch the layout of an
            // existing view.
            isTvLayout = AppSettings.isModeApp();
        } finally {
            a.recycle();
        }

        inflateLayout();
    }

    public final void inflateLayout() {
        // If inflation fails the error is swallowed, the view stays empty and every child field
        // stays null.
        try {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View view = inflater.inflate(isTvLayout ? R.layout.widget_epgprogram_tv : R.layout.widget_epgprogram, null);

            progress = view.findViewById(R.id.progress);

            programContainer1 = view.findViewById(R.id.program_container);
            programTime1 = view.findViewById(R.id.program_time);
            programTitle1 = view.findViewById(R.id.program_title);

            programContainer2 = view.findViewById(R.id.program_container2);
            programTime2 = view.findViewById(R.id.program_time2);
            programTitle2 = view.findViewById(R.id.program_title2);

            programContainer3 = view.findViewById(R.id.program_container3);
            programTime3 = view.findViewById(R.id.program_time3);
            programTitle3 = view.findViewById(R.id.program_title3);

            addView(view);
            updateVisibility();
        }
        catch (Exception ex) {

        }
    }

    public final void updateVisibility() {
        // progress shares row 1's condition.
        ViewUtils.setVisible(progress, lines > 0);
        ViewUtils.setVisible(programContainer1, lines > 0);    // lines>0 - progreso y primera línea
        ViewUtils.setVisible(programContainer2, lines > 1);    // lines>1 - segunda línea
        ViewUtils.setVisible(programContainer3, lines > 2);    // lines>2 - tercera línea
    }

    /**
     * @return número de líneas visibles.
     */
    public int getLines() {
        return lines;
    }

    /**
     * Asigna el programa actual (línea 1 + progreso).
     */
    public void setEpgProgram(ProgramEvent program) {
        // Ignored unless lines allows row 1, so setLines must be called first.
        if (lines > 0) {
            ViewUtils.setText(programTime1, program.getTimeRange());
            ViewUtils.setText(programTitle1, program.getDisplayTitle());
            progress.setProgress(program.getProgressPercent());
            applyMaxLines(programTitle1);
        }
    }

    /**
     * Asigna el siguiente programa (línea 2).
     */
    public void setEpgProgram2(ProgramEvent program) {
        if (lines > 1) {
            ViewUtils.setText(programTime2, program.getTimeRange());
            ViewUtils.setText(programTitle2, program.getDisplayTitle());
            applyMaxLines(programTitle2);
        }
    }

    /**
     * Asigna el tercer programa (línea 3).
     */
    public void setEpgProgram3(ProgramEvent program) {
        if (lines > 2) {      // Si queremos mostrar 3 o más líneas
            ViewUtils.setText(programTime3, program.getTimeRange());
            ViewUtils.setText(programTitle3, program.getDisplayTitle());
            applyMaxLines(programTitle3);
        }
    }

    /**
     * Define si se muestra el programa completo (multiline).
     */
    public void setFullProgram(boolean fullProgram) {
        // Applies to all three titles at once, whatever their visibility.
        this.fullProgram = fullProgram;

        applyMaxLines(programTitle1);
        applyMaxLines(programTitle2);
        applyMaxLines(programTitle3);
    }

    /**
     * Define el número de líneas.
     */
    public void setLines(int lines) {
        this.lines = lines;
        updateVisibility();
    }

    /**
     * Carga programas desde un índice EPG.
     */
    public void setProgramsAt(long millis, ChannelNameIndex epg) {
        if (epg != null) {
            // epg.get must return an ArrayList here, or the cast throws.
            ArrayList<ProgramEvent> programs = (ArrayList<ProgramEvent>) epg.get(millis);
            if (programs != null && programs.size() > 0) {
                // setLines is raised before each setter because the setters check lines. For
                // example, two programs leave lines at 2 with row 3 hidden.
                if (programs.size() > 0) {
                    setLines(1);
                    setEpgProgram(programs.get(0));
                }

                if (programs.size() > 1) {
                    setLines(2);
                    setEpgProgram2(programs.get(1));
                }

                if (programs.size() > 2) {
                    setLines(3);
                    setEpgProgram3(programs.get(2));
                }
                return;
            }
        }
        // A null index or a null or empty list hides all rows.
        setLines(0);
    }

    public final void applyMaxLines(TextView textView) {
        // Full mode allows up to maxLines title lines. Otherwise titles are clipped to one line.
        if (fullProgram) {
            textView.setMaxLines(maxLines);
        } else {
            textView.setMaxLines(1);
        }
    }

}
