package net.nend.network;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

/** Stand-in for the nend SDK's utilities. */
final class SdkUtils {
    static final TaskExecutor TASK_EXECUTOR = new TaskExecutor();

    static final class TaskExecutor {
        @SafeVarargs
        final <P> void execute(AsyncTask<P, ?, ?> task, P... params) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        }
    }

    static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** No Play services advertising id exists here: always null. */
    static String getAdvertisingId(Context context) {
        return null;
    }
}
