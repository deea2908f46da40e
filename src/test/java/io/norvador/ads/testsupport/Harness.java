package io.norvador.ads.testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;

import io.norvador.ads.inhouse.InHouse;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Base64;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Sets up the app as a test needs it: its server, its network, a fresh SDK. */
public class Harness {

    /** A started activity of an app whose manifest names the server, online over Wi-Fi. */
    public static Activity startApp(LocalServer server) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString("io.norvador.ads.SERVER_URL", server.url("/"));
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        setOnline(true);
        Field instance = InHouse.class.getDeclaredField("mInHouseInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    public static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /** A 1x1 PNG. */
    public static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    /** One in-house ad with both images and a video, which the server serves. */
    public static String ad(LocalServer server) {
        server.answer("/files/ad_l.png", 200, PNG);
        server.answer("/files/ad_p.png", 200, PNG);
        server.answer("/files/ad.mp4", 200, new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        server.answer("/impress", 200, new byte[0]);
        server.answer("/click", 200, new byte[0]);
        return "{\"click_url\":\"" + server.url("/click") + "\",\"impress_url\":\"" + server.url("/impress")
                + "\",\"store_id\":\"com.example.game\",\"click_id\":\"click-7\","
                + "\"static\":{\"cta\":\"Install\",\"image_l\":\"" + server.url("/files/ad_l.png")
                + "\",\"image_p\":\"" + server.url("/files/ad_p.png") + "\",\"orientation\":\"all\"},"
                + "\"video\":{\"download\":\"" + server.url("/files/ad.mp4") + "\",\"skip_timer\":5}}";
    }

    /** An "ok" settings answer with that ad under "image", "video" and "reward". */
    public static String settings(LocalServer server) {
        String ad = ad(server);
        return "{\"status\":\"ok\",\"ads\":{\"image\":[" + ad + "],\"video\":[" + ad + "],\"reward\":[" + ad + "]}}";
    }

    /** Runs the main looper until the condition holds, failing after the given seconds. */
    public static void waitFor(int seconds, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor(5, condition);
    }

    /** How many threads, not among those given, are alive and running code of the given class. */
    public static long threadsIn(Set<Thread> before, String className) {
        return Thread.getAllStackTraces().entrySet().stream()
                .filter(e -> !before.contains(e.getKey()))
                .filter(e -> Arrays.stream(e.getValue()).anyMatch(frame -> frame.getClassName().equals(className)))
                .count();
    }
}
