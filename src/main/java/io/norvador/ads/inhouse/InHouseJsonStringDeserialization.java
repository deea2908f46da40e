/*
 * Turns a JSON string into an InHouseResponse. The top-level object supplies a required status and
 * an optional moderate flag. Its "ads" object is read three times: once for the "image" array, and
 * once each for the "video" and "reward" arrays, which share one parser keyed by the array name.
 * Each ad entry gives five strings plus a nested "static" object, and video and reward entries
 * also carry a nested "video" object. A null input, or a JSONException that reaches deserialize,
 * yields null, while missing sections only yield empty lists.
 */
package io.norvador.ads.inhouse;

import androidx.annotation.Nullable;

import io.norvador.toolkit.JSONObjectExt;
import io.norvador.toolkit.JsonStringDeserialization;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InHouseJsonStringDeserialization implements JsonStringDeserialization<InHouseResponse> {

    /**
     * Keys of the top-level object and of the "ads" object. VIDEO is reused as the key of the
     * nested video object in each video ad and of the video string in its static block.
     */
    private static final String STATUS = "status";
    private static final String MODERATE = "moderate";
    private static final String ADS = "ads";
    private static final String IMAGE = "image";
    private static final String VIDEO = "video";
    private static final String REWARD = "reward";

    /**
     * Keys read from every ad entry, whichever array it comes from.
     */
    private static final String CLICK_ID = "click_id";
    private static final String CLICK_URL = "click_url";
    private static final String IMPRESS_URL = "impress_url";
    private static final String STORE_COUNTRY = "store_country";
    private static final String STORE_ID = "store_id";
    private static final String STATIC = "static";


    /**
     * Keys of the "static" object. The video variant of that object also reads VIDEO.
     */
    private static final String CTA = "cta";
    private static final String IMAGE_L = "image_l";
    private static final String IMAGE_P = "image_p";
    private static final String ORIENTATION = "orientation";

    /**
     * Keys of the nested "video" object, read by parseVideo.
     */
    private static final String CACHEABLE = "cacheable";
    private static final String DOWNLOAD = "download";
    private static final String SHOULD_CACHE = "should_cache";
    private static final String SIZE = "size";
    private static final String SKIP_TIMER = "skip_timer";
    private static final String STREAMABLE = "streamable";
    private static final String STREAMING = "streaming";

    @Override
    public @Nullable InHouseResponse deserialize(@Nullable String jsonString) {
        // A null input returns null without parsing, just as malformed input does below.
        if (jsonString == null) {
            return null;
        }

        try {
            // Throws JSONException for text that is not a JSON object, which ends in the catch
            // below.
            final JSONObject json = new JSONObject(jsonString);
            // Null when "ads" is absent or not an object. Each helper turns that null into an
            // empty list, so the response always gets three non-null lists.
            final JSONObject jsonAds = json.optJSONObject(ADS);
            return new InHouseResponse(
                    json.getString(STATUS),
                    json.optBoolean(MODERATE),
                    parseInHouseAds(jsonAds),
                    parseInHouseVideoAds(jsonAds, VIDEO),
                    parseInHouseVideoAds(jsonAds, REWARD)
            );
        } catch (JSONException exception) {
            // Reached for malformed text or a missing status, since getString throws where the opt
            // methods fall back to defaults.
            return null;
        }
    }

    /**
     * Example: {"image":[{...},"x",{...}]} gives two ads, because the string element is not an
     * object and is skipped.
     */
    private List<InHouseAd> parseInHouseAds(JSONObject jsonObject) {
        List<InHouseAd> ads = new ArrayList<>();
        if (jsonObject == null) {
            return ads;
        }

        final JSONArray jsonAds = jsonObject.optJSONArray(IMAGE);
        if (jsonAds == null) {
            return ads;
        }

        for (int i = 0; i < jsonAds.length(); i++) {
            // optJSONObject(i) returns null for an element that is not an object, so such entries
            // are dropped rather than failing the whole parse.
            JSONObject jsonAd = jsonAds.optJSONObject(i);
            if (jsonAd != null) {
                ads.add(new InHouseAd(
                        JSONObjectExt.optString(jsonAd, CLICK_ID),
                        JSONObjectExt.optString(jsonAd, CLICK_URL),
                        JSONObjectExt.optString(jsonAd, IMPRESS_URL),
                        JSONObjectExt.optString(jsonAd, STORE_COUNTRY),
                        JSONObjectExt.optString(jsonAd, STORE_ID),
                        parseStatic(jsonAd.optJSONObject(STATIC))
                ));
            }
        }

        return ads;
    }

    /**
     * jsonObject is null when the ad has no "static" object. It is passed on unchecked, so that
     * case depends on how JSONObjectExt.optString handles a null object.
     */
    private InHouseAd.Static parseStatic(JSONObject jsonObject) {
        return new InHouseAd.Static(
                JSONObjectExt.optString(jsonObject, CTA),
                JSONObjectExt.optString(jsonObject, IMAGE_L),
                JSONObjectExt.optString(jsonObject, IMAGE_P),
                JSONObjectExt.optString(jsonObject, ORIENTATION)
        );
    }

    /**
     * type is the array key inside "ads". deserialize calls this with VIDEO and REWARD, so video
     * and reward ads are parsed into the same InHouseVideoAd shape.
     */
    private List<InHouseVideoAd> parseInHouseVideoAds(JSONObject jsonObject, String type) {
        List<InHouseVideoAd> ads = new ArrayList<>();
        if (jsonObject == null) {
            return ads;
        }

        final JSONArray jsonAds = jsonObject.optJSONArray(type);
        if (jsonAds == null) {
            return ads;
        }

        for (int i = 0; i < jsonAds.length(); i++) {
            JSONObject jsonAd = jsonAds.optJSONObject(i);
            if (jsonAd != null) {
                ads.add(new InHouseVideoAd(
                        JSONObjectExt.optString(jsonAd, CLICK_ID),
                        JSONObjectExt.optString(jsonAd, CLICK_URL),
                        JSONObjectExt.optString(jsonAd, IMPRESS_URL),
                        JSONObjectExt.optString(jsonAd, STORE_COUNTRY),
                        JSONObjectExt.optString(jsonAd, STORE_ID),
                        parseVideoStatic(jsonAd.optJSONObject(STATIC)),
                        parseVideo(jsonAd.optJSONObject(VIDEO))
                ));
            }
        }

        return ads;
    }

    /**
     * Same four fields as parseStatic plus the "video" string, and the same unchecked null object
     * is possible here.
     */
    private InHouseVideoAd.Static parseVideoStatic(JSONObject jsonObject) {
        return new InHouseVideoAd.Static(
                JSONObjectExt.optString(jsonObject, CTA),
                JSONObjectExt.optString(jsonObject, IMAGE_L),
                JSONObjectExt.optString(jsonObject, IMAGE_P),
                JSONObjectExt.optString(jsonObject, ORIENTATION),
                JSONObjectExt.optString(jsonObject, VIDEO)
        );
    }

    /**
     * A missing "video" object gives null. Missing or unconvertible booleans become false and ints
     * become 0, because optBoolean and optInt supply these defaults.
     */
    private InHouseVideoAd.Video parseVideo(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        return new InHouseVideoAd.Video(
                jsonObject.optBoolean(CACHEABLE),
                JSONObjectExt.optString(jsonObject, DOWNLOAD),
                jsonObject.optBoolean(SHOULD_CACHE),
                jsonObject.optInt(SIZE),
                jsonObject.optInt(SKIP_TIMER),
                jsonObject.optBoolean(STREAMABLE),
                JSONObjectExt.optString(jsonObject, STREAMING)
        );
    }
}
