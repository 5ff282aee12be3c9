/*
 * Hardware test screen that drives a RomanMainBoard over a serial device through buttons and logs
 * each call's result code. The board object is created only by openBt, and every other action
 * returns at once while it is null. Each action runs its board call on a new thread, so several
 * calls can reach the same board object at once with no ordering between them. Two seconds after
 * initViews, a main-thread task starts the open, CCD scan 1 and CCD read actions, with pauses
 * between their starts.
 */
package com.zentevel.lxm.atp9101.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.zentevel.lxm.atp9101.R;
import com.zentevel.lxm.atp9101.base.BaseActivity;
import com.zentevel.lxm.atp9101.constants.ValueConstant;
import com.zentevel.lxm.optosky.device.utils.DeviceLibraryByteUtils;
import com.zentevel.lxm.atp9101.utils.GsonUtils;
import com.zentevel.lxm.optosky.device.RomanMainBoard;

public class ATR3000DeviceTestActivity extends BaseActivity {
    @BindView(R.id.activity_atr3000_device_set_ccd_it)
    EditText ccdEt;

    @BindView(R.id.activity_atr3000_device_Expotime_it)
    EditText exposureTimeEt;

    @BindView(R.id.activity_atr3000_setLDWorkCurrent_it)
    EditText ldworkEt;

    /**
     * Stays null until openBt runs and is never set back to null, so after closeBt the actions
     * still call the closed board.
     */
    RomanMainBoard mainBoard = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_atr3000_device_test;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Every listener below follows one pattern: it skips when there is no board, and otherwise
        // starts a thread that makes one board call and logs its return value.
        findView(R.id.activity_atr3000_device_set_Expotime_bt).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mainBoard == null) {
                    return;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Field text must be a decimal integer. It is parsed on the worker thread;
                        // other text is logged and sends nothing.
                        try {
                            // The parsed value passes straight to setExpotime with no range check.
                            int setExpotime = mainBoard.setExpotime(Integer.parseInt(exposureTimeEt.getText().toString()));
                            logInfo("设置ccd曝光时间：" + setExpotime);
                        } catch (NumberFormatException e) {
                            logInfo("设置ccd曝光时间：" + e);
                        }

                    }
                }).start();
            }
        });

        findView(R.id.activity_atr3000_device_test_open_ccd_scan2).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mainBoard == null) {
                    return;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Same call as openCCDScan1 but with argument 2, which the log labels as
                        // scan function 2.
                        int openCCDScan = mainBoard.openCCDScan(2);
                        logInfo("开启 CCD 扫描功能2：" + openCCDScan);

                    }
                }).start();
            }
        });

        findView(R.id.activity_atr3000_device_test_read_ccd_data2).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mainBoard == null) {
                    return;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The 80000 ints receive the samples and dataLen[0] receives the count
                        // filled; 2000 is passed to waitGetCCDData as its wait limit. Only a true
                        // result prints the buffer, limited to dataLen[0] values.
                        int[] data = new int[80000];
                        int[] dataLen = new int[1];
                        boolean waitGetCCDDATASuccess = mainBoard.waitGetCCDData(data, dataLen, 2000);
                        logInfo("读取ccd2 ：" + waitGetCCDDATASuccess);
                        if (waitGetCCDDATASuccess) {
                            // 读取ccd成功
                            logInfo("读取ccd2    dataLen:" + dataLen[0]);
                            logInfo("读取ccd2    data:\r\n" + DeviceLibraryByteUtils.printHexData(data, dataLen[0]));
                        }

                    }
                }).start();
            }
        });

        findView(R.id.activity_atr3000_device_setLDWorkCurrent_bt).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mainBoard == null) {
                    return;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Handled the same way as the exposure field: non-integer text is
                            // logged and nothing is sent.
                            int setLDWorkPower = mainBoard.setLDWorkPower(Integer.parseInt(ldworkEt.getText().toString()));
                            logInfo("设置 LD（激光器）工作电流：" + setLDWorkPower);
                        } catch (NumberFormatException e) {
                            logInfo("设置 LD（激光器）工作电流：" + e);
                        }

                    }
                }).start();
            }
        });

        findView(R.id.activity_atr3000_device_test_getdurkcurrent).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mainBoard == null) {
                    return;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // Only the return code is logged; no dark-current data is read back here.
                        int darkCurrentResult = mainBoard.setReadDrakCurrentData();
                        logInfo("采集暗电流：" + darkCurrentResult);
                    }
                }).start();
            }
        });

        findView(R.id.activity_atr3000_device_open_alarm).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mainBoard == null) {
                    return;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        int openAlarm = mainBoard.openAlarm();
                        logInfo("开启声光报警：" + openAlarm);
                    }
                }).start();
            }
        });

        findView(R.id.activity_atr3000_device_test_readCalibrationData).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mainBoard == null) {
                    return;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Buffer size and the length argument both come from ValueConstant.TEST_CALIBRATION_POINT_COUNT and
                        // must stay equal.
                        int[] data = new int[ValueConstant.TEST_CALIBRATION_POINT_COUNT];
                        int calibrationResult = mainBoard.sendReadCalibrationData(data,ValueConstant.TEST_CALIBRATION_POINT_COUNT);
                        logInfo( "读取定标数据run: open: " + calibrationResult);
                        // A result of 0 is treated as success, and only then is the buffer logged
                        // as JSON.
                        if (calibrationResult == 0) {
                            logInfo("data:" + GsonUtils.toJson(data));
                        }
                    }
                }).start();
            }
        });
        findView(R.id.activity_atr3000_device_test_openspeed).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mainBoard == null) {
                    return;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Argument 0 is logged as turning the buzzer on; the close button below
                        // passes 1.
                        int buzzerResult = mainBoard.controlBuzzer(0);
                        logInfo("开启蜂鸣器：" + buzzerResult);

                    }
                }).start();
            }
        });
        findView(R.id.activity_atr3000_device_test_closespeed).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mainBoard == null) {
                    return;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int buzzerResult = mainBoard.controlBuzzer(1);
                        logInfo("关闭蜂鸣器：" + buzzerResult);

                    }
                }).start();
            }
        });
        // A Handler created here posts to the thread running initViews, the main thread, so the
        // two sleeps block the UI for about four seconds. The three calls only start worker
        // threads. The pauses therefore space out the starts but do not wait for open to finish
        // before scanning begins.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 步骤 1. 开启串口
                openBt();
                // If a sleep is interrupted, the stack trace is printed and the next step starts
                // early.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // 步骤 2. 开启ccd扫描功能
                openCCDScan1();
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // 步骤 3. 读取ccd图像数据
                readCCDData();
            }
        }, 2000);


    }

    /**
     * Bound through a literal resource number rather than an R constant. Closes the board on a
     * worker thread but leaves mainBoard set.
     */
    @OnClick(2131296388)
    public void closeBt() {
        if (mainBoard == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                int close = mainBoard.close();
                logInfo("run: open: " + close);
            }
        }).start();
    }

    @OnClick(R.id.activity_atr3000_device_test_open_bt)
    public void openBt() {
        if (mainBoard == null) {
            // Created once on the fixed serial path "dev/ttySAC1"; later calls reuse the object
            // and call open again on a new thread.
            mainBoard = new RomanMainBoard(this, "dev/ttySAC1");
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                int open = mainBoard.open();
                logInfo("run: open: " + open);
            }
        }).start();
    }

    @OnClick(R.id.activity_atr3000_device_test_open_ccd_scan1)
    public void openCCDScan1() {
        if (mainBoard == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Argument 1 selects what the log calls CCD scan function 1; this is step 2 of the
                // delayed start sequence.
                int openCCDScan = mainBoard.openCCDScan(1);
                logInfo("开启 CCD 扫描功能1：" + openCCDScan);

            }
        }).start();
    }

    @OnClick(R.id.activity_atr3000_device_test_read_ccd_data)
    public void readCCDData() {
        if (mainBoard == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Retry loop trace: retryTimes starts at 0 and grows by 10 after each 50008 result
                // or other failure. The loop therefore makes at most 13 read attempts. Each
                // attempt is preceded by 100 ms, and each failure is followed by a further 1000
                // ms. dataLen[0] is reset to 0 before every attempt.
                int[] data = new int[80000];
                int[] dataLen = new int[1];
                int readCCDResult = 0;
                int retryTimes = 0;
                while (retryTimes < 130) {
                    SystemClock.sleep(100);
                    dataLen[0] = 0;
                    readCCDResult = mainBoard.readCCDData(data, dataLen);
                    if (readCCDResult == 50008) { // 50008：等待后重新读取
                        retryTimes += 10;
                        SystemClock.sleep(1000);
                        continue;
                    }
                    if (readCCDResult == 0) { // 读取采集图像数据完成
                        logInfo("采集数据结束");
                        break;
                    }
                    logInfo("读取数据失败");
                    retryTimes += 10;
                    SystemClock.sleep(1000);
                }
                // The loop leaves either on success or with retryTimes at 130. Any exit with
                // retryTimes of 100 or more is reported as a timeout, including a success on the
                // eleventh or later attempt, whose data is then not logged. The else branch is
                // reached only by a success within the first ten attempts; for example, success on
                // attempt 3 leaves retryTimes at 20.
                if (retryTimes >= 100) { // 超过重试次数限制，处理超时
                    logInfo("采集数据超时");
                } else { // 其它错误
                    logInfo("其他错误");
                    logInfo("读取ccd ：" + readCCDResult);
                    if (readCCDResult == 0) { // 读取ccd成功

                        logInfo("读取ccd    dataLen:" + dataLen[0]);
                        logInfo("读取ccd    data:\r\n" + DeviceLibraryByteUtils.printHexData(data, dataLen[0]));
                    }
                }
            }
        }).start();
    }

    @OnClick(R.id.activity_atr3000_device_test_read_ccd_temp)
    public void readCCDTempBt() {
        if (mainBoard == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // temp is an out parameter: the call writes the reading into temp[0], which is
                // logged next to the result code whether or not the call succeeded.
                float[] temp = new float[1];
                int readCCDTemperature = mainBoard.readCCDTemperature(temp);
                logInfo("读取ccd温度：" + readCCDTemperature + "        temp:" + temp[0]);

            }
        }).start();
    }

    /**
     * Sends the value typed in the CCD temperature field to the board as a target temperature.
     */
    @OnClick(R.id.activity_atr3000_device_set_ccdtemp_bt)
    public void setCCDTempBt() {
        if (mainBoard == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The target temperature must be a decimal integer. It is parsed on the worker
                // thread; other text is logged and sends nothing.
                try {
                    int setCCDTemperature = mainBoard.setCCDTemperature(Integer.parseInt(ccdEt.getText().toString()));
                    logInfo("设置ccd温度：" + setCCDTemperature);
                } catch (NumberFormatException e) {
                    logInfo("设置ccd温度：" + e);
                }
            }
        }).start();
    }
}
