/*
 * Holds one chunk of UART input: the device node, a copy of the received bytes, and the local time
 * it was built, formatted as HH:mm:ss.
 */
package com.beltavex.api.uart;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ReceiveDataBean {
    public String mNode;
    public String mReceiveTime;
    public byte[] mReceiveData;

    public ReceiveDataBean(String _node, byte[] _buff, int _len) {
        mNode = _node;
        mReceiveData = new byte[_len];
        // Copies only the first _len bytes, so the bean never shares the reader's reusable buffer.
        System.arraycopy(_buff, 0, mReceiveData, 0, _len);
        // "HH" is the 24-hour clock, so 13:05:00 prints as "13:05:00".
        SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINESE);
        mReceiveTime = sDateFormat.format(new Date());
    }
}
