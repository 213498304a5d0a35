package com.beltavex.api.uart;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Holds one chunk read from a serial node, plus the wall-clock time it was received.
 */
public class ReceiveDataBean {
    public String mNode;
    public String mReceiveTime;
    public byte[] mReceiveData;

    public ReceiveDataBean(String _node, byte[] _buff, int _len) {
        mNode = _node;
        mReceiveData = new byte[_len];
        // Copies only the first _len bytes, so the reader can reuse or drop its own buffer. _len
        // must not exceed _buff.length.
        System.arraycopy(_buff, 0, mReceiveData, 0, _len);
        // "hh" is the 12-hour clock and there is no AM/PM marker, so 13:05:00 prints as
        // "01:05:00".
        SimpleDateFormat sDateFormat = new SimpleDateFormat("hh:mm:ss", Locale.CHINESE);
        mReceiveTime = sDateFormat.format(new Date());
    }
}
