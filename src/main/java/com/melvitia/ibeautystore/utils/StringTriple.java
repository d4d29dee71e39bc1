/*
 * Mutable holder for three strings, exposed both as public fields and through getters and setters
 * on those same fields; each starts as null.
 */
package com.melvitia.ibeautystore.utils;

public class StringTriple {

    public String first;

    public String second;
    public String third;

    public void setFirst(String aFirst) {
        first = aFirst;
    }

    public String getFirst() {
        return this.first;
    }

    public void setSecond(String aSecond) {
        second = aSecond;
    }

    public String getSecond() {
        return this.second;
    }

    public void setThird(String aThird) {
        third = aThird;
    }

    public String getThird() {
        return this.third;
    }

}
