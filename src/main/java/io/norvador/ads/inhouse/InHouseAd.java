/*
 * Immutable value holder for an in-house ad: click and impression data, store identifiers and
 * optional static image data, all of which may be null. Equality and hashing cover every field,
 * including the nested Static, so two ads built from the same values compare equal and give the
 * same hash code.
 */
package io.norvador.ads.inhouse;

import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * All fields are final and set only by the constructor, so an instance never changes after
 * creation and can be used safely as a map key.
 */
public class InHouseAd {
    @Nullable
    private final String clickId;
    @Nullable
    private final String clickUrl;
    @Nullable
    private final String impressUrl;
    @Nullable
    private final String storeCountry;
    @Nullable
    private final String storeId;
    @Nullable
    private final Static staticData;

    public InHouseAd(@Nullable String clickId,
        @Nullable String clickUrl,
        @Nullable String impressUrl,
        @Nullable String storeCountry,
        @Nullable String storeId,
        @Nullable Static staticData) {
        this.clickId = clickId;
        this.clickUrl = clickUrl;
        this.impressUrl = impressUrl;
        this.storeCountry = storeCountry;
        this.storeId = storeId;
        this.staticData = staticData;
    }

    @Nullable
    public String getClickId() {
        return clickId;
    }

    @Nullable
    public String getClickUrl() {
        return clickUrl;
    }

    @Nullable
    public String getImpressUrl() {
        return impressUrl;
    }

    @Nullable
    public String getStoreCountry() {
        return storeCountry;
    }

    @Nullable
    public String getStoreId() {
        return storeId;
    }

    @Nullable
    public Static getStaticData() {
        return staticData;
    }

    /**
     * Two ads are equal only when all six fields match, each compared with Objects.equals so that
     * two nulls count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // getClass instead of instanceof makes an instance of a subclass unequal to an InHouseAd
        // holding the same values.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        InHouseAd inHouseAd = (InHouseAd) o;
        return Objects.equals(clickId, inHouseAd.clickId)
            && Objects.equals(clickUrl, inHouseAd.clickUrl)
            && Objects.equals(impressUrl, inHouseAd.impressUrl)
            && Objects.equals(storeCountry, inHouseAd.storeCountry)
            && Objects.equals(storeId, inHouseAd.storeId)
            && Objects.equals(staticData, inHouseAd.staticData);
    }

    @Override
    public int hashCode() {
        // Uses the same six fields as equals, keeping equal ads at equal hash codes.
        return Objects.hash(clickId, clickUrl, impressUrl, storeCountry, storeId, staticData);
    }

    /**
     * Static data of an image ad; the nested class takes part in InHouseAd equality, so it needs
     * its own equals and hashCode.
     */
    public static class Static {
        /**
         * Orientation values with which getOrientation can be compared.
         */
        public static final String ORIENTATION_PORTRAIT = "portrait";
        public static final String ORIENTATION_LANDSCAPE = "landscape";

        @Nullable
        private final String cta;
        @Nullable
        private final String imageLandscape;
        @Nullable
        private final String imagePortrait;
        @Nullable
        private final String orientation;

        /**
         * Landscape comes before portrait here; all four arguments are strings, so swapping them
         * compiles without error.
         */
        public Static(@Nullable String cta,
            @Nullable String imageLandscape,
            @Nullable String imagePortrait,
            @Nullable String orientation) {
            this.cta = cta;
            this.imageLandscape = imageLandscape;
            this.imagePortrait = imagePortrait;
            this.orientation = orientation;
        }

        @Nullable
        public String getCta() {
            return cta;
        }

        @Nullable
        public String getImageLandscape() {
            return imageLandscape;
        }

        @Nullable
        public String getImagePortrait() {
            return imagePortrait;
        }

        @Nullable
        public String getOrientation() {
            return orientation;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            Static aStatic = (Static) o;
            // Compares all four fields, with two nulls counting as equal.
            return Objects.equals(cta, aStatic.cta)
                && Objects.equals(imageLandscape, aStatic.imageLandscape)
                && Objects.equals(imagePortrait, aStatic.imagePortrait)
                && Objects.equals(orientation, aStatic.orientation);
        }

        @Override
        public int hashCode() {
            // Hashes the same four fields equals compares, so equal Static values give equal hash
            // codes.
            return Objects.hash(cta, imageLandscape, imagePortrait, orientation);
        }
    }
}
