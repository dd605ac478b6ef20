/*
 * Guidance panel that inflates its own layout, then finds two extra text views, hint and info,
 * that the default guidance lacks. The icon is hidden when no drawable is given; otherwise it gets
 * a line background. Bold font is applied to the whole panel.
 */
package app.guidance;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iptvsharp.app.R;

import app.util2.FontUtils;

import androidx.leanback.widget.GuidanceStylist;

import app.display.DrawableLoader;

public class CustomGuidance extends GuidanceStylist {

  public TextView hintView;
  public TextView infoView;

  /**
   * Has no effect until onCreateView has found the view.
   */
  public void setHint(String hint) {
    if(hintView!=null)
      hintView.setText(hint);
  }

  public void setInfo(String info) {
    if(infoView!=null)
      infoView.setText(info);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, GuidanceStylist.Guidance builder) {
    View v = super.onCreateView(inflater, container, builder);
    // With no drawable, the icon view is removed from layout instead of leaving an empty gap.
    if(builder.getIconDrawable() == null)
      getIconView().setVisibility(View.GONE);
    else
      getIconView().setBackground(DrawableLoader.getDrawable(v.getContext(), R.drawable.ic_settings_background_line));
    hintView = v.findViewById(R.id.guidance_hint);
    infoView = v.findViewById(R.id.guidance_info);
    // Runs after the lookups and applies to every text in the inflated tree.
    FontUtils.applyFontRecursive(v, Typeface.BOLD);
    return v;
  }

  @Override
  public int onProvideLayoutId() {
    return R.layout.tv_custom_guidance;
  }

}
