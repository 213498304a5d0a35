/*
 * Receives each chunk of bytes that UartControl's receive loop reads, on that loop's worker
 * thread.
 */
package com.beltavex.api.uart;

public interface UartReceiveDataCallback {
    void onReceiveData(ReceiveDataBean bean);
}
