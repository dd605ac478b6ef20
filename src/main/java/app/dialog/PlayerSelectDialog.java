/*
 * Shows a list dialog of ways to play media and returns the chosen row's payload string through a
 * ValueCallback. showPlayerPicker adds up to three headed groups according to its flags: open
 * actions, internal players, and installed external players from VideoPlayerUtils. The dialog
 * appears only if at least one row was added; otherwise an error toast is shown. The four wrapper
 * methods fix the flag combinations.
 */
package app.dialog;

import app.display.DrawableLoader;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iptvsharp.app.R;
import com.calrinor.iptv.utils.ToastExtended;

import java.util.List;

import app.callback2.ValueCallback;
import app.dashboard.model.IconItem;
import app.dashboard.model.TitleItem;
import app.iptv.renderer.SimpleHeaderRenderer;
import app.iptv.renderer.SimpleRenderer;
import app.ui.recycler.RendererAdapter;
import app.ui.recycler.ViewEventListener;
import app.util2.PackageUtils;
import app.util2.VideoPlayerUtils;

public abstract class PlayerSelectDialog {
    /**
     * The last IconItem argument is the payload handed to onSelected. settings only takes effect
     * together with defaultOpt, inExo adds the internal group, and external players are added
     * whatever the flags.
     */
    public static void showPlayerPicker(final Context context, final String title, boolean settings, boolean defaultOpt, boolean inExo, final ValueCallback onSelected) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);

        final View view = inflater.inflate(R.layout.touch_dialog_recyclerview, null, false);

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));

        TextView title_view = view.findViewById(R.id.title);
        title_view.setText(title);

        final RendererAdapter adapter = new RendererAdapter();
        adapter.registerRenderer(new SimpleRenderer(adapter));
        adapter.registerRenderer(new SimpleHeaderRenderer(adapter));
        recyclerView.setAdapter(adapter);

        if(defaultOpt) {
            adapter.addItem(new TitleItem(context.getString(R.string.player_openaction_group).toUpperCase()));
            if(settings){
                // The settings row has an empty payload, which keeps it distinct from "ask" and
                // "default".
                adapter.addItem(new IconItem(null, null,context.getResources().getString(R.string.player_openaction_settings), null, ""));
            }
            adapter.addItem(new IconItem(null, null,context.getResources().getString(R.string.player_openaction_ask), null, "ask"));
            adapter.addItem(new IconItem(null, null,context.getString(R.string.player_openaction_default), null, "default"));
        }

        if(inExo) {
            // Inner player
            adapter.addItem(new TitleItem(context.getString(R.string.player_inner).toUpperCase()));
            adapter.addItem(new IconItem(DrawableLoader.Images.getDrawable(context, R.mipmap.ic_launcher), null,context.getString(R.string.player_internal_exo), null, "internal_exo"));
            adapter.addItem(new IconItem(DrawableLoader.Images.getDrawable(context, R.mipmap.ic_launcher), null,context.getString(R.string.player_internal_mediaplayer), null, "internal_mediaplayer"));
            adapter.addItem(new IconItem(DrawableLoader.Images.getDrawable(context, R.mipmap.ic_launcher), null,context.getString(R.string.player_internal_vlc), null, "internal_vlc"));
        }

        List<String> players = VideoPlayerUtils.getVideoPlayerPackages(context);
        // The header is added only when packages exist. Each row uses its package name as payload.
        // Rows with an empty label are skipped, and a failing icon or label lookup prints the
        // exception and skips that package.
        if (players.size()>0) {
            adapter.addItem(new TitleItem(context.getString(R.string.player_external).toUpperCase()));
            for(String packageName:players) {
                try {
                    Drawable icon = PackageUtils.getAppIcon(context, packageName);
                    String label = PackageUtils.getAppLabel(context, packageName);
                    if (!TextUtils.isEmpty(label)) {
                        adapter.addItem(new IconItem(icon, null, label, packageName, packageName));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        // Header rows count toward this total. For example, showExternalPlayerOptions with one
        // installed player whose label is empty adds just the header, so the count is 1 and the
        // dialog opens holding only that header.
        if(adapter.getItemCount()>0) {
            builder.setView(view);
            builder.create();
            final AlertDialog dialog = builder.show();

            adapter.setListener(new ViewEventListener() {
                @Override
                public void onBind(Object item, View view) {

                }

                @Override
                public void onFocusChanged(Object item, View view, boolean hasFocus, int position) {

                }

                @Override
                public void onAttach(Object item, View view) {

                }

                @Override
                public void onClick(Object item, View view) {
                    // Header rows are TitleItem, so clicks on them are ignored. The callback runs
                    // before the dialog is dismissed.
                    if(item instanceof IconItem){
                        IconItem parentItem = (IconItem) item;
                        onSelected.onResult(parentItem.payload);
                        dialog.dismiss();
                    }
                }

                @Override
                public void onLongClick(Object item, View view) {

                }

            });

            view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }else{
            ToastExtended.showError(context,R.string.player_notfound);
        }

    }

    public static void showPlayerOptions(Context context, String title, ValueCallback onSelected){
        // Flags: open actions without the settings row, internal players, and external players.
        showPlayerPicker(context, title,false,true,true,onSelected);
    }

    public static void showPlayerOptionsWithSettings(Context context, String title, ValueCallback onSelected){
        // Same as showPlayerOptions, plus the settings row at the top of the open-action group.
        showPlayerPicker(context, title,true,true,true,onSelected);
    }

    public static void showInternalPlayerOptions(Context context, String title, ValueCallback onSelected) {
        // Internal and external players only, with no open-action group.
        showPlayerPicker(context, title,false,false,true,onSelected);
    }

    public static void showExternalPlayerOptions(Context context, String title, ValueCallback onSelected){
        // External players only; with none installed, the error toast is shown instead.
        showPlayerPicker(context, title,false,false,false,onSelected);
    }

}
