/*
 * Holds one exam date as text in its public fecha field.
 */
package com.ralsalia.campus.Models;

public class FechaExamen {

    public String fecha;

}
