/*
 * Turns DownloadTask's HTTP response into a result. Only a 200 status on a task that is not
 * cancelled, with the callback still reachable, reaches parseEntity; every other case returns
 * null.
 */
package net.nend.network;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ResponseHandler;

class HttpResponseHandler<T> implements ResponseHandler<T> {
    final DownloadTask<T> task;
    private final String url;

    /**
     * Response処理用のハンドラを作成します。
     */
    HttpResponseHandler(DownloadTask<T> task, String url) {
        this.task = task;
        this.url = url;
    }

    @Override
    public T handleResponse(HttpResponse response) {
        SdkLog.info("get response!");
        if (!task.isCancelled() && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            DownloadTask.DownloadCallback<T> callback = task.callbackRef.get();
            if (callback != null) {
                return callback.parseEntity(response.getEntity());
            }
        }
        // A 200 response whose callback was collected is also logged here with its status, while
        // cancelled tasks log nothing.
        if (!task.isCancelled()) SdkLog.debug(ErrorCode.ERR_HTTP_REQUEST, "http status : " + response.getStatusLine().getStatusCode());
        return null;
    }
}
