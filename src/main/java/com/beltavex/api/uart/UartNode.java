package com.beltavex.api.uart;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the serial device nodes: the kernel lists its tty drivers in /proc/tty/drivers, and the
 * nodes under /dev that start with a serial driver's name belong to it.
 */
public class UartNode {
    private static final String TAG = "UartNode";
    private static final String DRIVERS_FILE = "/proc/tty/drivers";

    public List<String> getAllDevicesPath() {
        List<String> devices = new ArrayList<>();
        for (String root : getSerialDriverRoots()) {
            File rootFile = new File(root);
            File[] nodes = rootFile.getParentFile().listFiles();
            if (nodes == null) {
                continue;
            }
            for (File node : nodes) {
                if (node.getName().startsWith(rootFile.getName())) {
                    devices.add(node.getAbsolutePath());
                }
            }
        }
        return devices;
    }

    /**
     * Each line reads "driver /dev/name major minors type"; the serial drivers' type is "serial".
     */
    private List<String> getSerialDriverRoots() {
        List<String> roots = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(DRIVERS_FILE))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.trim().split("\\s+");
                if (fields.length >= 5 && fields[fields.length - 1].equals("serial")) {
                    roots.add(fields[1]);
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "Cannot read " + DRIVERS_FILE, e);
        }
        return roots;
    }
}
