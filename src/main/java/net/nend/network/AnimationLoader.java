/*
 * Downloads a GIF from a URL off the main thread and turns it into a looping AnimationDrawable.
 * load creates an AnimationTask, which registers itself in a static set and passes itself as the
 * callback to a DownloadTask run on SdkUtils.TASK_EXECUTOR. The response body is decoded into
 * frames on the background thread. On the main thread the task then removes itself from the set
 * and gives the listener the animation, or null if decoding failed.
 */
package net.nend.network;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;

import java.util.HashSet;
import java.util.Set;

import org.apache.http.HttpEntity;

/**
 * GIFアニメーションを読み込むためのクラスです。
 */
public class AnimationLoader {

    /**
     * アニメーションのロードが終了したことを報告するリスナー
     */
    public interface AnimationListener {
        /**
         * アニメーションのロードが完了した場合に呼ばれます
         *
         * @param animation アニメーション
         */
        void onLoaded(AnimationDrawable animation);
    }

    /**
     * 指定したURLからGIFアニメーションを読み込みます。
     *
     * @param resources 呼び出し元のオブジェクトのResource
     * @param url       GIFアニメーションのあるURL
     * @param callback  ロード結果を受け取るリスナー
     */
    public static void load(Resources resources, String url, AnimationListener callback) {
        new AnimationTask(resources, url, callback).execute();
    }

    /**
     * GIFアニメーションを読み込むためのタスク
     */
    private static class AnimationTask implements DownloadTask.DownloadCallback<AnimationDrawable> {
        /** 読み込み中のタスク。DownloadTask はタスクを弱参照でしか持たないため、結果の通知まで保持します。 */
        private static final Set<AnimationTask> LOADING = new HashSet<AnimationTask>();

        private final Resources resources;
        private final String url;
        private final AnimationListener callback;

        public AnimationTask(Resources resources, String url, AnimationListener callback) {
            this.resources = resources;
            this.url = url;
            this.callback = callback;
        }

        /** レスポンスをアニメーションに変換 */
        @Override
        public AnimationDrawable parseEntity(HttpEntity entity) {
            return decodeFrames(entity);
        }

        /** ロード完了の通知 */
        @Override
        public void onResult(AnimationDrawable result) {
            LOADING.remove(this);
            notifyLoaded(result);
        }

        /** HTTPリクエスト実行 */
        public void execute() {
            // The task must be added before the download starts: otherwise the only strong
            // reference is dropped when execute returns, the weak callback could be collected, and
            // onResult would never fire.
            LOADING.add(this);
            DownloadTask<AnimationDrawable> task = new DownloadTask<AnimationDrawable>(this);
            SdkUtils.TASK_EXECUTOR.execute(task, new Void[0]);
        }

        @Override
        public String getRequestUrl() {
            return this.url;
        }

        /** Stream から AnimationDrawable を作成 */
        public AnimationDrawable decodeFrames(HttpEntity entity) {
            try {
                GifDecoder gif = new GifDecoder();
                gif.read(entity.getContent());
                AnimationDrawable animation = new AnimationDrawable();
                // Frames play in a loop, each with its own delay taken from the GIF.
                animation.setOneShot(false);
                for (int i = 0; i < gif.getFrameCount(); i++) {
                    Bitmap frame = gif.getFrame(i);
                    animation.addFrame(new BitmapDrawable(resources, frame), gif.getDelay(i));
                }
                return animation;
            } catch (Exception e) {
                // Any failure while reading or decoding, including a null entity, ends here, and
                // the listener receives null rather than a partial animation.
                SdkLog.warn(ErrorCode.ERR_UNEXPECTED, e);
            }
            return null;
        }

        /** onLoaded を呼び出します */
        public void notifyLoaded(final AnimationDrawable result) {
            if (callback != null) {
                callback.onLoaded(result);
            }
        }
    }
}
