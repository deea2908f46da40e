/*
 * Extends the image ad type with video data. InHouseVideoAd keeps its own Static, which adds a
 * video string to the image Static, and a Video that holds playback and caching settings. The same
 * Static object is passed up to InHouseAd and also kept here, so getStaticData can return the
 * narrower type without a cast. equals in all three classes requires the exact same class, and
 * chains to the parent's equals and hashCode where a parent exists.
 */
package io.norvador.ads.inhouse;

import androidx.annotation.Nullable;

import java.util.Objects;

public class InHouseVideoAd extends InHouseAd {

    /**
     * The same object handed to the superclass, kept with its narrower type.
     */
    private final Static staticData;
    /**
     * Null when the ad has no "video" object, because parseVideo returns null for that case.
     */
    private final Video video;

    public InHouseVideoAd(
            @Nullable String clickId,
            @Nullable String clickUrl,
            @Nullable String impressUrl,
            @Nullable String storeCountry,
            @Nullable String storeId,
            @Nullable Static staticData,
            @Nullable Video video) {
        // Passing staticData up as well lets InHouseAd code see the static fields through its own
        // type.
        super(clickId, clickUrl, impressUrl, storeCountry, storeId, staticData);
        this.staticData = staticData;
        this.video = video;
    }

    /**
     * Covariant override: callers holding an InHouseVideoAd get the video Static without casting.
     */
    @Override
    @Nullable
    public Static getStaticData() {
        return staticData;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // An InHouseVideoAd therefore never equals a plain InHouseAd, even when their shared
        // fields match.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        InHouseVideoAd that = (InHouseVideoAd) o;
        // Objects.equals treats two nulls as equal, so two ads that both lack video data match on
        // that field.
        return Objects.equals(staticData, that.staticData) &&
                Objects.equals(video, that.video);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), staticData, video);
    }

    /**
     * Static block of a video ad: the four image fields handled by InHouseAd.Static plus a video
     * string.
     */
    public static class Static extends InHouseAd.Static {

        /**
         * The "video" string from the static block, separate from Video.download, which comes from
         * the nested "video" object.
         */
        private final String video;

        public Static(
                @Nullable String cta,
                @Nullable String imageLandscape,
                @Nullable String imagePortrait,
                @Nullable String orientation,
                @Nullable String video
        ) {
            super(cta, imageLandscape, imagePortrait, orientation);
            this.video = video;
        }

        @Nullable
        public String getVideo() {
            return video;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            // Chains to InHouseAd.Static.equals for the four inherited fields before comparing
            // video.
            if (!super.equals(o)) {
                return false;
            }
            Static aStatic = (Static) o;
            return Objects.equals(video, aStatic.video);
        }

        @Override
        public int hashCode() {
            return Objects.hash(super.hashCode(), video);
        }
    }

    /**
     * Settings from an ad's nested "video" object. When built by the deserializer, missing
     * booleans arrive as false and missing ints as 0.
     */
    public static class Video {

        private final boolean cacheable;
        private final String download;
        private final boolean shouldCache;
        private final int size;
        private final int skipTimer;
        private final boolean streamable;
        private final String streaming;

        public Video(
                boolean cacheable,
                @Nullable String download,
                boolean shouldCache,
                int size,
                int skipTimer,
                boolean streamable,
                @Nullable String streaming
        ) {
            this.cacheable = cacheable;
            this.download = download;
            this.shouldCache = shouldCache;
            this.size = size;
            this.skipTimer = skipTimer;
            this.streamable = streamable;
            this.streaming = streaming;
        }

        public boolean isCacheable() {
            return cacheable;
        }

        @Nullable
        public String getDownload() {
            return download;
        }

        public boolean isShouldCache() {
            return shouldCache;
        }

        public int getSize() {
            return size;
        }

        public int getSkipTimer() {
            return skipTimer;
        }

        public boolean isStreamable() {
            return streamable;
        }

        @Nullable
        public String getStreaming() {
            return streaming;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            Video video = (Video) o;
            // Primitives are compared with == and strings with Objects.equals, so null download or
            // streaming values on both sides compare equal.
            return cacheable == video.cacheable &&
                    shouldCache == video.shouldCache &&
                    size == video.size &&
                    skipTimer == video.skipTimer &&
                    streamable == video.streamable &&
                    Objects.equals(download, video.download) &&
                    Objects.equals(streaming, video.streaming);
        }

        @Override
        public int hashCode() {
            // Hashes the same seven fields that equals compares, which keeps equal objects' hashes
            // equal.
            return Objects.hash(cacheable, download, shouldCache, size, skipTimer, streamable, streaming);
        }
    }
}
