package com.calrinor.iptv.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.iptvsharp.app.R;

import app.display.DrawableLoader;

import app.util2.DialogUtils;
import app.util2.StringUtils;

/**
 * Botón compuesto por:
 * <ul>
 *   <li>Botón principal</li>
 *   <li>Menú emergente (PopupMenu con soporte de iconos en items)</li>
 *   <li>Botón de información</li>
 * </ul>
 *
 * Permite mostrar un texto de información asociado y un menú contextual seleccionable.
 */
public class ButtonPopupInfo extends MaterialButtonToggleGroup {

    public MaterialButton textButton;
    public MaterialButton infoButton;

    /**
     * itemIcons runs parallel to items by index. It may be null or shorter, and items without an
     * icon show none.
     */
    public int[] itemIcons;
    public String[] items;
    public int iconInfoRes;
    public int iconSelectRes;
    /**
     * Reset to 0 whenever setSelectedPosition gets an index outside items.
     */
    public int selectedPosition = 0;
    public ItemSelectedListener callback;
    public String infoText;

    public ButtonPopupInfo(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ButtonPopupInfo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Shares the attribute array and indices with ButtonInfo.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ButtonInfo);
        try {
            iconInfoRes = a.getResourceId(0, R.drawable.ic_button_info);
            iconSelectRes = a.getResourceId(2, R.drawable.ic_button_select);
            infoText = a.getString(1);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            a.recycle();
        }

        LayoutInflater.from(context).inflate(R.layout.widget_buttonpopupinfo, this, true);

        this.textButton = findViewById(R.id.button_text);
        this.textButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With null or empty items the main button does nothing, so showPopupMenu can
                // index items without a check.
                if ((items != null) && (items.length > 0)) {
                    showPopupMenu();
                }
            }
        });

        this.infoButton = findViewById(R.id.button_info);
        this.infoButton.setIcon(DrawableLoader.Images.getDrawable(context, iconInfoRes));
        this.infoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                DialogUtils.showSimpleMessage(context,
                        context.getString(R.string.dialog_buttoninfo_info),
                        infoText,
                        context.getString(R.string.close));
            }
        });
    }

    /**
     * Establece el listener de selección de ítem.
     *
     * @param l listener.
     */
    public void setCallback(ItemSelectedListener l) {
        this.callback = l;
    }

    /**
     * Establece items simples sin iconos.
     *
     * @param values lista de items.
     */
    public void setListValues(String[] values) {
        setItemsAndIcons(values, null);
    }

    /**
     * Establece items sin iconos usando IDs de recursos.
     *
     * @param resourceIds IDs de strings.
     */
    public void setListValues(int[] resourceIds) {
        setItemsAndIcons(StringUtils.resolveStrings(getContext(), resourceIds), null);
    }

    /**
     * Establece items con iconos usando IDs de recursos.
     *
     * @param itemRes IDs de texto.
     * @param iconRes IDs de iconos.
     */
    public void setItemsAndIconsFromResources(int[] itemRes, int[] iconRes) {
        setItemsAndIcons(StringUtils.resolveStrings(getContext(), itemRes), iconRes);
    }

    /**
     * Establece items e iconos explícitamente.
     *
     * @param items lista de textos.
     * @param iconDrawables lista de iconos (opcional).
     */
    public void setItemsAndIcons(String[] items, int[] iconDrawables) {
        // This does not change selectedPosition or the button text. Call setSelectedPosition
        // afterwards to refresh it.
        this.items = items;
        this.itemIcons = iconDrawables;
    }

    /**
     * Obtiene la posición seleccionada.
     *
     * @return índice seleccionado.
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Establece la posición seleccionada y actualiza el botón.
     *
     * @param position índice.
     */
    public void setSelectedPosition(int position) {
        // An out-of-range position, or null items, resets selectedPosition to 0 but leaves the
        // current button text unchanged.
        if ((items != null) && (position >= 0) && (position < items.length)) {
            selectedPosition = position;
            textButton.setText(items[position]);
        }
        else {
            selectedPosition = 0;
        }

        if ((itemIcons != null) && (position >= 0) && (position < itemIcons.length)) {
            textButton.setIcon(DrawableLoader.Images.getDrawable(getContext(), itemIcons[selectedPosition]));
        }
        else {
            // The default select icon is used when there is no icon for the position.
            textButton.setIcon(DrawableLoader.Images.getDrawable(getContext(), iconSelectRes));
        }
    }

    public final void showPopupMenu() {
        Context ctx = getContext();

        PopupMenu builder = new PopupMenu(ctx, this);

        // Each menu item's id and order equal its array index, so the click handler can use
        // getItemId directly as the position.
        for (int i = 0; i < items.length; i++) {
            MenuItem mi = builder.getMenu().add(Menu.NONE, i, i, items[i]);
            if ((itemIcons != null) && (i < itemIcons.length)) {
                Drawable icon = DrawableLoader.Images.getDrawable(ctx, itemIcons[i]);
                mi.setIcon(icon);
            }
        }

        builder.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int selectedIndex = item.getItemId();
                // The selection and button update happen before the callback, so the listener sees
                // the new position.
                setSelectedPosition(selectedIndex);
                if (callback != null) {
                    callback.onItemSelected(selectedIndex);
                }
                // Returning true marks the click as handled.
                return true;
            }
        });

        // builder.getMenu() must be a MenuBuilder, or this cast throws. The popup is anchored to
        // the whole group, not the text button.
        MenuPopupHelper popup = new MenuPopupHelper(getContext(), (MenuBuilder) builder.getMenu(), this);
        // Without this the popup would not show the item icons.
        popup.setForceShowIcon(true);
        popup.show();
    }

    public interface ItemSelectedListener {
        void onItemSelected(int position);
    }
}
