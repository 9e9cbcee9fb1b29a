/*
 * Holds one school name from the school list.
 */
package com.ralsalia.campus.Models;

public class ItemPrepa {

    protected String escuela;

    public ItemPrepa(String prepa) { this.escuela = prepa; }

    public String getEscuela() { return escuela; }

}
