package com.ralsalia.campus.APIs;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client for the RUTAS test endpoints in Interfaces/ApiInterface.
 */
public class ApiClient {

    /**
     * Base URL of the RUTAS backend; on this machine, the stand-in in stubs/backend.
     */
    public static final String BASE_URL = "http://127.0.0.1:8089/";
    private static Retrofit retrofit = null;

    public static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
