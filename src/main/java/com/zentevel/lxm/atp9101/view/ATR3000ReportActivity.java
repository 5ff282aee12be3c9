/*
 * Fills the report screen's rows from a detection record and shows the saved chart image below
 * them. initViews sets up the title bar, a RecyclerView over the rows list and the image view. The
 * sticky EventBus subscriber then refills the rows: first the stored device rows, then one row
 * listing every match, then the note. The chart file is found by formatFileStamp of the record's
 * insert time inside the wave image folder.
 */
package com.zentevel.lxm.atp9101.view;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentevel.lxm.atp9101.R;
import com.zentevel.lxm.atp9101.base.BaseActivity;
import com.zentevel.lxm.atp9101.bean.DetectionRecordBean;
import com.zentevel.lxm.atp9101.bean.ShowDetailsDialogItemBean;
import com.zentevel.lxm.atp9101.constants.FilePathConstant;
import com.zentevel.lxm.atp9101.dao.CasMaterialInfoDao;
import com.zentevel.lxm.atp9101.utils.DateTimeUtil;
import com.zentevel.lxm.atp9101.utils.GsonUtils;
import com.zentevel.lxm.atp9101.utils.StringUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.zentevel.lxm.atp9101.adapter.CharListAdapter;

/**
 * Detection report: the fields of the record the detail screen posts (sticky) on EventBus, its
 * match results and note, and the chart image that screen saved just before opening this one.
 */
public class ATR3000ReportActivity extends BaseActivity {

    private final List<ShowDetailsDialogItemBean> rows = new ArrayList<>();
    private CharListAdapter adapter;
    private ImageView chartImage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_atr3000_report;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.include_title_tv_title)).setText(R.string.report_title);
        findViewById(R.id.include_title_back_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView recyclerView = findViewById(R.id.activity_atr3000_report_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is turned off so the list does not take part in nested scrolling with
        // an enclosing scrolling view.
        recyclerView.setNestedScrollingEnabled(false);
        // The adapter shares the rows list, so refilling that list and calling
        // notifyDataSetChanged updates the screen.
        adapter = new CharListAdapter(R.layout.fragment_dialog_show_material_details_custom_view_item, rows);
        recyclerView.setAdapter(adapter);
        chartImage = findViewById(R.id.activity_atr3000_report_chart_image);
    }

    /**
     * With sticky set, the last posted record is delivered even if it was posted before this
     * subscriber registered, and MAIN runs the handler on the UI thread where views may be
     * touched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void receiveDetectionRecordBeanEvent(DetectionRecordBean record) {
        // Cleared first so that a second delivery replaces the rows instead of adding to them.
        rows.clear();
        // The record's own rows, stored by the detection as ASCII-encoded JSON.
        for (Map.Entry<String, String> row : GsonUtils.parseLinkedHashMap(StringUtils.decodeAscii("" + record.getDevice())).entrySet()) {
            rows.add(new ShowDetailsDialogItemBean(row.getKey(), row.getValue()));
        }
        StringBuilder results = new StringBuilder();
        // Each match becomes one line of name, CAS and percent; a score of 0.873 shows as 87%
        // because the int cast truncates.
        for (Map.Entry<String, Float> match : record.getHscodeMap().entrySet()) {
            // Only lines after the first get a leading newline, because results is still empty for
            // the first.
            results.append(results.length() > 0 ? "\n" : "")
                    .append(CasMaterialInfoDao.getCasMaterialInfoByCas(match.getKey()).getName())
                    .append(" (").append(match.getKey()).append(") ")
                    .append((int) (match.getValue() * 100)).append('%');
        }
        // When nothing matched, the row shows the no-match text instead of an empty value.
        rows.add(new ShowDetailsDialogItemBean(getString(R.string.DetectionRecordBean_hscodejson).trim(),
                results.length() > 0 ? results.toString() : getString(R.string.desc_no_matching_substance)));
        rows.add(new ShowDetailsDialogItemBean(getString(R.string.DetectionRecordBean_addmessage).trim(), record.getAddMessage()));
        adapter.notifyDataSetChanged();
        // decodeFile returns null when the image file is missing, and a null bitmap leaves the
        // image view empty.
        chartImage.setImageBitmap(BitmapFactory.decodeFile(
                FilePathConstant.WAVE_IMAGE_DIR + DateTimeUtil.formatFileStamp(record.getInsertTime()) + ".jpeg"));
    }
}
