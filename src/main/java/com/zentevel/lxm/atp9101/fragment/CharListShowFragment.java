/*
 * Plots one or more spectra received over EventBus in a CombinedChart and labels the axes in a
 * text view below it. receiveRefreshChartsListShowFragmentEvent takes the x-axis mode, index
 * range, wavenumber array and wavenumber-to-pixel map from the event's first bean. It then resets
 * the chart with initChart and rebuilds it with updateChart. updateChart turns each bean into a
 * line dataset of intensities plus a scatter dataset of key points. A one-shot layout listener
 * sets scaleFactor from the root view's height, and later updateChart calls use it to size axis
 * text and scatter shapes. The fragment is subscribed only between onCreateView and onDestroyView.
 */
package com.zentevel.lxm.atp9101.fragment;

import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;
import com.zentevel.lxm.atp9101.R;
import com.zentevel.lxm.atp9101.base.AppContext;
import com.zentevel.lxm.atp9101.constants.ValueConstant;
import com.zentevel.lxm.atp9101.customview.MyMarkerView;
import com.zentevel.lxm.atp9101.event.RefreshChartsListShowFragmentBean;
import com.zentevel.lxm.atp9101.event.RefreshChartsListShowFragmentBeanEvent;
import com.zentevel.lxm.atp9101.utils.ConfigUtils;
import com.zentevel.lxm.atp9101.utils.LogUtils;
import com.zentevel.lxm.atp9101.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The chart and description views are null until onCreateView binds them, so initChart and
 * updateChart need the view to exist.
 */
public class CharListShowFragment extends Fragment {

    private Unbinder unbinder;
    public View rootView;

    @BindView(R.id.fragment_chart_show_line_chart)
    public CombinedChart mChart ;

    private MyMarkerView markerView;

    /**
     * Ratio of the root view's height to the screen height, and 1 until the first layout; for
     * example, a 900 px view on a 1800 px screen gives 0.5, so x-axis text becomes 18 × 0.5 = 9.
     */
    float scaleFactor = 1;
    float axisTextSize = 18;
    float leftAxisTextSize = 20;
    /**
     * Base sizes that updateChart multiplies by scaleFactor.
     */
    float scatterShapeBaseSize = 15;

    @BindView(R.id.fragment_chart_show_line_chart_desc)
    public TextView descTv;

    /**
     * Maps a wavenumber to the pixel index used to read its intensity for key points; lookups need
     * an exact Double match, and a missing key unboxes null and throws.
     */
    HashMap<Double, Integer> wavenumberToPixel =  new HashMap<>();

    public static CharListShowFragment newInstance() {
        return new CharListShowFragment();
    }

    String TAG = "CharListShowFragment";



    /**
     * Selects the updateChart branch, either "PIXEL_DESC" or "WAVENUMBER_DESC"; any other value
     * leaves every bean's datasets empty.
     */
    String xAxisMode = "PIXEL_DESC";

    /**
     * Index bounds into intensities and wavenumbers; pixel mode includes endIndex and wavenumber
     * mode stops before it.
     */
    int startIndex;
    int endIndex;
    /**
     * Per-pixel wavenumbers, indexed like intensities; kept from an earlier event when a new one
     * carries none.
     */
    double[] wavenumbers ;
    float[] intensities ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        markerView = new MyMarkerView(getActivity(), R.layout.custom_marker_view);
        rootView = inflater.inflate(R.layout.fragment_chart_list_show, container, false);
        // Must run before initChart, which dereferences the bound mChart.
        unbinder = ButterKnife.bind(this, rootView);
        // Paired with the unregister in onDestroyView, so events reach this fragment only while
        // its views exist.
        EventBus.getDefault().register(this);
        initChart();
        // The root view has no height until it has been laid out, so the scale is computed in a
        // layout callback.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed first so the callback runs once; otherwise every later layout
                        // would multiply the text size again.
                        rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        Point screenSize  = ScreenUtils.getScreenSize(AppContext.getInstance());

                        int height =  rootView.getHeight();

                        // The cast avoids integer division, which would give 0 whenever the view
                        // is shorter than the screen.
                        scaleFactor = (float) height / screenSize.y;

                        LogUtils.logError(TAG,"coefficient :" + height + "/" + screenSize.x + " = " + scaleFactor) ;

                        // Scaled once here, but updateChart later sets a fixed 13 sp size that
                        // replaces this.
                        descTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, descTv.getTextSize() * scaleFactor);

                    }
                }
        );
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Uses EventBus's default posting thread mode, so it runs on the poster's thread and touches
     * views there.
     */
    @Subscribe
    public void receiveRefreshChartsListShowFragmentEvent(RefreshChartsListShowFragmentBeanEvent event){
        // Stored even when the list is empty or null, in which case the chart is only cleared.
        lastEvent = event;
        if (event.getRefreshChartsListShowFragmentBeanList()!=null&&event.getRefreshChartsListShowFragmentBeanList().size()>0){
            xAxisMode = event.getXAxisType();
            if (xAxisMode.equals("PIXEL_DESC")){
                LogUtils.logError(TAG,"x轴选择像素");
            }else {
                LogUtils.logError(TAG,"x轴选择波数");
            }

            // Only the first bean supplies the range, wavenumbers and map; every bean in the list
            // is plotted against them.
            this.startIndex = event.getRefreshChartsListShowFragmentBeanList().get(0).getStartIndex();
            this.endIndex = event.getRefreshChartsListShowFragmentBeanList().get(0).getEndIndex();
            if (event.getRefreshChartsListShowFragmentBeanList().get(0).getWavenum()!= null){
                this.wavenumbers = event.getRefreshChartsListShowFragmentBeanList().get(0).getWavenum();
            }else {
                LogUtils.logError(TAG,"receiveRefreshChartsListShowFragmentEvent: wavenum == null");
            }
            if (event.getRefreshChartsListShowFragmentBeanList().get(0).getWavenumToPixel() != null){
                wavenumberToPixel = event.getRefreshChartsListShowFragmentBeanList().get(0).getWavenumToPixel();

            }else {
                LogUtils.logError(TAG,"receiveRefreshChartsListShowFragmentEvent: wavenumtopix == null");
            }
            // Clears to empty data first, so no dataset from the previous event remains.
            initChart();
            // updateChart reads wavenumbers before either branch, so this or an earlier event must
            // have supplied a non-null array.
            updateChart(lastEvent);
        }else {
            initChart();
        }

    }

    RefreshChartsListShowFragmentBeanEvent lastEvent;


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Resets the chart to an empty, description-free state with borders and a grid background, and
     * resets zoom with fitScreen; any exception, such as an unbound mChart, is printed and
     * ignored.
     */
    private void initChart() {
        try {

            mChart.setDrawBorders(true);
            mChart.setDrawGridBackground(true);
            Description description = new Description();
            description.setEnabled(false);
            mChart.setDescription(description);
            CombinedData emptyData = new CombinedData();
            mChart.setData(emptyData);
            mChart.setNoDataText("");
            mChart.fitScreen();
            mChart.setExtraBottomOffset(10);
            mChart.invalidate(); // refresh
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one line dataset and one scatter dataset per bean, sets axis ranges from the chosen
     * mode and the largest intensity, then writes the axis description text.
     */
    void updateChart(RefreshChartsListShowFragmentBeanEvent refreshChartsListShowFragmentBeanEvent){
        List<RefreshChartsListShowFragmentBean> data = refreshChartsListShowFragmentBeanEvent.getRefreshChartsListShowFragmentBeanList();

        CombinedData combinedData = new CombinedData();
        float min_x;
        LineData lineData = new LineData();
        ScatterData scatterData = new ScatterData();

        ArrayList<IScatterDataSet> scatterDataSets = new ArrayList<>();

        float max_x ;
        // Starting at 0 keeps the y maximum non-negative; if every reading is ≤ 0, the y-axis
        // spans 0 to 0.
        float max_y = 0 ;

        // Default bounds for when neither mode matches; each branch overrides them, and the last
        // bean's values reach the axis.
        max_x = (float) wavenumbers[wavenumbers.length - 1];
        min_x = (float) wavenumbers[0];

        // datasets
        for (int i = 0; i < data.size(); i++){
            RefreshChartsListShowFragmentBean refreshChartsListShowFragmentBean = data.get(i);
            ArrayList<Double> recordKeyPixel = refreshChartsListShowFragmentBean.getWavenumList();
            // Overwritten for each bean, so after the loop the field holds the last bean's scan.
            intensities = refreshChartsListShowFragmentBean.getScanData();
            List<Entry> lineEntries = new ArrayList<>();

            ArrayList<Entry> keyPointEntries = new ArrayList<>();


            Entry entry;

            try {
                // Pixel mode uses the array index as x, and the x-axis spans 0 to the scan length
                // whatever the index range.
                if (xAxisMode.equals("PIXEL_DESC")){
                    max_x = intensities.length;
                    min_x = 0;
                    for (int index = startIndex; index <= endIndex; index++) {
                        if ( wavenumbers == null) {
                            continue;
                        }// end if
                        if (intensities[index]>max_y){
                            max_y = intensities[index];
                        }
                        entry = new Entry();
                        entry.setX((index));

                        // Readings at or below zero are plotted at y = 0 so the line stays on the
                        // axis.
                        if (index > intensities.length||intensities[index]<=0) {
                            entry.setY(0);
                            lineEntries.add(entry);
                            continue;
                        }// end if

                        entry.setY((intensities[index]));
                        lineEntries.add(entry);
                    }// end for
                    // Each key wavenumber is mapped to a pixel through wavenumberToPixel, and the
                    // point is drawn at that pixel's intensity.
                    for (int index = 0; index < recordKeyPixel.size(); index++) {
                        try {
                            double wavenumber = recordKeyPixel.get(index);
                            int pix = wavenumberToPixel.get(wavenumber);
                            keyPointEntries.add(new Entry(pix,intensities[pix]));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }else if (xAxisMode.equals("WAVENUMBER_DESC")){


                    max_x = (float) wavenumbers[wavenumbers.length - 1];
                    min_x = (float) wavenumbers[0];
                    try {
                        for (int index = startIndex; index < endIndex; index++) {
                            if ( wavenumbers == null) {
                                continue;
                            }// end if
                            if (intensities[index]>max_y){
                                max_y = intensities[index];
                            }
                            entry = new Entry();
                            entry.setX((float) wavenumbers[index]);
                            // Zero, negative, NaN and infinite readings are plotted as 0.
                            if (intensities[index]<=0|| Float.isNaN(intensities[index]) || Float.isInfinite(intensities[index])) {
                                entry.setY(0);
                                lineEntries.add(entry);
                                continue;
                            }// end if

                            entry.setY((intensities[index]));
                            lineEntries.add(entry);
                        }// end for
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Key points sit at the wavenumber itself and carry "wavenumber:intensity" as
                    // entry data; one failure ends the remaining key points for this bean, because
                    // a single try covers the loop.
                    try {
                        for (int index = 0; index < recordKeyPixel.size(); index++) {
                            double wavenumber = recordKeyPixel.get(index);
                            int pix = wavenumberToPixel.get(wavenumber);
                            float x = (float) recordKeyPixel.get(index).doubleValue();
                            float y = intensities[pix];
                            Entry keyPointEntry = new Entry(x,y);
                            keyPointEntry.setData("" + recordKeyPixel.get(index).floatValue() + ":" + intensities[pix]);
                            keyPointEntries.add(keyPointEntry);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }




            } catch (Exception e) {
                e.printStackTrace();
            }

            // One line per bean, in the bean's colour, drawn as a smoothed curve without point
            // circles.
            LineDataSet lineDataSet = new LineDataSet(lineEntries,"");
            lineDataSet.setColor(refreshChartsListShowFragmentBean.getLineColor());
            lineDataSet.setLineWidth(1f);
            lineDataSet.setDrawCircles(false);
            lineDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            lineData.addDataSet(lineDataSet);

            Log.e(TAG, "setLineChartData keyPointBubbleEntryList size: " + keyPointEntries.size());

            // The label "key" plus the bean index keeps each scatter set distinct; the legend is
            // disabled below.
            ScatterDataSet keyScatterDataSet = new ScatterDataSet(keyPointEntries,"key" + i);
            // set color
            keyScatterDataSet.setColor(AppContext.getInstance().getResources().getColor(R.color.charts_detect_keyposition_color));
            // Values are shown for key points only, because the line data turns its values off
            // after the loop.
            keyScatterDataSet.setDrawValues(true);
            keyScatterDataSet.setScatterShape(ScatterChart.ScatterShape.CIRCLE);
            keyScatterDataSet.setValueTextSize(10f);
            keyScatterDataSet.setScatterShapeSize(scatterShapeBaseSize*scaleFactor);

            scatterDataSets.add(keyScatterDataSet);
        }


        lineData.setDrawValues(false);
        // Replaces the empty ScatterData made above with one holding every bean's scatter set.
        scatterData = new ScatterData(scatterDataSets);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setTextSize(axisTextSize * scaleFactor);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1f); // 设置间隔
        xAxis.setLabelCount(10,false);
        // These bounds come from whichever branch ran for the last bean.
        xAxis.setAxisMinimum(min_x);// 设置x轴的最小值
        xAxis.setAxisMaximum(max_x);// 设置最大值
        xAxis.setDrawGridLines(false);// 不绘制格网线
        xAxis.setLabelRotationAngle(50);

        YAxis leftAxis = mChart.getAxisLeft(); // 获取左边的轴线
        YAxis rightAxis = mChart.getAxisRight(); // 获取右边的轴线
        leftAxis.setTextSize(leftAxisTextSize * scaleFactor);
        rightAxis.setEnabled(false); // 不绘制右边的轴线
        leftAxis.setDrawGridLines(false);// 不绘制格网线
        leftAxis.setGranularity(0.01f);
        leftAxis.setAxisMinimum(0f) ;
        // Gives 30% headroom above the tallest reading; for example, a peak of 1000 gives an axis
        // maximum of 1300.
        leftAxis.setAxisMaximum(1.3f * max_y) ;

        Legend legend = mChart.getLegend();
        legend.setEnabled(false);
        Description description = new Description();
        description.setEnabled(false);
        mChart.setDescription(description);


        // CombinedData holds one dataset group per chart type, so the scatter and line groups are
        // set separately.
        combinedData.setData(scatterData);
        combinedData.setData(lineData);
        mChart.setData(combinedData);
        mChart.invalidate();
        LogUtils.logError(TAG,"刷新数据");

        StringBuilder builder=new StringBuilder();
        // The label depends first on the click type and then on yAxisType; an unmatched yAxisType
        // gets the same text as the first branch.
        if (ConfigUtils.getClickType().equals(ValueConstant.START_TYPE_DONE)){
            builder.append("X:波长/nm，Y:光谱强度");
        }else if (refreshChartsListShowFragmentBeanEvent.yAxisType.equals("辐照度")){
            builder.append("X:波长/nm，Y:W/m\u00B2");
        }else if (refreshChartsListShowFragmentBeanEvent.yAxisType.equals("反射率")){
            builder.append("X:波长/nm，Y:反射率");
        }else if (refreshChartsListShowFragmentBeanEvent.yAxisType.equals("吸光度")){
            builder.append("X:波长/nm，Y:吸光度");
        }else {
            builder.append("X:波长/nm，Y:光谱强度");
        }
        descTv.setText(""+builder.toString());
        // A plain setTextSize uses sp units, replacing the pixel size scaled after layout.
        descTv.setTextSize(13);
    }

}
