/*
 * Holds a name and up to three text lines as public fields, all null until they are set; only name
 * and line1 have setters.
 */
package com.obletia.satpointer2018.models;

public class TleData {
    public String name = null;
    public String line1 = null;
    public String line2 = null;
    public String line3 = null;

    public TleData(){}

    public void setName(String name){
        this.name = name;
    }

    public String getLine1() {
        return line1;
    }

    public void setLine1(String line1) {
        this.line1 = line1;
    }
}
