/*
 * Offers a grouped list of video players and reports the chosen one as a string to an
 * OnPlayerSelectedListener. Factory methods store flags and an optional title in the arguments.
 * onCreateActions reads them to add up to three groups: open actions, internal players and
 * installed external player apps. It appends one string to values for every selectable row, so a
 * row's id is its index in values. A click looks up that string, passes it to the listener and
 * pops the back stack.
 */
package app.folderbrowser;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iptvsharp.app.R;

import java.util.ArrayList;
import java.util.List;

import app.guidance.BaseOptionsFragment;

import app.util2.VideoPlayerUtils;
import app.util2.PackageUtils;

import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.GuidanceStylist;
import app.display.DrawableLoader;

public class PlayerChoiceFragment extends BaseOptionsFragment {

    public static interface OnPlayerSelectedListener {
        public void onSelected(String packageName);
    }

    /**
     * Parallel to the selectable rows: index n holds the string for the row with id n, rebuilt on
     * every onCreateActions.
     */
    private ArrayList values;
    private OnPlayerSelectedListener listener;

    public static PlayerChoiceFragment newInstance() {
        return createInstance(null, null, null, -1, true, true, true);
    }

    /**
     * Title, description, breadcrumb and icon are stored only for a non-empty title, and
     * onCreateGuidance keys its custom header on the presence of "title".
     */
    public static PlayerChoiceFragment createInstance(String title, String desc, String breadcrumb, int iconres, boolean showDefault, boolean showAction, boolean showInternal) {
        Bundle arguments = new Bundle();
        if (!TextUtils.isEmpty(title)) {
            arguments.putString("title", title);
            arguments.putString("desc", desc);
            arguments.putString("breadcrumb", breadcrumb);
            arguments.putInt("iconres", iconres);
        }
        arguments.putSerializable("show_default", showDefault);
        arguments.putSerializable("show_action", showAction);
        arguments.putSerializable("show_internal", showInternal);
        PlayerChoiceFragment fragment = new PlayerChoiceFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public static PlayerChoiceFragment newInstanceWithoutAction() {
        return createInstance(null, null, null, -1, false, false, true);
    }

    public static PlayerChoiceFragment newInstanceWithTitle(String title, String desc, String breadcrumb, int iconres) {
        return createInstance(title, desc, breadcrumb, iconres, false, true, true);
    }

    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        values = new ArrayList();

        // action ids index into values; group headers use -1
        int actionsId = 0;

        Context context = getActivity();
        Bundle arguments = getArguments();

        if (arguments.getBoolean("show_action")) {
            actions.add(new GuidedAction.Builder(context)
                    .id(-1)
                    .title(getString(R.string.player_openaction_group).toUpperCase())
                    .build());

            // The settings entry maps to an empty string and appears only when both show_action
            // and show_default are set; with both set, settings, ask and default get ids 0, 1 and
            // 2.
            if (arguments.getBoolean("show_default")) {
                actions.add(new GuidedAction.Builder(context)
                        .id(actionsId++)
                        .title(R.string.player_openaction_settings)
                        .build());
                values.add("");
            }

            actions.add(new GuidedAction.Builder(context)
                    .id(actionsId++)
                    .title(R.string.player_openaction_ask)
                    .build());
            values.add("ask");

            actions.add(new GuidedAction.Builder(context)
                    .id(actionsId++)
                    .title(R.string.player_openaction_default)
                    .build());
            values.add("default");
        }

        if (arguments.getBoolean("show_internal")) {

            actions.add(new GuidedAction.Builder(context)
                    .id(-1)
                    .title(getString(R.string.player_inner).toUpperCase())
                    .build());

            // The three internal ids come out as n, n+1 and n+2 through post-increment, plain use
            // and pre-increment, and the trailing increment leaves actionsId at n+3; with all
            // flags set that gives ids 3, 4 and 5, and external players start at 6.
            actions.add(new GuidedAction.Builder(context)
                    .id(actionsId++)
                    .title(R.string.player_internal_exo)
                    .build());
            values.add("internal_exo");

            actions.add(new GuidedAction.Builder(context)
                    .id(actionsId)
                    .title(R.string.player_internal_mediaplayer)
                    .build());
            values.add("internal_mediaplayer");

            actions.add(new GuidedAction.Builder(context)
                    .id(++actionsId)
                    .title(R.string.player_internal_vlc)
                    .build());
            values.add("internal_vlc");

            actionsId++;
        }

        List<String> packages = VideoPlayerUtils.getVideoPlayerPackages(context);
        if (packages.size() > 0) {
            actions.add(new GuidedAction.Builder(context)
                .id(-1)
                .title(getString(R.string.player_external).toUpperCase())
                .build());
            for (String packageName : packages) {
                try {
                    Drawable icon = PackageUtils.getAppIcon(context, packageName);
                    String label = PackageUtils.getAppLabel(context, packageName);
                    // Apps with an empty label are skipped without taking an id or a values slot,
                    // and a lookup that throws is printed and skipped, so ids stay aligned with
                    // values.
                    if (!TextUtils.isEmpty(label)) {
                        actions.add(new GuidedAction.Builder(context)
                                .id(actionsId++)
                                .icon(icon)
                                .title(label)
                                .description(packageName)
                                .build());

                        values.add(packageName);
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public void setListener(OnPlayerSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        // Header rows have id -1, so values.get throws for them, as does a call with no listener
        // set; either exception is printed and the fragment is still popped below.
        try {
            int position = (int)action.getId();
            listener.onSelected((String)values.get(position));
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        getParentFragmentManager().popBackStack();
    }

    @NonNull
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        Bundle arguments = getArguments();

        // Only instances built with a non-empty title have this key; the rest use the base class
        // guidance.
        if (arguments.containsKey("title")) {
            return new GuidanceStylist.Guidance(arguments.getString("title"),
                    arguments.getString("desc"),
                    arguments.getString("breadcrumb"),
                   DrawableLoader.Images.getDrawable(getActivity(), arguments.getInt("iconres", -1)));
        }
        else {
            return super.onCreateGuidance(savedInstanceState);
        }
    }

}
