/*
 * Groups the lines for one chart redraw with the axis labels that go with them. The x-axis label
 * is copied from ATR3000CasDetectActivity's sort mode when the event is created. The y-axis label
 * has a fixed default. Setters can override both.
 */
package com.zentevel.lxm.atp9101.event;

import com.zentevel.lxm.atp9101.view.ATR3000CasDetectActivity;

import java.util.ArrayList;
import java.util.List;

public class RefreshChartsListShowFragmentBeanEvent {

    /**
     * Evaluated once per instance, so a sort mode changed after the event is created is not picked
     * up.
     */
    private String xAxisType= ATR3000CasDetectActivity.Companion.getSortMode();

    public  String yAxisType = "辐照度";


    public List<RefreshChartsListShowFragmentBean> getRefreshChartsListShowFragmentBeanList() {
        return refreshChartsListShowFragmentBeanList;
    }

    /**
     * Public and empty at first; callers may add to it directly or replace it through the setter.
     */
    public List<RefreshChartsListShowFragmentBean> refreshChartsListShowFragmentBeanList = new ArrayList<>();



    public String getXAxisType() {

        return xAxisType;
    }

    public void setXAxisType(String xAxisType) {
        this.xAxisType = xAxisType;
    }

    @Override
    public String toString() {
        return "RefreshChartsListShowFragmentBeanEvent{" +
                "xAxisType='" + xAxisType + '\'' +
                ", refreshChartsListShowFragmentBeanList=" + refreshChartsListShowFragmentBeanList +
                '}';
    }

    public void setRefreshChartsListShowFragmentBeanList(List<RefreshChartsListShowFragmentBean> refreshChartsListShowFragmentBeanList) {
        this.refreshChartsListShowFragmentBeanList = refreshChartsListShowFragmentBeanList;
    }



    public String getYAxisType() {
        return yAxisType;
    }

    public void setYAxisType(String yAxisType) {
        this.yAxisType = yAxisType;
    }

}
