/*
 * Plain holder for a named detection result: a float array of values, a count and a list of float
 * samples. Nothing here persists them, and count is set on its own rather than derived from values
 * or samples.
 */
package com.zentevel.lxm.atp9101.bean;

import java.util.ArrayList;

public class DetectResultData {

    private float[]values;
    String name;
    int count;

    private ArrayList<Float>samples;


    public void setCount(int count) {
        this.count = count;
    }

    public float[] getValues() {
        return values;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public ArrayList<Float> getSamples() {
        return samples;
    }

    public void setSamples(ArrayList<Float> samples) {
        this.samples = samples;
    }

    public void setValues(float[] values) {
        this.values = values;
    }

    public void setName(String name) {
        this.name = name;
    }
}
