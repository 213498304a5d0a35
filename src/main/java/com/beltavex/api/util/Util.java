package com.beltavex.api.util;

import android.os.Build;
import android.util.Log;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Locale;

/**
 * Board checks, file reading and shell commands shared by the managers.
 */
public class Util {
    private static final String TAG = "Util";

    /**
     * True on RK3288 boards, which keep some files at their own paths.
     */
    public static final boolean isRK3288 =
            Build.HARDWARE != null && Build.HARDWARE.toLowerCase(Locale.ROOT).contains("rk3288");

    /**
     * Runs the command and waits for it to end.
     */
    public static void exe_cmd(String command) {
        try {
            Runtime.getRuntime().exec(command).waitFor();
        } catch (IOException | InterruptedException e) {
            Log.e(TAG, "exe_cmd " + command, e);
        }
    }

    public static String loadFileAsString(String filePath) throws IOException {
        try (Reader reader = new FileReader(filePath)) {
            return readAll(reader);
        }
    }

    /**
     * Runs the command as root and returns what it printed, trimmed; "" when it cannot run.
     */
    public static String retRootCommandResult(String command) {
        try {
            Process process = new ProcessBuilder("su", "-c", command).start();
            try (Reader output = new InputStreamReader(process.getInputStream())) {
                String result = readAll(output);
                process.waitFor();
                return result.trim();
            }
        } catch (IOException | InterruptedException e) {
            Log.e(TAG, "retRootCommandResult " + command, e);
            return "";
        }
    }

    private static String readAll(Reader reader) throws IOException {
        StringBuilder text = new StringBuilder();
        char[] buffer = new char[1024];
        int count;
        while ((count = reader.read(buffer)) != -1) {
            text.append(buffer, 0, count);
        }
        return text.toString();
    }
}
