/*
 * Plain Serializable record of an id, a title and an area text, so it can be written with Java
 * serialization.
 */
package com.ralsalia.campus.Models;

import java.io.Serializable;

public class TestOrientacion implements Serializable {
    public int id;
    public String titulo;
    public String areaConocimiento;
}
