/*
 * Wraps display controls for one Context. Screen size comes from the default display's real
 * metrics, brightness and its mode are read and written as system settings, and a status bar is
 * shown or hidden by broadcast. Rotation and backlight calls go straight to BeltavexNative. The
 * Context given to the constructor is the only state and serves system services, the content
 * resolver and broadcasts, and the methods need no call order.
 */
package com.beltavex.api.display;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.IWindowManager;
import android.view.WindowManagerGlobal;

import com.beltavex.api.BeltavexNative;

public class DisplayControlManager {

    private Context mContext;

    public DisplayControlManager(Context context) {
        this.mContext = context;
    }

    /**
     * Real metrics give the full panel size in pixels, including areas under system bars, so the
     * width does not shrink while a bar is shown.
     */
    public int getWindowWidth() {
        android.view.WindowManager wm = (android.view.WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(dm);
        return dm.widthPixels;
    }

    public int getWindowHeight() {
        android.view.WindowManager wm = (android.view.WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * Reads the "statusbar_show" system setting; when it is absent the default 1 makes this return
     * true, and any stored value other than 1 returns false.
     */
    public Boolean getNavBar() {
        return (Settings.System.getInt(mContext.getContentResolver(), "statusbar_show", 1) ==1);
    }

    /**
     * Only sends one of two broadcast actions and writes no setting itself.
     */
    public void setNavBar(Boolean enable) {
        Intent showStatusbar = new Intent(
                "action.SHOW_STATUSBAR");
        Intent hideStatusbar = new Intent(
                "action.HIDE_STATUSBAR");
        if (enable) {
            mContext.sendBroadcast(showStatusbar);
        } else {
            mContext.sendBroadcast(hideStatusbar);
        }
    }

    public void setNavBarSlideShow(boolean flag) {
        IWindowManager wm = WindowManagerGlobal.getWindowManagerService();
        try {
            // A RemoteException is printed and swallowed, so the caller gets no sign of failure.
            wm.setBarSlide(flag);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public int setScreenRotation(int mode) {
        return BeltavexNative.setScreenRotationNative(mode);
    }

    public int getScreenRotation() {
        return BeltavexNative.getScreenRotationNative();
    }

    /**
     * Returns 0 when the setting cannot be read, and 0 is also the manual-mode value, so a failed
     * read looks like manual mode.
     */
    public int getScreenMode() {
        int type = 0;
        try {
            type = Settings.System.getInt(mContext.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

    public void setScreenMode(int mode) {
        try {
            // Writing system settings needs the write-settings permission; a refusal is printed
            // and not reported to the caller.
            Settings.System.putInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed read yields 0, which cannot be told apart from a stored brightness of 0.
     */
    public int getScreenBrightness() {
        int brightness = 0;
        try {
            brightness = Settings.System.getInt(mContext.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return brightness;
    }

    public void setScreenBrightness(int brightness) {
        try {
            Settings.System.putInt(mContext.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, brightness);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getScreenBacklight() {
        return BeltavexNative.getScreenBacklightNative();
    }

    public int screenBacklightOn() {
        return BeltavexNative.screenBacklightOnNative();
    }

    public int screenBacklightOff() {
        return BeltavexNative.screenBacklightOffNative();
    }
}
