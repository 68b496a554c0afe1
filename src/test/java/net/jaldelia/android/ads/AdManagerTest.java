/*
 * Checks AdManager in three ways: its settings fetch against a local HttpServer, its choice of
 * start network by locale, and the rotating banner inside an ElementsActivity that Robolectric
 * launches. The live tests read the activity's private adManager by reflection and wait until its
 * networks array is set. They then call each network's callback directly and move the main
 * looper's clock forward to watch the failover delay. Each serving test starts its own server on a
 * free port, and the @After step stops it.
 */
package net.jaldelia.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;

import com.a.a.a.a_2;
import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.jaldelia.android.elements.ElementsActivity;
import net.jaldelia.android.elements.R;
import net.nend.network.x;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Ad settings and the rotating banner. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /**
     * Set by serve; a test that stops it early sets it back to null so stopServer skips it.
     */
    private HttpServer server;
    private ActivityController<ElementsActivity> controller;
    private AdManager manager;
    private ViewGroup banner;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Port 0 lets the system pick a free port. The single "/" context answers every path with the
     * same status and body, so the file name in the returned URL only reads well. For example,
     * serve(404, "x") gives a 404 whose body is still written.
     */
    private String serve(int status, String body) throws Exception {
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/ad_setting.txt";
    }

    /** Starts the app and waits for its ad manager to load the settings and show the start network. */
    private void launch() throws Exception {
        controller = Robolectric.buildActivity(ElementsActivity.class).setup();
        Field field = ElementsActivity.class.getDeclaredField("adManager");
        field.setAccessible(true);
        manager = (AdManager) field.get(controller.get());
        // Polls for at most 200 × 50 ms, about 10 s of real time. The sleep lets any off-thread
        // loading progress, and idle runs whatever it posted to the main looper. On timeout
        // nothing fails here, but the caller's assertions on networks will.
        for (int i = 0; i < 200 && manager.networks == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        banner = controller.get().findViewById(R.id.rlAd);
    }

    @Test
    public void remoteLinesOverrideTheDefaults() throws Exception {
        Map<String, String> settings = AdManager.fetchSettings(
                serve(200, "changeInterval=5\nno separator\nlink=http://a/?b=c\n"));
        assertEquals("5", settings.get("changeInterval"));
        assertEquals("http://a/?b=c", settings.get("link"));
        assertFalse(settings.containsKey("no separator"));
        assertEquals("nend", settings.get("startNetwork"));
    }

    @Test
    public void anErrorOrNoServerLeavesTheDefaults() throws Exception {
        String url = serve(404, "changeInterval=5\n");
        // With a 404 the body is ignored even though it was sent, so changeInterval stays at its
        // default of 600.
        assertEquals("600", AdManager.fetchSettings(url).get("changeInterval"));
        server.stop(0);
        server = null;
        // With nothing listening the connection fails and only the six default entries come back.
        Map<String, String> settings = AdManager.fetchSettings(url);
        assertEquals("600", settings.get("changeInterval"));
        assertEquals(6, settings.size());
    }

    @Test
    public void startNetworkFollowsTheCountryBeforeTheDefault() {
        // Index order matters: 0 is AdMob2Ad, 1 is AdGenerationAd, 2 is NendAd.
        AdNetwork[] networks = {new AdMob2Ad(null, null), new AdGenerationAd(null, null), new NendAd(null, null)};
        Map<String, String> settings = new HashMap<String, String>();
        // Names match without regard to case, as "NEND" and "adgeneration" show. A key with the
        // default locale's country suffix wins over the plain key.
        settings.put("startNetwork", "NEND");
        settings.put("startNetwork_JP", "adgeneration");
        Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(Locale.JAPAN);
            assertEquals(1, AdManager.findStartIndex(settings, networks));
            Locale.setDefault(Locale.US);
            // There is no startNetwork_US, so the plain key "NEND" picks index 2. An unknown name
            // falls back to 0.
            assertEquals(2, AdManager.findStartIndex(settings, networks));
            settings.put("startNetwork", "other");
            assertEquals(0, AdManager.findStartIndex(settings, networks));
        } finally {
            // The default locale is JVM-wide, so it is restored for the other tests.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void withoutPlayServicesOnlyNendShowsAndAFailureGivesUp() throws Exception {
        // Without the Play services package, only the nend network is built.
        launch();
        assertEquals(1, manager.networks.length);
        assertTrue(banner.getChildAt(0) instanceof x);
        ((NendAd) manager.networks[0]).callback.onResult(false);
        assertEquals(0, banner.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, banner.getChildCount());
        assertEquals(0, manager.failCount);
    }

    @Test
    public void withPlayServicesTheNetworksRotateFailOverPauseAndStop() throws Exception {
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        // Installing a package of this name makes the availability check succeed, so all three
        // networks are built.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);
        launch();
        assertEquals(3, manager.networks.length);
        assertTrue(banner.getChildAt(0) instanceof x);

        // Runs the rotation at once instead of waiting changeInterval; its view change lands only
        // after the main looper idles. From nend (index 2) it moves on to index 0.
        new RotationTimerTask(manager).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof AdView);

        // a failed load hides the network and shows the next one 3 s later, whose ad arrives
        ((AdMob2Ad) manager.networks[0]).callback.onResult(false);
        assertEquals(0, banner.getChildCount());
        // failCount counts failures in a row and returns to 0 once the next network's ad arrives.
        assertEquals(1, manager.failCount);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(banner.getChildAt(0) instanceof a_2);
        assertEquals(0, manager.failCount);

        // Pause removes the banner view; resume puts back the network that was current.
        controller.pause();
        assertEquals(0, banner.getChildCount());
        controller.resume();
        assertTrue(banner.getChildAt(0) instanceof a_2);

        // Kept because destroy sets manager.networks to null, and the callbacks must still be
        // checked afterwards.
        AdNetwork[] networks = manager.networks;
        controller.pause().stop().destroy();
        assertEquals(0, banner.getChildCount());
        assertNull(manager.networks);
        assertNull(((AdMob2Ad) networks[0]).callback);
        assertNull(((AdGenerationAd) networks[1]).callback);
        assertNull(((NendAd) networks[2]).callback);
    }
}
