/*
 * Gson response wrapper that maps three JSON arrays, "examen", "fecha" and "testOrientacion", onto
 * typed lists of model objects; a key absent from the JSON leaves its list null, so callers need
 * to check each list before using it.
 */
package com.ralsalia.campus.APIs;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralsalia.campus.Models.ExamenComunCuatroResp;
import com.ralsalia.campus.Models.FechaExamen;
import com.ralsalia.campus.Models.TestOrientacion;

import java.util.List;

public class GuiaAPI {

    @SerializedName("examen")
    @Expose
    public List<ExamenComunCuatroResp> examenComunCuatroRespList;

    @SerializedName("fecha")
    @Expose
    public List<FechaExamen> fechaExamenList;

    @SerializedName("testOrientacion")
    @Expose
    public List<TestOrientacion> testOrientacionList;
}
