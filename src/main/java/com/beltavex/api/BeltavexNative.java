package com.beltavex.api;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * JNI bridge to the board's native library: one instance per open serial node, and static calls
 * for GPIO, the RTC power-on alarm, screen rotation and backlight.
 */
public class BeltavexNative {

    static {
        System.loadLibrary("beltavex");
    }

    /**
     * Read by the native uartClose, which closes it and marks it closed.
     */
    private final FileDescriptor mFd;
    private final FileInputStream mFileInputStream;
    private final FileOutputStream mFileOutputStream;

    public BeltavexNative(File node, int baudrate) throws SecurityException, IOException {
        mFd = uartOpen(node.getAbsolutePath(), baudrate);
        if (mFd == null) {
            throw new IOException("Cannot open " + node + " at " + baudrate);
        }
        mFileInputStream = new FileInputStream(mFd);
        mFileOutputStream = new FileOutputStream(mFd);
    }

    public InputStream getInputStream() {
        return mFileInputStream;
    }

    public OutputStream getOutputStream() {
        return mFileOutputStream;
    }

    /**
     * Returns null when the node cannot be opened or the baud rate is not supported.
     */
    private static native FileDescriptor uartOpen(String path, int baudrate);

    public native void uartClose();

    public static native int gpioExportNative(int gpio);

    public static native int gpioDirectionNative(int gpio, String direction);

    public static native int gpioReadNative(int gpio);

    public static native int gpioWriteNative(int gpio, int level);

    public static native int gpioUnExportNative(int gpio);

    public static native int setSpiritAlarmWithDayNative(int mday, int hour, int minute);

    public static native int setSpiritAlarmWithWeekNative(int wday, int hour, int minute);

    public static native int setScreenRotationNative(int rotation);

    public static native int getScreenRotationNative();

    public static native int getScreenBacklightNative();

    public static native int screenBacklightOnNative();

    public static native int screenBacklightOffNative();
}
