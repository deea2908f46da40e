/*
 * Tests the in-house web service made by InHouseDependencyFactory against the local test server.
 * Each test answers /inhouse, then calls getInHouse or getInHouseRawString with a callback that
 * stores the response or the WebServiceError in one shared reference, and waits until that
 * reference is set. The reference is cleared before every later call, because waitFor only waits
 * for it to become non-null.
 */
package io.norvador.ads.inhouse;

import static io.norvador.ads.testsupport.Harness.waitFor;
import static org.junit.Assert.assertEquals;

import androidx.annotation.NonNull;

import io.norvador.ads.base.WebServiceCallback;
import io.norvador.ads.base.WebServiceError;
import io.norvador.ads.testsupport.Harness;
import io.norvador.ads.testsupport.AppWithServer;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DefaultInHouseWebServiceTest extends AppWithServer {

    private InHouseWebService service;
    private final InHouseRequest request = new InHouseRequest(new String[]{"image"}, new Date(), null, "15", "wifi", false);
    /**
     * Holds the parsed response, the raw string or the error, whichever callback ran last.
     * AtomicReference lets the test thread see what the background thread stored.
     */
    private final AtomicReference<Object> result = new AtomicReference<>();

    @Before
    public void createService() {
        service = new InHouseDependencyFactory(activity, "key-2", null).getInHouseWebService();
    }

    /**
     * Both outcomes go into result, so a test tells success from failure by the class of the
     * stored object.
     */
    private <T> WebServiceCallback<T> record() {
        return new WebServiceCallback<T>() {
            @Override
            public void onSuccess(@NonNull T response) {
                result.set(response);
            }

            @Override
            public void onError(@NonNull WebServiceError error) {
                result.set(error);
            }
        };
    }

    @Test
    public void getInHouseParsesTheAnswer() throws Exception {
        server.answer("/inhouse", Harness.settings(server));

        service.getInHouse(request, record());
        waitFor(() -> result.get() != null);

        InHouseResponse response = (InHouseResponse) result.get();
        assertEquals("ok", response.getStatus());
        // The image URL comes back as Harness.settings wrote it, pointing at the server's /files
        // path.
        assertEquals(server.url("/files/ad_p.png"), response.getImageAds().get(0).getStaticData().getImagePortrait());
        // The entry expected in both the video list and the reward list. It is compared with
        // equals, so every field of the static part and the video part must match.
        InHouseVideoAd videoAd = new InHouseVideoAd("click-7", server.url("/click"), server.url("/impress"), null, "com.example.game",
                new InHouseVideoAd.Static("Install", server.url("/files/ad_l.png"), server.url("/files/ad_p.png"), "all", null),
                new InHouseVideoAd.Video(false, server.url("/files/ad.mp4"), false, 0, 5, false, null));
        assertEquals(videoAd, response.getVideoAds().get(0));
        assertEquals(videoAd, response.getRewardAds().get(0));

        // An entry with no "video" object is read with no video.
        server.answer("/inhouse", "{\"status\":\"ok\",\"ads\":{\"reward\":[{\"click_id\":\"c1\"}]}}");
        // Cleared so that the wait below sees this call's answer and not the previous one.
        result.set(null);
        service.getInHouse(request, record());
        waitFor(() -> result.get() != null);
        assertEquals(new InHouseVideoAd("c1", null, null, null, null, new InHouseVideoAd.Static(null, null, null, null, null), null),
                ((InHouseResponse) result.get()).getRewardAds().get(0));
    }

    @Test
    public void getInHouseRawStringHandsTheBodyOver() throws Exception {
        String settings = Harness.settings(server);
        server.answer("/inhouse", settings);

        service.getInHouseRawString(request, record());
        waitFor(() -> result.get() != null);

        // The raw call hands over the body as a string equal to the one the server sent.
        assertEquals(settings, result.get());
    }

    @Test
    public void errorsReachOnError() throws Exception {
        // A 500 status goes to onError even though its body would parse with status ok.
        server.answer("/inhouse", 500, "{\"status\":\"ok\"}".getBytes(StandardCharsets.UTF_8));
        service.getInHouseRawString(request, record());
        waitFor(() -> result.get() != null);
        assertEquals(WebServiceError.class, result.get().getClass());

        // A body that doesn't parse deserializes to null, and a closed server fails to connect.
        server.answer("/inhouse", "not json");
        result.set(null);
        service.getInHouse(request, record());
        waitFor(() -> result.get() != null);
        assertEquals(WebServiceError.class, result.get().getClass());

        // With the server closed, the connection fails, and that failure also reaches onError.
        server.close();
        result.set(null);
        service.getInHouseRawString(request, record());
        waitFor(() -> result.get() != null);
        assertEquals(WebServiceError.class, result.get().getClass());
    }
}
