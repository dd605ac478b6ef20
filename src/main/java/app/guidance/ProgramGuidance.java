/*
 * Guidance panel for channel and program details that inflates its own layout. onCreateView caches
 * each view it needs, and the other methods use those references directly, so they must run after
 * it. bindProgram shows the channel icon and name only when a name is given, and puts a no-data
 * title in place of the program fields. showLoading writes a loading text into the channel name
 * view.
 */
package app.guidance;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iptvsharp.app.R;
import com.calrinor.iptv.widgets.IconChannelView;

import app.util2.ViewUtils;

import androidx.leanback.widget.GuidanceStylist;

public abstract class ProgramGuidance extends GuidanceStylist {
  public TextView dayView;
  public TextView timeView;
  public TextView titleView;
  public TextView descriptionView;
  public TextView categoryView;
  public TextView channelNameView;
  public TextView epgNameView;
  public IconChannelView iconView;

  public void showLoading() {
    // The context comes from channelNameView itself, so the view must have been found first.
    ViewUtils.setText(channelNameView, channelNameView.getContext().getString(R.string.loading));
  }

  public void bindProgram(String channelName, String channelUrl) {
    Context context = iconView.getContext();
    // Example: an empty or null channelName hides both the icon and the name, while the no-data
    // title is still shown.
    boolean hasData = !TextUtils.isEmpty(channelName);
    if (hasData) {
      // channelUrl is used only together with a non-empty name.
      iconView.loadChannel(channelName, channelUrl);
      channelNameView.setText(channelName);
    }
    ViewUtils.setVisible(iconView, hasData);
    ViewUtils.setVisible(channelNameView, hasData);
    // Day, time, description and category are always hidden here, whatever the input; only the
    // title shows the no-data text.
    ViewUtils.setVisible(dayView, false);
    ViewUtils.setVisible(timeView, false);
    ViewUtils.setText(titleView, context.getString(R.string.no_data));
    ViewUtils.setVisible(descriptionView, false);
    ViewUtils.setVisible(categoryView, false);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, GuidanceStylist.Guidance builder) {
    View v = super.onCreateView(inflater, container, builder);
    // Each id must exist in tv_guidance_epgprograms; a missing one leaves its field null, and
    // later calls would fail on it.
    iconView = v.findViewById(R.id.icon_channel);
    channelNameView = v.findViewById(R.id.channel_name);
    epgNameView = v.findViewById(R.id.epg_name);
    dayView = v.findViewById(R.id.day);
    timeView = v.findViewById(R.id.time);
    titleView = v.findViewById(R.id.title);
    descriptionView = v.findViewById(R.id.description);
    categoryView = v.findViewById(R.id.category);
    return v;
  }

  @Override
  public int onProvideLayoutId() {
    return R.layout.tv_guidance_epgprograms;
  }

}
