/*
 * Retrofit interface declaring two GET requests that each return an untyped Call; callers pass
 * every query value, including the OAuth token, on each call.
 */
package com.ixleno.driver.service;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface FourSquareService
{
	@GET("maps/api/geocode/json")
	Call<Object> requestBounds(@Query("address") String address);

	@GET("venues/suggestcompletion")
	Call<Object> requestExplore(@Query("v") String version, @Query("ll") String ll, @Query("query") String query, @Query("oauth_token") String oauthToken);
}
