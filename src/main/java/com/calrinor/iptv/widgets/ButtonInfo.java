package com.calrinor.iptv.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.iptvsharp.app.R;

import app.display.DrawableLoader;

import app.util2.DialogUtils;

/**
 * Botón de selección de valor con un botón de información asociado.
 * <p>
 * Incluye:
 * <ul>
 *   <li>Botón principal (selección)</li>
 *   <li>Botón de información</li>
 * </ul>
 */
public class ButtonInfo extends MaterialButtonToggleGroup {

    public MaterialButton textButton;
    public MaterialButton infoButton;
    public Object value;
    public int iconInfoRes;
    public int iconSelectRes;
    public String infoText;

    public ButtonInfo(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ButtonInfo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The indices 0, 1 and 2 must match the order of BUTTON_INFO_ATTRS. ButtonPopupInfo reads
        // the same array with the same indices.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ButtonInfo);
        try {
            iconInfoRes = a.getResourceId(0, R.drawable.ic_button_info);
            iconSelectRes = a.getResourceId(2, R.drawable.ic_button_select);
            // infoText stays null when the attribute is absent, and the info dialog then receives
            // null.
            infoText = a.getString(1);
        }
        catch (Exception ex) {
            // If a read throws, the fields not yet read keep 0 or null rather than their default
            // drawables.
            ex.printStackTrace();
        }
        finally {
            a.recycle();
        }

        // Inflation attaches to this group and must come before the findViewById calls below.
        LayoutInflater.from(context).inflate(R.layout.widget_buttonpopupinfo, this, true);

        this.textButton = findViewById(R.id.button_text);
        this.infoButton = findViewById(R.id.button_info);

        this.infoButton.setIcon(DrawableLoader.Images.getDrawable(context, iconInfoRes));

        // Interacciones
        this.infoButton.setOnClickListener(v -> {
            // The view's context is taken at click time, not the constructor's.
            Context viewContext = v.getContext();
            DialogUtils.showSimpleMessage(viewContext,
                    viewContext.getString(R.string.dialog_buttoninfo_info),
                    infoText,
                    viewContext.getString(R.string.close));
        });
        this.textButton.setIcon(DrawableLoader.Images.getDrawable(getContext(), iconSelectRes));
    }

    /**
     * Obtiene el valor seleccionado.
     *
     * @return valor asociado al botón.
     */
    public Object getValue() {
        // Never set by the widget itself. It holds only what setValue stored.
        return value;
    }

    /**
     * Asigna el valor interno del botón.
     *
     * @param value valor a almacenar.
     */
    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * Asigna un texto al botón principal.
     *
     * @param text texto a mostrar.
     */
    public void setText(String text) {
        textButton.setText(text);
    }

    /**
     * Asigna un listener al botón principal.
     *
     * @param l listener de click.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Clicks are routed to the main button, not the group, and the info button keeps its own
        // listener.
        textButton.setOnClickListener(l);
    }
}
