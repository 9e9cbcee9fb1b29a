/*
 * Career record that Gson builds from the career lookup using the annotated JSON keys. It
 * implements Parcelable and Serializable so it can be passed between Android components. The
 * Parcel constructor and writeToParcel use the same field order. ItemCareerAdapter treats a
 * personalidad of "HEADER" as a section header row.
 */
package com.ralsalia.campus.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ItemCareer implements Parcelable, Serializable {

    @SerializedName("id")
    protected long id;
    @SerializedName("nombre")
    protected String nombre;
    @SerializedName("personalidad")
    protected String personalidad;
    @SerializedName("ambiente")
    protected String ambiente;
    @SerializedName("inteligencias")
    protected String inteligencias;

    /**
     * Lets code build rows directly, including header rows marked through personalidad.
     */
    public ItemCareer(long id, String nombre, String personalidad, String ambiente, String inteligencias) {
        this.id = id;
        this.nombre = nombre;
        this.personalidad = personalidad;
        this.ambiente = ambiente;
        this.inteligencias = inteligencias;
    }

    // Parcel
    protected ItemCareer(Parcel in) {
        // Read order must match writeToParcel: one long, then nombre, personalidad, ambiente and
        // inteligencias.
        id = in.readLong();
        nombre = in.readString();
        personalidad = in.readString();
        ambiente = in.readString();
        inteligencias = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(nombre);
        dest.writeString(personalidad);
        dest.writeString(ambiente);
        dest.writeString(inteligencias);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android locates this static field by name to recreate instances and arrays from a Parcel.
     */
    public static final Creator<ItemCareer> CREATOR = new Creator<ItemCareer>() {
        @Override
        public ItemCareer createFromParcel(Parcel in) {
            return new ItemCareer(in);
        }

        @Override
        public ItemCareer[] newArray(int size) {
            return new ItemCareer[size];
        }
    };

    // Getters
    public long getId() { return id; }

    public String getNombre() { return nombre; }

    /**
     * Compared with "HEADER" by ItemCareerAdapter to pick the row type.
     */
    public String getPersonalidad() { return personalidad; }
}
