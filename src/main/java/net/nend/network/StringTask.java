/*
 * Looks up the advertising ID through SdkUtils.getAdvertisingId on a background thread, then
 * passes it on the main thread to an optional StringCallback, split into the fetch and deliver
 * steps.
 */
package net.nend.network;

import android.content.Context;
import android.os.AsyncTask;

class StringTask extends AsyncTask<Void, Void, String> {
    private final Context context;
    private final StringCallback callback;

    interface StringCallback {
        void onResult(String str);
    }

    StringTask(Context context, StringCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... params) {
        return fetch(params);
    }

    protected String fetch(Void... params) {
        return SdkUtils.getAdvertisingId(context);
    }

    @Override
    protected void onPostExecute(String result) {
        deliver(result);
    }

    protected void deliver(String result) {
        super.onPostExecute(result);

        // A null callback is allowed, and the result is then dropped.
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
