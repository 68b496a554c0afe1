/*
 * Holds one DownloadTask result so it can be posted to the main looper and passed to the
 * callback's onResult there, for the case where onPostExecute is not already on the main thread.
 */
package net.nend.network;

/**
 * メインスレッドからコールバックを呼び出すためのRunnable
 */
class CallbackRunnable<T> implements Runnable {
    final DownloadTask<T> task;
    private final DownloadTask.DownloadCallback<T> callback;
    private final T result;

    CallbackRunnable(DownloadTask<T> task, DownloadTask.DownloadCallback<T> callback, T result) {
        this.task = task;
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        callback.onResult(result);
    }
}
