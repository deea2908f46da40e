/*
 * Fetches in-house ads for a request and hands the result to a callback, either parsed into an
 * InHouseResponse or as the raw string.
 */
package io.norvador.ads.inhouse;

import androidx.annotation.NonNull;

import io.norvador.ads.base.WebServiceCallback;

public interface InHouseWebService {

    void getInHouse(@NonNull InHouseRequest request, @NonNull WebServiceCallback<InHouseResponse> callback);

    void getInHouseRawString(@NonNull InHouseRequest request, @NonNull WebServiceCallback<String> callback);

}
