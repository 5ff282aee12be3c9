/*
 * Signal-processing helpers for a sampled trace held in public static buffers: baseline removal,
 * smoothing, a cubic pixel-to-curve fit, and peak detection. fitCalibrationCurve turns the
 * coefficientsA/coefficientsB pairs into cubic coefficients, and fillCurveValues evaluates that
 * cubic at every sample index into value_buffer and valueIndexMap. extract_assembly_gab correlates
 * a trace with a wide and a narrow kernel, keeps peaks that stand out from a noise baseline, and
 * stores their curve values in result_sorted_peak_position. Because peak filtering reads
 * value_buffer, fillCurveValues must run before extraction, with the same sample count as
 * SAMPLE_COUNT.
 */
package com.zentevel.lxm.atp9101.utils;

import com.zentevel.lxm.atp9101.constants.ValueConstant;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class AlgorithmUtils {
    /**
     * Reallocates both buffers at the current SAMPLE_COUNT and discards their contents; call it
     * after changing SAMPLE_COUNT so later per-sample indexing stays in range.
     */
    public static void resetBuffers() {
        int sampleCount = SAMPLE_COUNT;
        signal_buffer = new float[sampleCount];
        value_buffer = new double[sampleCount];
    }

    /**
     * Window length for noise estimation, equal to kernel1's length; with 512 samples this gives
     * 16 windows (512 / 31), and the last 16 samples are left out of the estimate.
     */
    public static final int WINDOW_SIZE = 31;

    /**
     * Sample standard deviation (divides by n - 1) of series[start..end], both ends inclusive. An
     * exception such as an out-of-range index returns 0, but a one-element range gives 0.0 / 0,
     * which is NaN.
     */
    public static float calculateStandardDeviation(float[] series, int start, int end) {
        double variance_sum = 0.0;
        try {
            int length = end - start + 1;
            float total = 0;
            for (int i = start; i <= end; i++) {
                total += series[i];
            }

            float average = total / length;
            for (int i = 0; i < length; i++) {
                variance_sum = variance_sum + Math.pow(series[start + i] - average, 2);
            }
            return (float) Math.sqrt(variance_sum / (length - 1));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Pearson correlation of x[index_x..length_x] with y starting at index_y; the length_*
     * arguments are inclusive end indices, not counts. Both loops walk len elements taken from the
     * x range, so y must supply at least that many. A constant range makes the denominator zero
     * and gives NaN or infinity rather than the catch's 0.0.
     */
    public static double correlation(double[] x, int index_x, int length_x, double[] y, int index_y, int length_y) {

        int len = length_x - index_x + 1;
        double sum_x = 0.0;
        double sum_y = 0.0;
        try {
            for (int i = index_x; i <= length_x; ++i) {
                sum_x += x[i];
            }
            double mean_x = sum_x / len;

            for (int i = index_y; i <= length_y; ++i) {
                sum_y += y[i];
            }
            // both series are assumed to have the same length
            double mean_y = sum_y / len;
            double sumnstd;
            double sumstd1 = 0.0;
            double sumstd2 = 0.0;
            double std1;
            double std2;
            double ccr = 0.0;

            for (int i = 0; i < len; i++) {
                sumnstd = (x[index_x + i] - mean_x) * (y[index_y + i] - mean_y);
                ccr = ccr + sumnstd;
            }

            for (int i = 0; i < len; i++) {
                std1 = Math.pow((x[index_x + i] - mean_x), 2.0);
                sumstd1 = sumstd1 + std1;

                std2 = Math.pow((y[index_y + i] - mean_y), 2.0);
                sumstd2 = sumstd2 + std2;
            }
            // Dividing the cross sum by the product of root sums of squares gives r in [-1, 1];
            // the 1 / n factors cancel, so no division by len is needed here.
            ccr = ccr / (Math.sqrt(sumstd1) * Math.sqrt(sumstd2));

            return ccr;
        } catch (Exception e) {
            return 0.0;
        }
    }


    /**
     * Holds curve values (value_buffer entries) of retained peaks, not sample indices;
     * extract_assembly_gab clears it at the start of each run and fills it on success.
     */
    public static ArrayList<Double> result_sorted_peak_position = new ArrayList<>();

    /**
     * Replaces the stored reference, so the caller's list is the one the next extraction clears
     * and fills.
     */
    public static void setResult_sorted_peak_position(ArrayList<Double> result_sorted_peak_position) {
        AlgorithmUtils.result_sorted_peak_position = result_sorted_peak_position;
    }

    public static ArrayList<Double> getResult_sorted_peak_position() {
        // Returns a copy, so callers cannot alter the stored results through it.
        return new ArrayList<>(result_sorted_peak_position);
    }

    public static boolean extract_assembly_gab() {
        // Runs extraction on the shared signal_buffer.
        return extract_assembly_gab(signal_buffer, 0);
    }

    // Detects large-scale and small-scale peaks in the trace and stores the curve values
    // of the retained peaks in result_sorted_peak_position.
    public static boolean extract_assembly_gab(float[] trace, int start) {
        int i;
        // data holds the trace padded by 15 samples per side (SAMPLE_COUNT + 30 entries), and cc2
        // is written up to index SAMPLE_COUNT; BUFFER_SIZE 4096 covers both for SAMPLE_COUNT 512.
        double[] data = new double[BUFFER_SIZE];
        double[] cc = new double[BUFFER_SIZE];
        double[] cc2 = new double[BUFFER_SIZE];
        try {
            float[] c1 = new float[SAMPLE_COUNT];
            float[] c2 = new float[SAMPLE_COUNT];
            float[] med = new float[SAMPLE_COUNT];
            float threshold = AlgorithmUtils.threshold;
            result_sorted_peak_position.clear();
            // c1 and c2 are the trace shifted left by one and two samples, repeating the last
            // sample at the tail, so med[i] = trace[i+2] - 2*trace[i+1] + trace[i] for all but the
            // final two samples.
            System.arraycopy(trace, 1, c1, 0, SAMPLE_COUNT - 1);
            c1[SAMPLE_COUNT - 1] = trace[SAMPLE_COUNT - 1];
            System.arraycopy(trace, 2, c2, 0, SAMPLE_COUNT - 2);
            c2[SAMPLE_COUNT - 2] = trace[SAMPLE_COUNT - 1];
            c2[SAMPLE_COUNT - 1] = trace[SAMPLE_COUNT - 1];

            // second difference of the trace
            for (i = 0; i < SAMPLE_COUNT; i++) {
                med[i] = (c2[i] - c1[i]) - (c1[i] - trace[i]);
            }

            int winNum = SAMPLE_COUNT / WINDOW_SIZE;
            float[] std = new float[SAMPLE_COUNT];
            float baseline = 65536;
            float tmp;

            for (i = 0; i < winNum; i++) {
                std[i] = calculateStandardDeviation(med, i * WINDOW_SIZE, (i + 1) * WINDOW_SIZE - 1);
            }
            // The noise baseline is the smallest window standard deviation of the second
            // difference; for window values 4.2, 2.8, 3.5 it becomes 2.8. Prominences below are
            // divided by it.
            for (i = 0; i < winNum; i++) {
                if (std[i] < baseline) {
                    baseline = std[i];
                }
            }

            // kernel1 has 31 taps peaking at 18567 in the middle, matching the 31-sample slices
            // correlated below; kernel2 is a narrower 13-tap shape for small-scale peaks.
            double[] kernel1 = {153, 200, 235, 310, 400, 520, 780, 1030, 1610, 2341, 3324, 4975,
                    7702, 11831, 16252, 18567, 16252, 11831, 7702, 4975, 3324, 2341, 1610, 1030,
                    780, 520, 400, 310, 235, 200, 153};
            double[] kernel2 = {1632, 2059, 3515, 7071, 11302, 15599, 18567, 15599, 11302, 7071, 3515,
                    2059, 1632};

            // pad the trace with 15 samples on each side
            for (i = 0; i < 15; i++) {
                // The left pad copies trace[0..14] again rather than mirroring, so data[0..14]
                // equals data[15..29].
                data[i] = trace[i];
            }
            for (i = 0; i < SAMPLE_COUNT; i++) {
                data[i + 15] = trace[i];
            }
            for (i = 0; i < 15; i++) {
                data[i + SAMPLE_COUNT + 15] = trace[SAMPLE_COUNT - 15 + i];
            }
            for (i = 0; i < SAMPLE_COUNT; i++) {

                // data[i..i+30] is centred on data[i+15], which is trace[i], so cc[i] scores how
                // well the wide peak shape fits around sample i.
                cc[i] = correlation(data, i, i + 30, kernel1, 0, kernel1.length - 1);
            }
            List<Integer> Peak_position = new ArrayList<>();
            int i1;
            // Only strict local maxima above 0.6 count; the first and last samples can never
            // qualify.
            for (i = 1; i < SAMPLE_COUNT - 1; i++) {
                if (cc[i] > cc[i + 1] && cc[i] > cc[i - 1] && cc[i] > 0.6) {
                    Peak_position.add(i);
                }
            }
            List<Integer> Peak_position_1 = new ArrayList<>();
            int Peak_position_temp;
            float sum = 0, sum1 = 0;
            int temp_index1, temp_index2, temp_index3, temp_index4;
            for (i = 0; i < Peak_position.size(); i++) {
                Peak_position_temp = Peak_position.get(i);
                sum = 0;
                sum1 = 0;
                // Background is sampled on both sides: the left window trace[p-15..p-8] is clamped
                // at 0, and the right window trace[p+8..p+15] is clamped at the end of the trace.
                if (Peak_position_temp - 15 < 0) {
                    temp_index1 = 0;
                    temp_index2 = 0;
                } else {
                    temp_index1 = Peak_position_temp - 15;
                    temp_index2 = Peak_position_temp - 15;
                }
                if (Peak_position_temp + 15 > (trace.length - 1)) {
                    temp_index3 = trace.length - 1;
                } else {
                    temp_index3 = Peak_position_temp + 15;
                }
                temp_index4 = Peak_position_temp + 8;
                for (i1 = 0; i1 < Peak_position_temp - 8 - temp_index2 + 1; i1++) {
                    sum = trace[temp_index1] + sum;
                    temp_index1++;
                }
                sum = sum / (Peak_position_temp - 8 - (Peak_position_temp - 15) + 1);
                for (i1 = 0; i1 < temp_index3 - (Peak_position_temp + 8) + 1; i1++) {
                    sum1 = trace[temp_index4] + sum1;
                    temp_index4++;
                }
                sum1 = sum1 / (temp_index3 - (Peak_position_temp + 8) + 1);

                // Prominence is the peak height minus the mean of the two side means, in baseline
                // units. Example: trace[p] = 900, side means 300 and 340, baseline 5 gives (900 -
                // 320) / 5 = 116, which is above the default threshold of 30, so the peak is kept.
                tmp = (trace[Peak_position_temp] - (sum + sum1) / 2) / baseline;
                if (tmp > threshold) {
                    Peak_position_1.add(Peak_position_temp);
                }

            }
            for (i = 15; i < SAMPLE_COUNT + 16; i++) {
                // With k = i - 15, this correlates data[k+9..k+21], the 13 samples centred on
                // trace[k], so cc2[k] lines up with cc[k].
                cc2[i - 15] = correlation(data, i - 6, i + 6, kernel2, 0, kernel2.length - 1);
            }

            List<Integer> Peak_position2 = new ArrayList<>();
            for (i = 1; i < SAMPLE_COUNT - 1; i++) {
                if (cc2[i] > cc2[i + 1] && cc2[i] > cc2[i - 1] && cc2[i] > 0.7) {
                    Peak_position2.add(i);
                }
            }
            sum = 0;
            sum1 = 0;
            List<Integer> Peak_position_2 = new ArrayList<>();
            for (i = 0; i < Peak_position2.size(); i++) {
                Peak_position_temp = Peak_position2.get(i);
                sum = 0;
                sum1 = 0;
                // Narrow peaks use 5-sample side windows, trace[p-7..p-3] and trace[p+3..p+7],
                // with the same clamping as above.
                if (Peak_position_temp - 7 < 0) {
                    temp_index1 = 0;
                    temp_index2 = 0;
                } else {
                    temp_index1 = Peak_position_temp - 7;
                    temp_index2 = Peak_position_temp - 7;
                }
                if (Peak_position_temp + 7 > (trace.length - 1)) {
                    temp_index3 = trace.length - 1;
                } else {
                    temp_index3 = Peak_position_temp + 7;
                }
                temp_index4 = Peak_position_temp + 3;
                for (i1 = 0; i1 < Peak_position_temp - 3 - temp_index2 + 1; i1++) {
                    sum = trace[temp_index1] + sum;
                    temp_index1++;
                }
                sum = sum / (Peak_position_temp - 3 - (Peak_position_temp - 7) + 1);
                for (i1 = 0; i1 < temp_index3 - (Peak_position_temp + 3) + 1; i1++) {
                    sum1 = trace[temp_index4] + sum1;
                    temp_index4++;
                }
                sum1 = sum1 / (temp_index3 - (Peak_position_temp + 3) + 1);
                float avg = (sum + sum1) / 2;
                float peak = trace[Peak_position_temp];
                double ratio = (peak - avg) / baseline;
                // Narrow peaks need 1.5 times the threshold, so 45 baseline units with the default
                // of 30.
                if (ratio > threshold * 1.5) {
                    Peak_position_2.add(Peak_position_temp);
                }

            }

            // The candidates are copied so Peak_position_2 can be cleared and refilled with only
            // the survivors.
            List<Integer> temparr = new ArrayList<>();
            for (i = 0; i < Peak_position_2.size(); i++) {
                temparr.add(Peak_position_2.get(i));
            }
            Peak_position_2.clear();
            LogUtils.logError(TAG, ("Peak_position_big_real:" + GsonUtils.toJson(Peak_position_1)));
            LogUtils.logError(TAG, ("temp_Peak_position_small_real:" + GsonUtils.toJson(temparr)));

            // drop small-scale peaks whose curve value is too close to a large-scale peak
            for (i = 0; i < temparr.size(); i++) {
                // The distance test compares curve values, not sample indices, so value_buffer
                // must already be filled for the same sample count.
                double temp_data = value_buffer[temparr.get(i)];
                boolean keep = true;
                for (int j = 0; j < Peak_position_1.size(); j++) {
                    double big_data = value_buffer[Peak_position_1.get(j)];
                    if (Math.abs(big_data - temp_data) <= ValueConstant.PEAK_MIN_DISTANCE) {
                        LogUtils.logError(TAG,
                                ("跳过的小尺度峰值：" + temparr.get(i) + ":  波数：" + temp_data + "其中大尺度峰值："
                                        + Peak_position_1.get(j) + ":  波数：" + big_data));
                        keep = false;
                        break;
                    }
                }
                if (keep) {
                    Peak_position_2.add(temparr.get(i));
                }
            }

            // merge both sorted peak lists, equal positions only once
            int size1 = Peak_position_2.size();
            int size2 = Peak_position_1.size();
            int index1 = 0;
            int index2 = 0;
            while (index2 < size2 && index1 < size1) {
                int big = Peak_position_1.get(index2);
                int small = Peak_position_2.get(index1);
                if (big > small) {
                    result_sorted_peak_position.add(Double.valueOf(small));
                    index1++;
                } else if (big == small) {
                    result_sorted_peak_position.add(Double.valueOf(big));
                    index2++;
                    index1++;
                } else {
                    result_sorted_peak_position.add(Double.valueOf(big));
                    index2++;
                }
            }
            for (; index2 < size2; index2++) {
                result_sorted_peak_position.add(Peak_position_1.get(index2).doubleValue());
            }
            for (; index1 < size1; index1++) {
                result_sorted_peak_position.add(Peak_position_2.get(index1).doubleValue());
            }

            ArrayList<Integer> array = new ArrayList<>();
            for (Double x : result_sorted_peak_position) {

                array.add(x.intValue());
            }
            result_sorted_peak_position.clear();

            float value;
            float max = 0f;
            // max starts at 0, so if no peak value is positive the cutoff stays 0.
            for (i = 0; i < array.size(); i++) {
                value = trace[array.get(i)];
                if (value > max) {
                    max = value;
                }
            }
            // keep only peaks above 5% of the highest peak
            max = (int) (max * 0.05);
            ArrayList<Integer> tkeypoints = new ArrayList<>();
            // Example: highest peak 2000 gives a cutoff of (int) 100.0 = 100, and only peaks whose
            // trace value is above 100 survive.
            for (i = 0; i < array.size(); i++) {
                value = trace[array.get(i)];
                if (value > max) {
                    tkeypoints.add(array.get(i));
                }
            }
            array.clear();
            for (Integer tpoint : tkeypoints) {
                LogUtils.logError(TAG, ("tkeypoints pixel:" + tpoint));
                Double tVal = value_buffer[tpoint];
                // indexOf uses Double equality, so a curve value is added once even when several
                // indices map to it, for example several samples whose negative curve values were
                // stored as 0.
                if (result_sorted_peak_position.indexOf(tVal) == -1) {
                    result_sorted_peak_position.add(tVal);
                }
            }
            tkeypoints.clear();
        } catch (
                Exception e) {
            // Any exception returns false and can leave result_sorted_peak_position cleared or
            // only partly filled.
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * The pixel-to-wavenumber curve: the least-squares cubic through the calibration pairs
     * (pixel coefficientsB[i], wavenumber coefficientsA[i]), coefficients in sinVal's order. The
     * normal equations are solved in pixels scaled to [0, 1], by elimination with partial pivoting.
     */
    public static double[] fitCalibrationCurve() {
        int n = 4;
        double scale = 0;
        // The largest absolute pixel (1097 by default) scales t into [-1, 1], which keeps the
        // powers up to t^6 in the normal matrix of comparable size.
        for (double pixel : coefficientsB) scale = Math.max(scale, Math.abs(pixel));
        double[][] a = new double[n][n + 1];
        for (int k = 0; k < coefficientsB.length; k++) {
            double t = coefficientsB[k] / scale;
            for (int i = 0; i < n; i++) {
                // Row i pairs the basis t^(3-i), so a[i][j] sums t^(6-i-j) and the right side sums
                // y * t^(3-i); for i = j = 0 that is the sum of t^6.
                for (int j = 0; j < n; j++) a[i][j] += Math.pow(t, 6 - i - j);
                a[i][n] += coefficientsA[k] * Math.pow(t, 3 - i);
            }
        }
        for (int p = 0; p < n; p++) {
            // Swapping the row with the largest magnitude into position p before elimination
            // limits rounding growth.
            int top = findPivotRow(a, p, n);
            double[] row = a[p];
            a[p] = a[top];
            a[top] = row;
            for (int i = p + 1; i < n; i++) {
                double f = a[i][p] / a[p][p];
                for (int j = p; j <= n; j++) a[i][j] -= f * a[p][j];
            }
        }
        double[] coef = new double[n];
        for (int i = n - 1; i >= 0; i--) {
            double sum = a[i][n];
            // Back-substitution converts each scaled coefficient to pixel units: since x = t *
            // scale, the t^(3-j) coefficient is coef[j] * scale^(3-j). With the four default pairs
            // the cubic has as many coefficients as points, so it passes through all of them.
            for (int j = i + 1; j < n; j++) sum -= a[i][j] * coef[j] * Math.pow(scale, 3 - j);
            coef[i] = sum / a[i][i] / Math.pow(scale, 3 - i);
        }
        return coef;
    }

    public static double[] getCoefficientsB() {
        // Returns a copy, so callers cannot change the calibration pixels.
        double[] abc = new double[coefficientsB.length];
        for (int i = 0; i < coefficientsB.length; i++) {
            abc[i] = coefficientsB[i];
        }
        return abc;
    }

    public static float[] signal_buffer = new float[512];// 信号采集缓存的buffer
    public static double[] value_buffer = new double[512]; // 曲线的buffer
    /**
     * Maps each non-negative curve value to its sample index in ascending index order; if two
     * samples share a value, the later index replaces the earlier one.
     */
    public static LinkedHashMap<Double, Integer> valueIndexMap = new LinkedHashMap<>();
    /**
     * Prominence cutoff in baseline units, read once at the start of each extraction.
     */
    public static int threshold = 30;
    /**
     * Not final; the buffers follow a new value only after resetBuffers.
     */
    public static int SAMPLE_COUNT = 512;
    /**
     * Paired index by index with coefficientsB, so both arrays need the same length.
     */
    public static double coefficientsA[] = new double[]
            {381, 920, 1376, 2254};
    public static double coefficientsB[] = new double[]
            {88, 346, 583, 1097};

    /**
     * Returns the row at or below p with the largest |a[i][p]|; on a tie the earlier row is kept.
     */
    public static int findPivotRow(double[][] a, int p, int n) {
        double maxA = Math.abs(a[p][p]);
        int top = p;
        for (int i = p + 1; i < n; i++) {
            if (maxA < Math.abs(a[i][p])) {
                maxA = Math.abs(a[i][p]);
                top = i;
            }
        }
        return top;
    }

    // cubic polynomial coef[0]*x^3 + coef[1]*x^2 + coef[2]*x + coef[3]
    public static double sinVal(float x, double[] coef) {
        double a = coef[0];
        // x is widened to double before cubing, so the powers are computed in double precision.
        double xd = x;
        double b = coef[1];
        double c = coef[2];
        return a * xd * xd * xd + b * xd * xd + c * xd + coef[3];
    }

    public static void clearSegment(float buf[], int idx, int end) {
    }

    /**
     * Replaces value_buffer with a fresh array of sample_count entries. Negative curve values are
     * stored as 0 and left out of valueIndexMap.
     */
    public static void fillCurveValues(int sample_count, double sine_wave_coef[]) {
        valueIndexMap.clear();
        value_buffer = new double[sample_count];
        double sin_val;
        for (int sample_index = 0; sample_index < sample_count; sample_index++) {

            sin_val = AlgorithmUtils.sinVal(sample_index, sine_wave_coef);
            if (sin_val >= 0) {
                value_buffer[sample_index] = sin_val;
                valueIndexMap.put(sin_val, sample_index);
            } else {
                value_buffer[sample_index] = 0;
            }
        }
    }

    /**
     * Estimates a baseline by iterative clipping and returns buf minus that baseline, clipped at
     * 0. Each of 20 passes averages over a growing window of 6, 10, ..., 82 samples and lowers the
     * trace wherever it lies above that average. buf[0] is overwritten in the caller's array.
     */
    public static float[] removeBaseline(float buf[], int data_length) {
        float trace[] = new float[data_length];
        int temp_length = data_length + 2 + (86 + 700 * 2);
        float data[] = new float[temp_length];
        float mm[] = new float[temp_length];
        float temp_trace[] = new float[data_length];
        float result[] = new float[data_length];
        float temp_dat[] = new float[data_length];

        int max_i = 20;
        int w_len = 7;
        int Half_win;
        int c_len = 0;


        buf[0] = buf[1];

        for (int k = 0; k < data_length; k++) {
            trace[k] = buf[k];
            data[k] = buf[k];
        }

        // c_len keeps growing across passes: 2 * (3 + 5 + ... + 41) = 880 extra slots in all,
        // which fits within the 1488 extra entries of temp_length.
        c_len = data_length;
        for (int i = 0; i < max_i; i++) {
            Half_win = (w_len - 1) / 2;
            // extend the data by repeating the edge samples
            for (int j = 0; j < Half_win; j++) {
                for (int i1 = 0; i1 < c_len; i1++) {
                    mm[i1 + 1] = data[i1];
                }

                mm[0] = data[0];
                mm[c_len + 1] = data[c_len - 1];

                for (int i1 = 0; i1 < (c_len + 2); i1++) {
                    data[i1] = mm[i1];
                }
                c_len = c_len + 2;
            }
            for (int i1 = 0; i1 < data_length; i1++) {
                int temp_val = 0;
                for (int i2 = i1; i2 < i1 + w_len - 1; i2++) {
                    // The window is mm[i1..i1+w_len-2], i.e. w_len - 1 samples. The running sum is
                    // truncated to int at each step, and the division below is integer division.
                    temp_val = (int) (temp_val + mm[i2]);
                }
                temp_trace[i1] = temp_val / (w_len - 1);
            }
            for (int bs = 0; bs < data_length; bs++) {
                temp_dat[bs] = trace[bs] - temp_trace[bs];
            }

            // Points above the local average drop to it while lower points stay, so peaks erode
            // pass by pass and the trace settles toward the baseline.
            for (int bs = 0; bs < data_length; bs++) {
                if (temp_dat[bs] > 0) {
                    trace[bs] = temp_trace[bs];
                }
            }
            w_len += 4;
            for (int i1 = 0; i1 < data_length; i1++)
                data[i1] = trace[i1];
        }

        for (int bs = 0; bs < data_length; bs++) {
            result[bs] = buf[bs] - trace[bs];
            if (result[bs] < 0)
                result[bs] = 0;

        }

        return result;
    }

    public static final int BUFFER_SIZE = 4096;
    private static final String TAG = "AlgorithmUtils";

    // 3-point moving average, applied as many times as the configured filter level
    public static float[] smooth(float input[]) {

        float[] result = new float[input.length];
        int f_level = ConfigUtils.getFilterLevel();
        float[] trace = input;
        for (int n = 0; n < f_level; n++) {
            // Each pass repeats the edge samples once at both ends, so the first and last outputs
            // average an edge sample counted twice.
            float[] b_array = new float[trace.length + 2];
            b_array[0] = trace[0];
            b_array[b_array.length - 1] = trace[trace.length - 1];
            int y = 1;
            for (int i = 0; i < trace.length; i++) {
                b_array[y] = trace[i];
                y++;
            }

            y = 1;
            for (int i = 0; i < trace.length; i++) {
                // Example, one pass over [3, 6, 9]: (3+3+6)/3 = 4, (3+6+9)/3 = 6 and (6+9+9)/3 = 8
                // give [4, 6, 8].
                result[i] = (b_array[y - 1] + b_array[y] + b_array[y + 1]) / 3.0f;
                y++;
            }
            // From the second pass on, trace and result are the same array; copying into b_array
            // first keeps each pass reading the previous pass's values. A filter level of 0
            // returns the input array itself.
            trace = result;
        }

        return trace;
    }

    public static double convertRawToSpeed(double x) {
        // x = 0 gives 785.
        return (7.85E9 / (1.0E7 - x * 785.0));
    }

    //doppler
    public static double convertFrequency(double x) {
        // Inverse of convertRawToSpeed: since 1.0E7 / 7.85E9 = 1 / 785 and 12738.8535... = 1.0E7 /
        // 785, convertFrequency(convertRawToSpeed(x)) returns x.
        return (12738.853503184713 - 1.0E7 / x);
    }
}
