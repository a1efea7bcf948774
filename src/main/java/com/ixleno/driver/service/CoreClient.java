/*
 * Declares the Retrofit calls of the driver server. ServiceGenerator.createService turns it into
 * an implementation whose Call objects the caller runs with execute (as UploadProof does) or with
 * enqueue. Calls are addressed in one of three ways: a {path} placeholder filled unencoded ahead
 * of a fixed type query, an @Url argument that takes the place of the whole relative URL, or a
 * fixed "?type=..." resolved against the base. Typed replies are parsed by the Gson converter that
 * ServiceGenerator installs, while ResponseBody replies arrive raw for the caller to parse.
 */
package com.ixleno.driver.service;

import com.ixleno.driver.data.apiData.ApiRequestData;
import com.ixleno.driver.data.apiData.CompanyDomainResponse;
import com.ixleno.driver.data.apiData.EndStreetPickupResponse;
import com.ixleno.driver.data.apiData.SavePassengerDetailsRequestData;
import com.ixleno.driver.data.apiData.SavePassengerDetailsResponseData;
import com.ixleno.driver.data.apiData.SendPaymentMailRequestData;
import com.ixleno.driver.data.apiData.SendPaymentMailResponseData;
import com.ixleno.driver.data.apiData.SharePassengerReceiptRequest;
import com.ixleno.driver.data.apiData.SharePassengerReceiptResponse;
import com.ixleno.driver.data.apiData.StreetCompleteResponse;
import com.ixleno.driver.data.apiData.StreetPickUpResponse;
import com.ixleno.driver.data.apiData.TripDetailResponse;
import com.ixleno.driver.data.apiData.UpcomingResponse;
import com.ixleno.driver.earningchart.Earningresponse;
import com.ixleno.driver.info.data.DeviceInfo;
import com.ixleno.driver.info.data.DeviceInfoResponse;
import com.ixleno.driver.lassorfound.GetData;
import com.ixleno.driver.lassorfound.SubmitResponse;
import com.ixleno.driver.queue.data.DriversInQueueRequestData;
import com.ixleno.driver.queue.data.DriversInQueueResponseData;
import com.ixleno.driver.queue.data.QueueAddRemoveRequestData;
import com.ixleno.driver.queue.data.QueueAddRemoveResponseData;
import com.ixleno.driver.shiftReport.ShiftReportRequestData;
import com.ixleno.driver.shiftReport.ShiftReportResponseData;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The company server's API. Every call goes to the base URL of the ServiceGenerator that builds it,
 * as {@code <base>?type=<name>&lang=<lang>}, with the auth key in the {@code authkey} header. The
 * leading path argument the callers pass is "" (the base itself). A call whose type the code does
 * not name uses its method name; the callData overloads are told apart by their types.
 */
public interface CoreClient {

    // Company lookup, on the lookup address.
    @POST("{path}?type=callData")
    Call<CompanyDomainResponse> callData(@Path(value = "path", encoded = true) String path, @Body ApiRequestData.BaseUrl body);

    /**
     * The type comes in as an argument rather than being fixed in the annotation. Retrofit leaves
     * out a query whose value is null, so a null lastUpdateTime sends no last_update_time at all.
     */
    @GET
    Call<ResponseBody> coreDetails(@Url String path, @Query("type") String type, @Header("authkey") String authKey,
                                   @Query("last_update_time") String lastUpdateTime);

    /**
     * Fixed to type coreDetailsN, and takes neither a language nor a last-update time.
     */
    @GET("{path}?type=coreDetailsN")
    Call<ResponseBody> coreDetailsN(@Path(value = "path", encoded = true) String path, @Header("authkey") String authKey);

    /**
     * An absolute url replaces the base entirely, and the Cache-Control value goes out as a plain
     * request header.
     */
    @GET
    Call<ResponseBody> getWhole(@Header("Cache-Control") String cacheControl, @Url String url);

    /**
     * One method serves several operations, chosen by type. The RequestBody is sent as built and
     * bypasses Gson, so UploadProof can pass a multipart body with type "upload_proof".
     */
    @POST
    Call<ResponseBody> updateUser(@Url String path, @Body RequestBody body, @Query("type") String type,
                                  @Header("authkey") String authKey, @Query("lang") String lang);

    /**
     * Sends neither an auth key nor a language, and the relative "?type=" is appended to the
     * base's path.
     */
    @POST("?type=driver_location_history")
    Call<ResponseBody> locationHistory(@Body RequestBody body);

    /**
     * The caller gives the full address, so no type query is added here.
     */
    @POST
    Call<ResponseBody> kioskLocation(@Url String url, @Body RequestBody body);

    /**
     * Follows the same pattern as kioskLocation, but the converter serialises the DeviceInfo body
     * to JSON.
     */
    @POST
    Call<DeviceInfoResponse> getDeviceInfo(@Url String url, @Body DeviceInfo body);

    @POST
    Call<ShiftReportResponseData> getShiftReport(@Url String url, @Body ShiftReportRequestData body);

    /**
     * The four street-trip calls share one shape: an unencoded path, a JSON body, a lang query and
     * an authkey header.
     */
    @POST("{path}?type=startStreetTrip")
    Call<StreetPickUpResponse> startStreetTrip(@Path(value = "path", encoded = true) String path, @Body ApiRequestData.StreetPickRequest body,
                                               @Query("lang") String lang, @Header("authkey") String authKey);

    @POST("{path}?type=endStreetTrip")
    Call<EndStreetPickupResponse> endStreetTrip(@Path(value = "path", encoded = true) String path, @Body ApiRequestData.EndStreetPickup body,
                                                @Query("lang") String lang, @Header("authkey") String authKey);

    @POST("{path}?type=completeStreetPickUpdate")
    Call<StreetCompleteResponse> completeStreetPickUpdate(@Path(value = "path", encoded = true) String path, @Body ApiRequestData.StreetPickComplete body,
                                                          @Query("lang") String lang, @Header("authkey") String authKey);

    /**
     * Takes the same body and reply type as completeStreetPickUpdate; only the type sent differs.
     */
    @POST("{path}?type=updateStreetNewCardPayment")
    Call<StreetCompleteResponse> updateStreetNewCardPayment(@Path(value = "path", encoded = true) String path, @Body ApiRequestData.StreetPickComplete body,
                                                            @Query("lang") String lang, @Header("authkey") String authKey);

    // Upcoming (request type 1), past (2, paged by its limit) and scheduled (3) trips.
    @POST("{path}?type=callData")
    Call<UpcomingResponse> callData(@Path(value = "path", encoded = true) String path, @Body ApiRequestData.UpcomingRequest body,
                                    @Query("lang") String lang, @Header("authkey") String authKey);

    /**
     * Though it is named callData, this overload sends type getTripDetail, and Java picks it by
     * its getTripDetailRequest body.
     */
    @POST("{path}?type=getTripDetail")
    Call<TripDetailResponse> callData(@Path(value = "path", encoded = true) String path, @Body ApiRequestData.getTripDetailRequest body,
                                      @Query("lang") String lang, @Header("authkey") String authKey);

    /**
     * Unlike the other callData overloads, this one sends no lang query.
     */
    @POST("{path}?type=getEarnings")
    Call<Earningresponse> callData(@Path(value = "path", encoded = true) String path, @Body ApiRequestData.Earnings body,
                                   @Header("authkey") String authKey);

    /**
     * Has no path and no auth key, so the type is resolved straight against the base.
     */
    @POST("?type=shareReceiptToPassenger")
    Call<SharePassengerReceiptResponse> shareReceiptToPassenger(@Body SharePassengerReceiptRequest body, @Query("lang") String lang);

    @POST("?type=sendPaymentMail")
    Call<SendPaymentMailResponseData> sendPaymentMail(@Body SendPaymentMailRequestData body, @Query("lang") String lang);

    @POST("{path}?type=saveStreetTripPassengerDetails")
    Call<SavePassengerDetailsResponseData> saveStreetTripPassengerDetails(@Path(value = "path", encoded = true) String path,
                                                                          @Body SavePassengerDetailsRequestData body,
                                                                          @Query("lang") String lang, @Header("authkey") String authKey);

    /**
     * Like addOrRemoveDriverFromQueue, this sends only the body, with no language or auth key.
     */
    @POST("?type=driversInQueue")
    Call<DriversInQueueResponseData> driversInQueue(@Body DriversInQueueRequestData body);

    @POST("?type=addOrRemoveDriverFromQueue")
    Call<QueueAddRemoveResponseData> addOrRemoveDriverFromQueue(@Body QueueAddRemoveRequestData body);

    /**
     * lostorfoundsubmit and getlostorfound follow the street-trip shape, each with its own body
     * type.
     */
    @POST("{path}?type=lostorfoundsubmit")
    Call<SubmitResponse> lostorfoundsubmit(@Path(value = "path", encoded = true) String path, @Body ApiRequestData.LossorFoundSubmit body,
                                           @Query("lang") String lang, @Header("authkey") String authKey);

    @POST("{path}?type=getlostorfound")
    Call<GetData> getlostorfound(@Path(value = "path", encoded = true) String path, @Body ApiRequestData.GetLossorFound body,
                                 @Query("lang") String lang, @Header("authkey") String authKey);
}
