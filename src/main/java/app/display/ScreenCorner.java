/*
 * Names the four quarters of the screen and works out which quarter a touch fell in, using the
 * screen size reported by DeviceInfo.
 */
package app.display;

import android.view.MotionEvent;

import app.util2.DeviceInfo;

public enum ScreenCorner {
    leftup,
    rightup,
    rightdown,
    leftdown;

    public static ScreenCorner[] allValues() {
        return new ScreenCorner[] {
                leftup,
                rightup,
                rightdown,
                leftdown,
        };
    }

    /**
     * Splits at half width and half height; a point on the vertical midline counts as left and one
     * on the horizontal midline as down, so on a 1920x1080 screen (960, 540) gives leftdown.
     * MotionEvent coordinates are relative to the view that received the event.
     */
    public static ScreenCorner fromTouch(MotionEvent event) {
        int halfX = DeviceInfo.getScreenWidth() / 2;
        int halfY = DeviceInfo.getScreenHeight() / 2;
        if (event.getX() > halfX) {
            if (event.getY() < halfY) {
                // right up
                return ScreenCorner.rightup;
            } else {
                // right down
                return ScreenCorner.rightdown;
            }
        } else {
            if (event.getY() < halfY) {
                // left up
                return ScreenCorner.leftup;
            } else {
                // left down
                return ScreenCorner.leftdown;
            }
        }
    }

    public static ScreenCorner getDefault() {
        return leftup;
    }

    public static ScreenCorner parse(String name) {
        try {
            return ScreenCorner.valueOf(name);
        } catch (Exception e) {
            e.printStackTrace();
            return getDefault();
        }
    }

    public boolean isLeft() {
        return this == leftup || this == leftdown;
    }
}
