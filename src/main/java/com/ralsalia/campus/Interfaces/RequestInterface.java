/*
 * Retrofit calls for loading a game request by id and for exam data from a shared query endpoint.
 * The two exam calls differ only in whether numPreg is sent.
 */
package com.ralsalia.campus.Interfaces;

import com.ralsalia.campus.APIs.GameRequestNotification;
import com.ralsalia.campus.APIs.GuiaAPI;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RequestInterface {

    /**
     * The leading slash resolves the path against the host root, not the base URL's path.
     */
    @GET("/{request_id}")
    Call<GameRequestNotification> loadGameRequestData(
            @Path("request_id") String requestId,
            @Query("access_token") String accessToken
    );

    /**
     * The test name and question count are sent as query parameters.
     */
    @GET("app_guiacarrera_queries")
    Call<GuiaAPI> loadExamen(
            @Query("test") String test,
            @Query("numPreg") int numPreg
    );

    @GET("app_guiacarrera_queries")
    Call<GuiaAPI> loadFechaExamen(@Query("test") String test);

}
