/*
 * Settings screen that shows the stored detect count, integrate value and filter level in edit
 * fields and writes them back after a confirmation dialog. The @BindView fields must be filled
 * before initViews runs, since it reads and sets them at once. Saving parses and range-checks the
 * three fields in a fixed order and hands each one to ConfigUtils as it passes. It then persists
 * AppContext.systemConfig through SystemConfigBeanDao and closes the screen. A separate button,
 * after its own confirmation, stores the angle that was captured when the activity was
 * constructed.
 */
package com.zentevel.lxm.atp9101.view;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.zentevel.lxm.atp9101.R;
import com.zentevel.lxm.atp9101.base.AppContext;
import com.zentevel.lxm.atp9101.base.BaseActivity;
import com.zentevel.lxm.atp9101.dao.SystemConfigBeanDao;
import com.zentevel.lxm.atp9101.utils.ConfigUtils;

public class ATP9100ActivitySet extends BaseActivity {

    @BindView(R.id.activity_atr3000_system_config_detect_conunt_tt_ed)
    EditText detectCountEd;

    @BindView(R.id.activity_atr3000_system_config_integrate_mb_idt_et)
    EditText integralTimesEd;

    @BindView(R.id.activity_atr3000_system_config_integrate_mb_idt_tv)
    TextView integralType;

    @BindView(R.id.activity_atr3000_system_config_integrate_mb_idt_text)
    LinearLayout integralText;
    @BindView(R.id.activity_atp9100_lasewer_power)
    TextView laserPower;
    @BindView(R.id.atp9100_savebt)
    TextView atp9100SaveBt;

    @BindView(R.id.angle_correct)
    Button angle_correct;
    @BindView(R.id.activity_set_filter_lever_edit)
    EditText filterLevelEd;

    /**
     * Read once when the activity object is constructed and cast to int. A later change to
     * ATP9100Activity.currentAngle is not seen by the angle-correction dialog.
     */
    int angleCorrection = (int)ATP9100Activity.currentAngle;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_atp9100vertical_set;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The return control only closes the screen; nothing typed in the fields is saved.
        findView(R.id.set_return).setOnClickListener(v -> finish());
        detectCountEd.setText(String.valueOf(ConfigUtils.getDetectCount()));
        integralTimesEd.setText(String.valueOf(ConfigUtils.getIntegrateMb()));
        filterLevelEd.setText(String.valueOf(ConfigUtils.getFilterLevel()));
        // All the work happens in the dialog's confirm callback. The accepted ranges are: detect
        // count 1 to 200, integrate value 1 to 3599999, and filter level 0 to 99. A rejected field
        // returns at once, but fields checked before it have already been passed to ConfigUtils.
        // SystemConfigBeanDao.saveConfig and finish run only when all three pass. Text that is not
        // an integer, such as empty text, throws NumberFormatException and ends in the catch
        // below.
        atp9100SaveBt.setOnClickListener(v-> showSelectDialog("提示", getString(R.string.activity_config_desc_save_config_action_message, getString(R.string.desc_sure)), (dialog, which) -> {
            try {
                int countDetect = Integer.parseInt(detectCountEd.getText().toString());
                if (countDetect <= 0 || countDetect > 200) {
                    showTip("检测时间范围0~200");
                    return;
                }
                ConfigUtils.saveDetectCount(countDetect);
                int integralTimes = Integer.parseInt(integralTimesEd.getText().toString());
                if (integralTimes <= 0 || integralTimes >= 3600000) {
                    showTip(getString(R.string.activity_config_desc_intergral_time_set_er));
                    return;
                }
                ConfigUtils.saveIntegrateMb(integralTimes);

                int filterLevel = Integer.parseInt(filterLevelEd.getText().toString());
                if (filterLevel < 0 || filterLevel > 99) {
                    showTip(getString(R.string.activity_config_filter_lever_err));
                    return;
                }
                ConfigUtils.saveFilterLevel(filterLevel);
                SystemConfigBeanDao.saveConfig(AppContext.systemConfig);
                com.zentevel.lxm.atp9101.utils.ToastUtils.showToast(activity, "" + getString(R.string.desc_save_cas_manager_success));
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                showTip(getString(R.string.activity_config_no_data));
            }
        }, false));
        angle_correct.setOnClickListener(v->
                showSelectDialog(getString(R.string.desc_Warning), "角度校正会将当前角度校正为0，确定要继续吗", (dialog, which) -> {
                    // The value is stored with no range check, and the tip is shown as soon as the
                    // call returns.
                    ConfigUtils.saveAngle(angleCorrection);
                    showErrorTip("校正成功");
                }, false));
    }
}
