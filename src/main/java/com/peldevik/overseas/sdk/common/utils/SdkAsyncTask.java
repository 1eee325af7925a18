/*
 * A small background task built on a plain Thread and a main-looper Handler. Two volatile flags
 * decide the outcome. Whichever of cancel() or the posted delivery runs first wins, and the other
 * sees the flag and does nothing.
 */
package com.peldevik.overseas.sdk.common.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs doInBackground() on a worker thread, then onPostExecute(result) on the main thread. After
 * cancel() the result is dropped and onCancelled() runs on the main thread instead.
 */
public abstract class SdkAsyncTask<T> {

    private volatile boolean canceled = false;
    private volatile boolean finished = false;
    /**
     * Kept so cancel can interrupt it.
     */
    private Thread worker;

    protected abstract T doInBackground();

    protected void onPostExecute(T result) {
    }

    protected abstract void onCancelled();

    public abstract Activity getOwnerActivity();

    public SdkAsyncTask<T> execute() {
        worker = new Thread() {
            @Override
            public void run() {
                // Runs to the end even after cancel; interrupt only helps if doInBackground checks
                // for it.
                final T result = doInBackground();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked on the main thread at delivery time, so a cancel made after the
                        // result was posted still drops it.
                        if (!canceled) {
                            finished = true;
                            onPostExecute(result);
                        }
                    }
                });
            }
        };
        worker.start();
        return this;
    }

    /**
     * Returns false when the task was already cancelled or its result already delivered.
     */
    public boolean cancel(boolean mayInterruptIfRunning) {
        if (canceled || finished) {
            return false;
        }
        canceled = true;
        if (mayInterruptIfRunning && worker != null) {
            worker.interrupt();
        }
        // Posted, so onCancelled runs on the main thread even when cancel is called from another
        // thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onCancelled();
            }
        });
        return true;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
