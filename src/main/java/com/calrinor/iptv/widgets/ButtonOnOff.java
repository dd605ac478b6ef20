package com.calrinor.iptv.widgets;

import app.display.DrawableLoader;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.iptvsharp.app.R;


/**
 * Botón con estado booleano (on / off).
 * <p>
 * Incluye:
 * <ul>
 *   <li>Texto e icono configurables</li>
 *   <li>Listener opcional</li>
 *   <li>Manejo automático de estado on / off</li>
 * </ul>
 */
public class ButtonOnOff extends MaterialButton {


    /**
     * Starts as false in setupClickListener, and setValue never stores null, so the unboxing in
     * getValue cannot see null.
     */
    public Boolean value;
    public int onTextRes;
    public int offTextRes;
    public int onIconRes;
    public int offIconRes;
    public OnValueChangedListener callback;

    public ButtonOnOff(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ButtonOnOff(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ButtonOnOff);

        try {
            // Index order 3, 2, 1, 0 must match BUTTON_ON_OFF_ATTRS.
            onTextRes = a.getResourceId(3, R.string.on);
            offTextRes = a.getResourceId(2, R.string.off);
            onIconRes = a.getResourceId(1, R.drawable.ic_button_on);
            offIconRes = a.getResourceId(0, R.drawable.ic_button_off);
        } finally {
            a.recycle();
        }

        // This only sets value to false. Text and icon stay as declared in XML until setValue is
        // called.
        setupClickListener();
    }

    /**
     * Obtiene el estado actual del botón.
     *
     * @return {@code true} si está en estado ON.
     */
    public boolean getValue() {
        return value;
    }

    /**
     * Asigna el valor del botón y actualiza UI.
     *
     * @param value nuevo estado.
     */
    public void setValue(Boolean value) {
        Context context = getContext();
        // A null value is treated as off.
        if (value != null && value) {
            this.value = true;
            this.setText(context.getString(onTextRes));
            this.setIcon(DrawableLoader.Images.getDrawable(context, onIconRes));
        } else {
            this.value = false;
            this.setText(context.getString(offTextRes));
            this.setIcon(DrawableLoader.Images.getDrawable(context, offIconRes));
        }
    }

    /**
     * Establece un listener.
     *
     * @param l listener.
     */
    public void setCallback(OnValueChangedListener l) {
        this.callback = l;
    }

    private void setupClickListener() {
        value = false;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state toggles first, so the callback receives the new value.
                if (value != null) {
                    setValue(!value);
                }

                if (callback != null) {
                    callback.onValueChanged(value);
                }
            }
        });
    }


    public interface OnValueChangedListener {
        void onValueChanged(boolean value);
    }
}
