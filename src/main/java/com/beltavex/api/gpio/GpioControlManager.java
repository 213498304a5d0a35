/*
 * Passes GPIO export, direction, read, write and unexport calls straight to BeltavexNative and
 * returns its int results unchanged.
 */
package com.beltavex.api.gpio;

import android.content.Context;

import com.beltavex.api.BeltavexNative;

public class GpioControlManager {

    private Context mContext;

    public GpioControlManager(Context context) {
        this.mContext = context;
    }

    public int export(int gpio) {
        return BeltavexNative.gpioExportNative(gpio);
    }

    /**
     * The direction string is passed through as given; which values are accepted is decided by the
     * native call.
     */
    public int direction(int gpio, String direction) {
        return BeltavexNative.gpioDirectionNative(gpio, direction);
    }

    public int read(int gpio) {
        return BeltavexNative.gpioReadNative(gpio);
    }

    public int write(int gpio, int level) {
        return BeltavexNative.gpioWriteNative(gpio, level);
    }

    public int unExport(int gpio) {
        return BeltavexNative.gpioUnExportNative(gpio);
    }
}
