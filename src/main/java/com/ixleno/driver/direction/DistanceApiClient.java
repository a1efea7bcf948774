/*
 * Retrofit interface for one distance-matrix request whose JSON reply is parsed into
 * DistanceModel.
 */
package com.ixleno.driver.direction;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface DistanceApiClient {
    /**
     * The path fixes no query values; all of them come from the map.
     */
    @GET("maps/api/distancematrix/json?")
    Call<DistanceModel> getDistanceInfo(
            @QueryMap Map<String, String> parameters
    );
}
