/*
 * Describes one line to draw: a start and end index, a wavenum array with a matching wavenumList,
 * a float scanData array, a wavenumToPixel map keyed by Double and a line color. It can be built
 * empty and filled by setters, or filled at once by the seven-argument constructor. getLineColor
 * puts in a default color the first time it finds the field at 0.
 */
package com.zentevel.lxm.atp9101.event;

import com.zentevel.lxm.atp9101.constants.ValueConstant;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class RefreshChartsListShowFragmentBean {
    private    int startIndex;
    private    int endIndex;
    private    double[] wavenum;
    /**
     * The no-argument constructor keeps this empty map, so getWavenumToPixel is non-null unless a
     * setter or the other constructor passes null.
     */
    private    LinkedHashMap<Double, Integer> wavenumToPixel = new LinkedHashMap() ;
    private    float[] scanData;
    private    int lineColor;
    private    ArrayList<Double> wavenumList ;// 波数数据

    public LinkedHashMap<Double, Integer> getWavenumToPixel() {
        return wavenumToPixel;
    }


    public int getEndIndex() {
        return endIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }


    /**
     * Zero counts as unset. The first such call stores ValueConstant.COLOR_RED into the field, so
     * this getter changes state and an explicit color of 0 is never returned.
     */
    public int getLineColor() {
        // 尚未初始化时使用默认颜色
        if( 0 ==lineColor){
            lineColor  = ValueConstant.COLOR_RED;
        }
        return lineColor;
    }

    public ArrayList<Double> getWavenumList() {
        return wavenumList;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public double[] getWavenum() {
        return wavenum;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public float[] getScanData() {
        return scanData;
    }

    public RefreshChartsListShowFragmentBean() {
    }

    /**
     * Stores every reference as given, with no copying and no check that startIndex and endIndex
     * fit the arrays.
     */
    public RefreshChartsListShowFragmentBean(int startIndex, int endIndex, double[] wavenum, LinkedHashMap<Double, Integer> wavenumToPixel, float[] scanData,ArrayList<Double>wavenumList,int lineColor) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.wavenum = wavenum;
        this.scanData = scanData;
        this.wavenumToPixel = wavenumToPixel;
        this.lineColor=lineColor;
        this.wavenumList=wavenumList;

    }

    public void setWavenum(double[] wavenum) {
        this.wavenum = wavenum;
    }



    public void setWavenumToPixel(LinkedHashMap<Double, Integer> wavenumToPixel) {
        this.wavenumToPixel = wavenumToPixel;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public void setScanData(float[] scanData) {
        this.scanData = scanData;
    }

    public void setWavenumList(ArrayList<Double> wavenumList) {
        this.wavenumList = wavenumList;
    }

    @Override
    public String toString() {
        // Reads lineColor directly, not through getLineColor, so an unset color prints as 0.
        // wavenumList is not printed, and the arrays and the map show only their lengths or sizes.
        return "RefreshChartsListFragmentEvent{" +
                "" +
                "\r\n startIndex=" + startIndex +
                "\r\n , endIndex=" + endIndex +
                "\r\n , wavenum=" + (wavenum != null ? wavenum.length : "null") +
                "\r\n , lineColor=" + lineColor +
                "\r\n , scanData=" + (scanData!= null? scanData.length : "null") +
                "\r\n , wavenumtopix=" + ((wavenumToPixel != null) ? wavenumToPixel.size() : "null") +
                '}';
    }
}
