package com.beltavex.api.uart;

import android.os.AsyncTask;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * An AsyncTask that hands its work to a listener, tagged so that one listener can tell its tasks
 * apart: onWorkerThread runs in the background, then onResult, or onCancel once cancelled, runs on
 * the main thread.
 */
public class AsyncTaskWrapper<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    /**
     * Starts a thread for each task when none is idle, so long-running tasks do not queue.
     */
    public static final Executor THREAD_POOL_CACHED = Executors.newCachedThreadPool();

    private Object mTaskTag;
    private OnLoadListener<Params, ?, Result> mListener;

    public interface OnLoadListener<Params, Progress, Result> {
        Result onWorkerThread(Object taskTag, Params... params);

        void onCancel(Object taskTag);

        void onResult(Object taskTag, Result result);
    }

    public void setTaskTag(Object taskTag) {
        mTaskTag = taskTag;
    }

    public void setOnTaskListener(OnLoadListener<Params, ?, Result> listener) {
        mListener = listener;
    }

    public boolean hasCancelled() {
        return isCancelled();
    }

    /**
     * Cancels the task and interrupts its worker thread.
     */
    public void cancle() {
        cancel(true);
    }

    @Override
    protected Result doInBackground(Params... params) {
        return mListener.onWorkerThread(mTaskTag, params);
    }

    @Override
    protected void onCancelled() {
        mListener.onCancel(mTaskTag);
    }

    @Override
    protected void onPostExecute(Result result) {
        mListener.onResult(mTaskTag, result);
    }
}
