package net.nend.network;

/**
 * メインスレッドからコールバックを呼び出すためのRunnable
 */
class CallbackRunnable implements Runnable {
    final DownloadTask task;
    private final DownloadTask.DownloadCallback callback;
    private final Object result;

    CallbackRunnable(DownloadTask task, DownloadTask.DownloadCallback callback, Object result) {
        this.task = task;
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        callback.onResult(result);
    }
}
