package com.beltavex.api.uart;

import android.util.Log;

import com.beltavex.api.BeltavexNative;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Wraps one serial node. It writes synchronously and polls for input on a background task.
 */
public class UartControl {
    public static final String TAG = "UartControl";

    private final String mNode;
    private final int mBaudRate;
    /**
     * Time in milliseconds to sleep when no input is available. A value of 0 or less turns polling
     * into a busy loop.
     */
    private int mReceiveDelay = 200;
    private boolean isOpen = false;

    private BeltavexNative mBeltavexNative;
    private OutputStream mOutputStream;
    private InputStream mInputStream;
    private volatile AsyncTaskWrapper<Void, Integer, Integer> mReceiveTask;
    private volatile UartReceiveDataCallback mCallback;

    private AsyncTaskWrapper.OnLoadListener<Void, Void, Integer> mReceiveListener;

    public UartControl(String _node, int _rate) {
        mNode = _node;
        mBaudRate = _rate;
        initReceiveListener();
    }

    public void open() throws SecurityException, IOException {
        // Must run before send, receive or close. Those methods use the streams without a null
        // check.
        mBeltavexNative = new BeltavexNative(new File(mNode), mBaudRate);
        mOutputStream = mBeltavexNative.getOutputStream();
        mInputStream = mBeltavexNative.getInputStream();
        isOpen = true;
    }

    public void close() {
        isOpen = false;
        // Receiving stops first, as its loop reads the streams that are closed below.
        stopReceive();
        if (mBeltavexNative != null) {
            // The native port is closed before its streams.
            mBeltavexNative.uartClose();
            mBeltavexNative = null;
        }
        try {
            mOutputStream.close();
            mInputStream.close();
        } catch (IOException exception) {
            exception.printStackTrace();
        }
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void send(byte[] _data) {
        try {
            mOutputStream.write(_data);
        } catch (IOException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Each call starts a new polling task. A task that is already running ends once it is replaced.
     */
    public synchronized void receive(UartReceiveDataCallback _callBack) {
        mCallback = _callBack;
        mReceiveTask = new AsyncTaskWrapper<>();
        // Each task is its own tag, so that its loop can tell whether it is still the current one.
        mReceiveTask.setTaskTag(mReceiveTask);
        mReceiveTask.setOnTaskListener(mReceiveListener);
        mReceiveTask.executeOnExecutor(AsyncTaskWrapper.THREAD_POOL_CACHED);
    }

    public void receiveDelay(int _ms) {
        mReceiveDelay = _ms;
    }

    public void stopReceive() {
        // The callback is cleared first, so a loop still running stops delivering data before
        // cancellation takes effect.
        mCallback = null;
        if (mReceiveTask != null && !mReceiveTask.hasCancelled()) {
            mReceiveTask.cancle();
        }
    }

    private void initReceiveListener() {
        mReceiveListener = new AsyncTaskWrapper.OnLoadListener<Void, Void, Integer>() {

            @Override
            public Integer onWorkerThread(Object taskTag, Void... arg1) {
                // The loop runs while its task is the current one and is not cancelled.
                AsyncTaskWrapper<?, ?, ?> task = (AsyncTaskWrapper<?, ?, ?>) taskTag;
                while (mReceiveTask == task && !task.hasCancelled()) {
                    try {
                        if (mInputStream.available() > 0) {
                            // Each read returns at most 32 bytes. Longer bursts arrive as several
                            // beans.
                            byte[] buff = new byte[32];
                            int len = mInputStream.read(buff);
                            UartReceiveDataCallback callback = mCallback;
                            if (len > 0 && callback != null) {
                                ReceiveDataBean bean = new ReceiveDataBean(mNode, buff, len);
                                callback.onReceiveData(bean);
                            }
                        } else {
                            //add a delay to save cpu when there is no data to read.
                            if (mReceiveDelay > 0)
                                Thread.sleep(mReceiveDelay);
                        }

                    } catch (IOException exception) {
                        exception.printStackTrace();
                    } catch (InterruptedException exception) {
                        exception.printStackTrace();
                    }
                }
                // The field is cleared when the current task's loop exits, so a later stopReceive
                // does nothing; a task that a later receive set stays.
                synchronized (UartControl.this) {
                    if (mReceiveTask == task)
                        mReceiveTask = null;
                }
                return 0;
            }

            @Override
            public void onCancel(Object taskTag) {
                Log.i(TAG, "UartControl ReceiveThread onCanceled");
            }

            @Override
            public void onResult(Object taskTag, Integer result) {
                Log.i(TAG, "UartControl ReceiveThread onResult");
            }
        };
    }
}
