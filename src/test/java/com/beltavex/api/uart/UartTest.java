package com.beltavex.api.uart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.beltavex.api.BeltavexAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * socat joins two pseudo-terminals as a null-modem cable: the API opens one end, the test the
 * other.
 */
@RunWith(RobolectricTestRunner.class)
public class UartTest {
    private BeltavexAPI api;
    private Process cable;
    private String node;
    private File peer;

    @Before
    public void setUp() throws Exception {
        api = BeltavexAPI.beltavexAPICreate(RuntimeEnvironment.getApplication());
        Path dir = Files.createTempDirectory("uart");
        node = dir.resolve("ttyA").toString();
        peer = dir.resolve("ttyB").toFile();
        cable = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + node,
                "pty,raw,echo=0,link=" + peer).inheritIO().start();
        long deadline = System.currentTimeMillis() + 5000;
        while (!(new File(node).exists() && peer.exists()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
    }

    @After
    public void tearDown() {
        api.uart_close(node);
        cable.destroy();
    }

    private static byte[] readFrom(InputStream in, int count) throws Exception {
        byte[] data = new byte[count];
        int got = 0;
        long deadline = System.currentTimeMillis() + 5000;
        while (got < count && System.currentTimeMillis() < deadline) {
            if (in.available() > 0) {
                got += in.read(data, got, count - got);
            } else {
                Thread.sleep(20);
            }
        }
        assertEquals(count, got);
        return data;
    }

    @Test
    public void sendsAndReceivesThroughAnOpenPortUntilStoppedAndClosed() throws Exception {
        assertTrue(api.uart_open(node, 115200));
        assertTrue(api.uart_IsOpen(node));
        BlockingQueue<ReceiveDataBean> received = new LinkedBlockingQueue<>();
        api.uart_receive(node, received::add);

        try (InputStream fromPort = new FileInputStream(peer);
             FileOutputStream toPort = new FileOutputStream(peer)) {
            api.uart_send(node, new byte[] {0x55, 0x01, 0x7f});
            assertArrayEquals(new byte[] {0x55, 0x01, 0x7f}, readFrom(fromPort, 3));

            toPort.write(new byte[] {0x10, 0x20});
            ReceiveDataBean bean = received.poll(5, TimeUnit.SECONDS);
            assertEquals(node, bean.mNode);
            assertArrayEquals(new byte[] {0x10, 0x20}, bean.mReceiveData);

            api.uart_stopReceive(node);
            toPort.write(new byte[] {0x30});
            assertNull(received.poll(1, TimeUnit.SECONDS));
            // The stopped task read nothing more: a new receive gets the byte.
            api.uart_receive(node, received::add);
            assertArrayEquals(new byte[] {0x30}, received.poll(5, TimeUnit.SECONDS).mReceiveData);
            api.uart_stopReceive(node);
        }
        api.uart_close(node);
        assertFalse(api.uart_IsOpen(node));
    }

    /** Waits up to two seconds for a receive loop of the process to be running, or for none to be. */
    private static boolean receiveLoopRunning(boolean running) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < deadline) {
            if (Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                    .anyMatch(frame -> frame.getMethodName().equals("onWorkerThread")) == running) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    @Test
    public void receivingEndsOnStopAfterASecondReceiveAndOnClose() throws Exception {
        assertTrue(api.uart_open(node, 115200));
        api.uart_receive(node, bean -> { });
        api.uart_receive(node, bean -> { });
        Thread.sleep(500); // both tasks have started
        api.uart_stopReceive(node);
        assertTrue(receiveLoopRunning(false));

        api.uart_receive(node, bean -> { });
        assertTrue(receiveLoopRunning(true));
        api.uart_close(node);
        assertTrue(receiveLoopRunning(false));
    }

    @Test
    public void openOfAMissingNodeFailsAndLeavesItClosed() {
        String missing = node + "-missing";
        assertFalse(api.uart_open(missing, 115200));
        assertFalse(api.uart_IsOpen(missing));
    }

    @Test
    public void availableDevicesAreTheNodesOfSerialDriversOnly() throws IOException {
        List<String> serialRoots = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get("/proc/tty/drivers"))) {
            String[] fields = line.trim().split("\\s+");
            if (fields[fields.length - 1].equals("serial")) {
                serialRoots.add(fields[1]);
            }
        }
        for (String device : api.uart_getAvailableDevices()) {
            assertTrue(device, serialRoots.stream().anyMatch(device::startsWith));
            assertTrue(device, new File(device).exists());
        }
    }
}
