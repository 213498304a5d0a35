/*
 * Keeps one UartControl per device node path in a map and forwards open, close, send, receive,
 * delay and stop calls to it by node. A node enters the map only after its open succeeds and
 * leaves on close. Calls for a node that is not in the map do nothing. Device paths are listed
 * through UartNode.
 */
package com.beltavex.api.uart;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

/**
 * UART的管理类, 可以控制以下的动作:<br>
 * > 通过{@link UartNode}返回系统所有串口设备<br>
 */
public class UartControlManager {
    public static final String TAG = "UartControlManager";

    private Context mContext;
    private UartNode mDeviceFinder;
    private HashMap<String, UartControl> mUartMap;

    public UartControlManager(Context _context) {
        mContext = _context;
        mDeviceFinder = new UartNode();
        mUartMap = new HashMap<>();
    }

    public List<String> getUartDevices() {
        return mDeviceFinder.getAllDevicesPath();
    }

    public boolean uartIsOpen(String _node) {
        UartControl uart = mUartMap.get(_node);
        return (uart != null && uart.isOpen());
    }

    public boolean uartOpen(String _node, int _baudrate) {
        // Opening a node that is already in the map replaces its entry with this new instance.
        UartControl uart = new UartControl(_node, _baudrate);
        try {
            uart.open();
            mUartMap.put(_node, uart);
            return true;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }

    public void uartClose(String _node) {
        UartControl uart = mUartMap.get(_node);
        if (uart != null) {
            // Closed before removal, which stops receiving and releases the streams first.
            uart.close();
            mUartMap.remove(_node);
        }
    }

    public void uartSend(String _node, byte[] _data) {
        UartControl uart = mUartMap.get(_node);
        if (uart != null) {
            uart.send(_data);
        }
    }

    public void uartReceive(String _node, UartReceiveDataCallback _callBack) {
        UartControl uart = mUartMap.get(_node);
        if (uart != null)
            uart.receive(_callBack);
    }

    public void uartReceiveDelayMillis(String _node, int _ms) {
        UartControl uart = mUartMap.get(_node);
        if (uart != null)
            uart.receiveDelay(_ms);
    }

    public void uartStopReceive(String _node) {
        UartControl uart = mUartMap.get(_node);
        if (uart != null)
            uart.stopReceive();
    }
}
