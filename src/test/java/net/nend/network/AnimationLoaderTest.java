/*
 * Serves a two-frame GIF test resource from a local HttpServer. It checks that
 * AnimationLoader.load builds an AnimationDrawable with each frame's delay and its frames drawn
 * over one another, and that a 404 gives null. The callback result is delivered through the main
 * looper, so the test pumps it while waiting.
 */
package net.nend.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** GIF animation download against a server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class AnimationLoaderTest {
    private HttpServer server;

    @Before
    public void serve() throws Exception {
        final byte[] gif;
        // two_frames.gif is read from this package on the test classpath.
        try (InputStream in = getClass().getResourceAsStream("two_frames.gif")) {
            gif = in.readAllBytes();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/two_frames.gif");
            // A length of -1 tells HttpServer there is no response body, used for the 404.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? gif.length : -1);
            if (found) {
                exchange.getResponseBody().write(gif);
            }
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private AnimationDrawable load(String path) throws InterruptedException {
        final AtomicReference<AnimationDrawable> result = new AtomicReference<AnimationDrawable>();
        // The flag is separate from result because a null animation is a valid outcome, as with
        // the missing GIF.
        final boolean[] called = new boolean[1];
        AnimationLoader.load(RuntimeEnvironment.getApplication().getResources(),
                "http://127.0.0.1:" + server.getAddress().getPort() + path, animation -> {
                    result.set(animation);
                    called[0] = true;
                });
        // Waits for at most 200 × 50 ms, about 10 s, then fails on called[0].
        for (int i = 0; i < 200 && !called[0]; i++) {
            Thread.sleep(50);
            // the result waits for the main thread: a collection now must not lose it
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                System.gc();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(called[0]);
        return result.get();
    }

    @Test
    public void loadsEveryFrameWithItsDelayAndPlacement() throws Exception {
        AnimationDrawable animation = load("/two_frames.gif");
        assertEquals(2, animation.getNumberOfFrames());
        // Frame durations are in milliseconds, one per GIF frame delay.
        assertEquals(100, animation.getDuration(0));
        assertEquals(250, animation.getDuration(1));
        Bitmap first = ((BitmapDrawable) animation.getFrame(0)).getBitmap();
        Bitmap second = ((BitmapDrawable) animation.getFrame(1)).getBitmap();
        assertEquals(4, first.getWidth());
        assertEquals(3, first.getHeight());
        assertEquals(Color.RED, first.getPixel(1, 1));
        // the second frame is a 2x2 patch at (1, 1) drawn over the first
        assertEquals(Color.BLUE, second.getPixel(1, 1));
        assertEquals(Color.RED, second.getPixel(0, 0));
    }

    @Test
    public void aMissingGifGivesNull() throws Exception {
        assertNull(load("/missing.gif"));
    }
}
