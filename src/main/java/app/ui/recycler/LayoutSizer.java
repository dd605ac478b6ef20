/*
 * Computes grid item sizes and cache keys from the screen width, the current orientation and the
 * mode and column count that a ModeProvider supplies.
 */
package app.ui.recycler;

import android.content.Context;
import android.widget.RelativeLayout;

import app.util2.DeviceInfo;

public class LayoutSizer {


  public Context context;

  public ModeProvider provider;

  public static interface ModeProvider {

    public String getMode();

    public int getColumnCount(int orientation);
  }

  public LayoutSizer(Context context, ModeProvider provider) {
    this.context = context;
    this.provider = provider;
  }

  /**
   * The height equals the item width minus dif, so items are roughly square. For example, width
   * 1080 over 3 columns gives 360, and dif 20 gives a height of 340.
   */
  public RelativeLayout.LayoutParams createLayoutParams(int dif) {
    int h = getItemWidth() - dif;
    return new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT, h
    );
  }

  /**
   * Appends the mode and orientation so that one base key yields a separate key for each layout.
   */
  public String buildKey(String key) {
    return key + provider.getMode() + DeviceInfo.getOrientation(context);
  }

  public int getItemWidth() {
    // Integer division drops the remainder. For example, 1080 over 7 columns gives 154.
    return (DeviceInfo.getScreenWidth() / provider.getColumnCount(DeviceInfo.getOrientation(context)));
  }

  public int getColumnCount() {
    return provider.getColumnCount(DeviceInfo.getOrientation(context));
  }
}
