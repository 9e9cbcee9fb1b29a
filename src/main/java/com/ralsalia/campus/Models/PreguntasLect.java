/*
 * Gson model for one question: its id, a linked id, a title and its list of Respuesta answers.
 * respuestas stays null when the JSON omits it. @Expose matters only if Gson is built to skip
 * fields without it.
 */
package com.ralsalia.campus.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PreguntasLect {
    @SerializedName("idPregunta")
    @Expose
    public String idPregunta;
    @SerializedName("idPregunta_lecturas")
    @Expose
    public String idPreguntaLecturas;
    @SerializedName("titulo")
    @Expose
    public String titulo;
    @SerializedName("respuestas")
    @Expose
    public List<Respuesta> respuestas = null;


}
