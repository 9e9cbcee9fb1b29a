/*
 * Gson model for one exam item, filled from JSON keys named in the annotations. It is
 * Serializable, so it can travel inside Intents or Bundles. It holds a title, two reading texts,
 * reading questions, up to five text options each paired with an image option, and the correct
 * answer.
 */
package com.ralsalia.campus.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ExamenComunCuatroResp implements Serializable{

    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("titulo")
    @Expose
    public String titulo;
    @SerializedName("lactura_a")
    @Expose
    public String lacturaA;
    @SerializedName("lactura_b")
    @Expose
    public String lacturaB;
    /**
     * Stored as an int rather than a string like the other fields.
     */
    @SerializedName("correcta")
    @Expose
    public int correcta;
    /**
     * Nested list of reading questions; stays null when the JSON omits the key.
     */
    @SerializedName("preguntas_lect")
    @Expose
    public List<List<PreguntasLect>> preguntasLect = null;
    @SerializedName("imagen")
    @Expose
    public String imagen;
    @SerializedName("opcion1")
    @Expose
    public String opcion1;
    @SerializedName("opcion2")
    @Expose
    public String opcion2;
    @SerializedName("opcion3")
    @Expose
    public String opcion3;
    @SerializedName("opcion4")
    @Expose
    public String opcion4;
    @SerializedName("opcion5")
    @Expose
    public String opcion5;
    /**
     * Image options pair by number with opcion1 to opcion5.
     */
    @SerializedName("img_opcion1")
    @Expose
    public String imgOpcion1;
    @SerializedName("img_opcion2")
    @Expose
    public String imgOpcion2;
    @SerializedName("img_opcion3")
    @Expose
    public String imgOpcion3;
    @SerializedName("img_opcion4")
    @Expose
    public String imgOpcion4;
    @SerializedName("img_opcion5")
    @Expose
    public String imgOpcion5;

}
