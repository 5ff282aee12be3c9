/*
 * Carries one set of chart data: a start and end index, a wavenum array, scan and ori float
 * arrays, their keypoint lists, a keypointMap keyed by name and a wavenumToPixel map, plus an
 * optional DetectionRecordBean. The only constructor sets all data fields together. The record is
 * attached afterwards through its setter. keypointMap has no setter, so only the constructor can
 * change it. The getters return the held references, not copies.
 */
package com.zentevel.lxm.atp9101.event;

import com.zentevel.lxm.atp9101.bean.DetectionRecordBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class RefreshChartsListFragmentEvent {

    LinkedHashMap<String, Float> keypointMap;
    private int startIndex;
    private int endIndex;
    private double[] wavenum;
    private float[] scanData;
    private float[] oriData;
    private ArrayList<Float> scanKeypoints;
    private ArrayList<Float> oriKeypoints;
    private HashMap<Integer, Integer> wavenumToPixel = new HashMap<>();

    /**
     * The constructor does not take this, so it stays null until setDetectionRecordBean is called,
     * and toString then prints null for it.
     */
    DetectionRecordBean detectionRecordBean;

    /**
     * Stores the caller's arrays, lists and maps by reference, so any later change the caller
     * makes through those objects shows through the getters.
     */
    public RefreshChartsListFragmentEvent(LinkedHashMap<String, Float> keypointMap,int startIndex, int endIndex, double[] wavenum, float[] scanData, float[] oriData, ArrayList<Float> scanKeypoints, ArrayList<Float> oriKeypoints, HashMap<Integer, Integer> wavenumToPixel) {
        this.keypointMap = keypointMap;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.wavenum = wavenum;
        this.scanData = scanData;
        this.oriData = oriData;
        this.scanKeypoints = scanKeypoints;
        this.oriKeypoints = oriKeypoints;
        this.wavenumToPixel = wavenumToPixel;
    }

    public ArrayList<Float> getScanKeypoints() {
        return scanKeypoints;
    }

    public int getStartIndex() {
        return startIndex;
    }


    public double[] getWavenum() {
        return wavenum;
    }

    public LinkedHashMap<String, Float> getKeypointMap() {
        return keypointMap;
    }

    public HashMap<Integer, Integer> getWavenumToPixel() {
        return wavenumToPixel;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public float[] getScanData() {
        return scanData;
    }

    public void setScanData(float[] scanData) {
        this.scanData = scanData;
    }

    public void setWavenum(double[] wavenum) {
        this.wavenum = wavenum;
    }

    public void setScanKeypoints(ArrayList<Float> scanKeypoints) {
        this.scanKeypoints = scanKeypoints;
    }

    public void setWavenumToPixel(HashMap<Integer, Integer> wavenumToPixel) {
        this.wavenumToPixel = wavenumToPixel;
    }

    public DetectionRecordBean getDetectionRecordBean() {
        return detectionRecordBean;
    }

    public void setOriData(float[] oriData) {
        this.oriData = oriData;
    }

    public void setOriKeypoints(ArrayList<Float> oriKeypoints) {
        this.oriKeypoints = oriKeypoints;
    }

    public void setDetectionRecordBean(DetectionRecordBean detectionRecordBean) {
        this.detectionRecordBean = detectionRecordBean;
    }

    public float[] getOriData() {
        return oriData;
    }

    public ArrayList<Float> getOriKeypoints() {
        return oriKeypoints;
    }

    @Override
    public String toString() {
        // Prints lengths or sizes, not contents, for the arrays and the wavenumToPixel map, and
        // null for any that are missing; a wavenum of 1024 entries prints as wavenum=1024. The two
        // keypoint lists are printed in full, and keypointMap is left out.
        return "RefreshChartsListFragmentEvent{" +
                "" +
                "\r\n , detectionRecordBean =" + ((detectionRecordBean != null) ?detectionRecordBean.toString():"null") +
                "\r\n startIndex=" + startIndex +
                "\r\n , endIndex=" + endIndex +
                "\r\n , wavenum=" + (wavenum != null ? wavenum.length : "null") +
                "\r\n , scanData=" + (scanData!= null? scanData.length : "null") +
                "\r\n , oriData=" + (oriData!= null? oriData.length : "null") +
                "\r\n , scanKeypoints=" + scanKeypoints +
                "\r\n , oriKeypoints=" + oriKeypoints +
                "\r\n , wavenumtopix=" + ((wavenumToPixel != null) ? wavenumToPixel.size() : "null") +
                '}';
    }
}
