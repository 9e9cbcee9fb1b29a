/*
 * Retrofit description of the career-guide backend endpoints, with paths relative to the Retrofit
 * base URL. Reads return Gson-converted lists of questions, careers, results or schools.
 * postResult submits a finished test as a form-encoded body. Query and form keys are the server's
 * parameter names, so renaming a Java parameter is harmless but changing an annotation value is
 * not.
 */
package com.ralsalia.campus.Interfaces;

import com.ralsalia.campus.Models.ItemCareer;
import com.ralsalia.campus.Models.ItemPrepa;
import com.ralsalia.campus.Models.ItemQuestion;
import com.ralsalia.campus.Models.ItemResult;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiInterface {
    /**
     * The table name selects which question set the server returns.
     */
    @GET("GetTable.php")
    Call<ArrayList<ItemQuestion>> getTable(@Query("table") String table);

    /**
     * Takes the top three topics from each of the three tests, in rank order.
     */
    @GET("GetCareers.php")
    Call<ArrayList<ItemCareer>> getCareers(
            @Query("personalidad_1") String p1,
            @Query("personalidad_2") String p2,
            @Query("personalidad_3") String p3,
            @Query("inteligencias_1") String i1,
            @Query("inteligencias_2") String i2,
            @Query("inteligencias_3") String i3,
            @Query("ambiente_1") String a1,
            @Query("ambiente_2") String a2,
            @Query("ambiente_3") String a3
    );

    /**
     * Returns results for up to three topics of the named table.
     */
    @GET("GetResults.php")
    Call<ArrayList<ItemResult>> getResults(
            @Query("table") String table,
            @Query("topic_1") String t1,
            @Query("topic_2") String t2,
            @Query("topic_3") String t3
    );

    /**
     * No parameters; returns the full school list.
     */
    @GET("GetPrepas.php")
    Call<ArrayList<ItemPrepa>> getPrepas();

    /**
     * FormUrlEncoded is required for Field and FieldMap. Each element of careers is sent as a
     * separate "carreras[]" field. The entries of all three maps are added to the same body, each
     * as its own field.
     */
    @FormUrlEncoded
    @POST("PostResult.php")
    Call<ResponseBody> postResult(
            @Field("nombre") String nombre,
            @Field("codigo") String codigo,
            @Field("prepa") String prepa,
            @Field("personalidad_1") String p1,
            @Field("personalidad_2") String p2,
            @Field("personalidad_3") String p3,
            @Field("inteligencias_1") String i1,
            @Field("inteligencias_2") String i2,
            @Field("inteligencias_3") String i3,
            @Field("ambiente_1") String a1,
            @Field("ambiente_2") String a2,
            @Field("ambiente_3") String a3,
            @Field("carreras[]") ArrayList<String> careers,
            @FieldMap HashMap<String, Integer> map1,
            @FieldMap HashMap<String, Integer> map2,
            @FieldMap HashMap<String, Integer> map3
    );
}
