package com.zentevel.lxm.atp9101.bean;

import com.zentevel.lxm.atp9101.utils.AlgorithmUtils;

import java.util.Random;

/**
 * 模拟信号：没有设备时用于检测流程的测试曲线
 */
public class TestCurveData {

    /** Peak centres as fractions of the sample count, with their heights. */
    private static final double[] PEAK_POSITIONS = {0.18, 0.37, 0.52, 0.74};
    private static final double[] PEAK_HEIGHTS = {9000, 14000, 6000, 11000};
    private static final double PEAK_WIDTH = 4.0;

    /**
     * AlgorithmUtils.SAMPLE_COUNT samples: a sloping background, a few Gaussian peaks and a little
     * noise from a fixed seed, so every call gives the same curve.
     */
    public static float[] getCurveValues() {
        int count = AlgorithmUtils.SAMPLE_COUNT;
        float[] values = new float[count];
        Random noise = new Random(count);
        for (int i = 0; i < count; i++) {
            double value = 1500 + 800.0 * i / count + noise.nextGaussian() * 15;
            for (int p = 0; p < PEAK_POSITIONS.length; p++) {
                double d = (i - PEAK_POSITIONS[p] * count) / PEAK_WIDTH;
                value += PEAK_HEIGHTS[p] * Math.exp(-d * d / 2);
            }
            values[i] = (float) value;
        }
        return values;
    }
}
