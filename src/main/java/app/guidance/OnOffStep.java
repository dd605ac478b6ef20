/*
 * Two-choice on/off step configured only through its arguments bundle. newInstance stores the
 * options, and onCreateActions builds an "on" action with id 1 and an "off" action with id 2. In
 * short mode a title row with id -1 is added first. A click reports the choice to ToggleListener,
 * then dismisses and pops the back stack. onStart selects the current value's row by counting back
 * from the end of the list. The short flag also picks the theme and empties the guidance.
 */
package app.guidance;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.iptvsharp.app.R;

import java.util.List;

import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import app.display.DrawableLoader;

public class OnOffStep extends BaseOptionsFragment {

  public ToggleListener listener;

  public static OnOffStep newInstance(final boolean simple, final String title, final String desc,
                                      final String breadcrumb, Integer icon,
                                      final String titleOn, final String titleOff, final boolean defValue) {
    final OnOffStep fragment = new OnOffStep();
    Bundle b = new Bundle();
    // Stored under "short" and read back under that key in every later callback.
    b.putBoolean("short", simple);
    b.putString("title", title);
    b.putString("desc", desc);
    b.putString("breadcrumb", breadcrumb);
    b.putBoolean("def_value", defValue);
    // Stored only when given, so onCreateGuidance can fall back to the default icon through
    // containsKey.
    if(icon != null)
      b.putInt("icon", icon);
    // Empty labels are not stored, so the on/off string resources are used instead.
    if(!TextUtils.isEmpty(titleOn))
      b.putString("title_ok", titleOn);
    if(!TextUtils.isEmpty(titleOff))
      b.putString("title_cancel", titleOff);
    fragment.setArguments(b);
    return fragment;
  }

  @Override
  public void onCreateActions(List actions, Bundle savedInstanceState) {
    Context context = getActivity();
    Bundle args = getArguments();
    boolean def = args.getBoolean("def_value");
    boolean simple = args.getBoolean("short");
    // In short mode the guidance is empty, so the title is shown as a row instead.
    if(simple && args.containsKey("title")) {
      actions.add(new GuidedAction.Builder(context)
              .id(-1)
              .title(args.getString("title"))
              .build()
      );
    }
    // Check set 0 is the library's no-check-set value, so short mode shows no check marks. Set 1
    // groups the two rows as radio choices.
    actions.add(new GuidedAction.Builder(context)
            .id(1)
            .title(args.containsKey("title_ok") ? args.getString("title_ok") : getActivity().getResources().getString(R.string.on))
            .checked(def)
            .checkSetId(simple ? 0 : 1)
            .build());
    actions.add(new GuidedAction.Builder(context)
            .id(2)
            .checked(!def)
            .checkSetId(simple ? 0 : 1)
            .title(args.containsKey("title_cancel") ? args.getString("title_cancel") : getActivity().getResources().getString(R.string.off))
            .build());
  }

  public void setListener(ToggleListener listener) {
    this.listener = listener;
  }

  @Override
  public void onGuidedActionClicked(GuidedAction action) {
    // The title row with id -1 reports no toggle but still dismisses the step.
    switch ((int)action.getId()) {
      case 1:
        listener.onToggle(true);
        break;
      case 2:
        listener.onToggle(false);
        break;
    }
    // The listener must be set before any click; it is called whichever row was chosen.
    listener.onDismiss();
    getParentFragmentManager().popBackStack();
  }

  @Override
  public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
    Bundle args = getArguments();
    boolean simple = args.getBoolean("short");
    if(simple) {
      return new GuidanceStylist.Guidance("", "", "", null);
    }
    Drawable qq;
    // The icon appears only with a non-empty title; without an "icon" argument the on/off drawable
    // is used.
    if(TextUtils.isEmpty(args.getString("title", "")))
      qq = null;
    else
      qq = DrawableLoader.getDrawable(getActivity(), args.containsKey("icon") ? args.getInt("icon") : R.drawable.ic_settings_onoff);

    return new GuidanceStylist.Guidance(args.getString("title", ""),
            args.getString("desc", ""),
            args.getString("breadcrumb", ""), qq);
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
  }

  @Override
  public void onStart() {
    super.onStart();
    // Example: in short mode with a title there are 3 rows, so def true selects position 1 ("on")
    // and false selects 2 ("off"). Without the title row, true gives 0 and false gives 1.
    int position = getActions().size();
    boolean def = getArguments().getBoolean("def_value");
    if(def)
      position -= 2;
    else
      position -= 1;
    setSelectedActionPosition(position);
  }

  @Override
  public int onProvideTheme() {
    // Short mode uses the options theme; otherwise the guided step theme is used.
    return getArguments().getBoolean("short", false) ? R.style.Theme_TV_Options : R.style.Theme_TV_GuidedStep;
  }

  public interface ToggleListener {
    void onToggle(boolean onOff);

    void onDismiss();
  }
}
