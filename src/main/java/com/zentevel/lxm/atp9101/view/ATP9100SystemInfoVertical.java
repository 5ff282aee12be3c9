/*
 * Information screen that shows the app name and a device-name-plus-version string; its return
 * control closes it.
 */
package com.zentevel.lxm.atp9101.view;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.zentevel.lxm.atp9101.R;
import com.zentevel.lxm.atp9101.base.BaseActivity;
import com.zentevel.lxm.atp9101.utils.DeviceUtils;

public class ATP9100SystemInfoVertical extends BaseActivity {
    @BindView(R.id.software_name)
    TextView softwareName;

    @BindView(R.id.software_visvion)
    TextView softwareVersion;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_atp9100_system_infor_vertical;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        findViewById(R.id.atp9100_sysinfor_return).setOnClickListener(v -> finish());
        softwareName.setText(getString(R.string.app_name));
        // Joins the two DeviceUtils values with "_v", so a device name A and version 1.2 show as
        // A_v1.2.
        softwareVersion.setText(DeviceUtils.getDeviceName(this) + "_v" + DeviceUtils.getVersionName(this));
    }
}
