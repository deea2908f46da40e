/*
 * Holds the parsed in-house ad reply: the status kept by BaseResponse, a moderate flag, and
 * separate lists of image, video and reward ads. InHouseJsonStringDeserialization builds it with
 * non-null lists that may be empty. equals and hashCode combine the BaseResponse part with all
 * four fields, so two responses match only when every list is equal element by element, in order.
 */
package io.norvador.ads.inhouse;

import androidx.annotation.NonNull;

import io.norvador.ads.base.BaseResponse;

import java.util.List;
import java.util.Objects;

public class InHouseResponse extends BaseResponse {

    private final boolean moderate;

    private final List<InHouseAd> imageAds;

    private final List<InHouseVideoAd> videoAds;

    private final List<InHouseVideoAd> rewardAds;


    public InHouseResponse(
            @NonNull String status,
            boolean moderate,
            @NonNull List<InHouseAd> imageAds,
            @NonNull List<InHouseVideoAd> videoAds,
            @NonNull List<InHouseVideoAd> rewardAds
    ) {
        super(status);

        this.moderate = moderate;
        // The lists are stored as passed, not copied, so later changes by the caller show through
        // the getters.
        this.imageAds = imageAds;
        this.videoAds = videoAds;
        this.rewardAds = rewardAds;
    }

    public boolean isModerate() {
        return moderate;
    }

    @NonNull
    public List<InHouseAd> getImageAds() {
        return imageAds;
    }

    @NonNull
    public List<InHouseVideoAd> getVideoAds() {
        return videoAds;
    }

    @NonNull
    public List<InHouseVideoAd> getRewardAds() {
        return rewardAds;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The exact class check means an instance of any subclass never equals a plain
        // InHouseResponse.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Compares the BaseResponse part first, so responses that differ in that part are unequal
        // regardless of their ads.
        if (!super.equals(o)) {
            return false;
        }
        InHouseResponse that = (InHouseResponse) o;
        // List.equals is order-sensitive, so the same ads in a different order make the responses
        // unequal.
        return moderate == that.moderate &&
                imageAds.equals(that.imageAds) &&
                videoAds.equals(that.videoAds) &&
                rewardAds.equals(that.rewardAds);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), moderate, imageAds, videoAds, rewardAds);
    }
}
