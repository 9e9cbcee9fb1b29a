/*
 * Gson model for one answer option: its id, its text, an int correcta field, and the
 * idPregunta_lecturas that links it to the PreguntasLect question it belongs to.
 */
package com.ralsalia.campus.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Respuesta {

    @SerializedName("idRespuestas_lecturas")
    @Expose
    public String idRespuestasLecturas;
    @SerializedName("opcion")
    @Expose
    public String opcion;
    @SerializedName("correcta")
    @Expose
    public int correcta;
    @SerializedName("idPregunta_lecturas")
    @Expose
    public String idPreguntaLecturas;

}
