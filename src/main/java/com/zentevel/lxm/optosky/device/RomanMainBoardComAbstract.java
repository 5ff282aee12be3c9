/*
 * Defines the contract a main-board link must meet: open, close, send and receive, each returning
 * an int status code. It also holds the connection state that callers and subclasses share: the
 * open and busy flags, the port name, the baud rate and the Android Context. Logging goes through
 * the library logger, tagged with the concrete class name.
 */
package com.zentevel.lxm.optosky.device;

import android.content.Context;

import com.zentevel.lxm.optosky.device.utils.DeviceLibraryLogUtils;

public abstract class RomanMainBoardComAbstract {

    /**
     * Evaluated per instance, so a subclass such as SerialBaseMainBoard logs under its own simple
     * name.
     */
    public String TAG = getClass().getSimpleName();
    public boolean mIsOpen = false;
    public boolean mIsBusy = false;
    Context context;

    private String port = "";
    private int baudRate = 115200;


    public RomanMainBoardComAbstract(Context context) {
        this.context = context;
    }

    public void LogE(String msg) {
        DeviceLibraryLogUtils.LogE(TAG, msg);
    }

    public void LogI(String msg) {
        // DeviceLibraryLogUtils.LogI has an empty body, so these messages are never output.
        DeviceLibraryLogUtils.LogI(TAG, msg);
    }

    public abstract int open();

    public abstract int close();

    public abstract int sendData(byte[] data);

    /**
     * len is an out parameter: the serial implementation writes the number of bytes read into
     * len[0].
     */
    public abstract int recvData(byte[] data, int[] len);

    public int getBaudRate() {
        return baudRate;
    }

    public void setBaudRate(int baudRate) {
        this.baudRate = baudRate;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public boolean ismIsBusy() {
        return mIsBusy;
    }

    public void setmIsBusy(boolean mIsBusy) {
        this.mIsBusy = mIsBusy;
    }

    public boolean ismIsOpen() {
        return mIsOpen;
    }

    public void setmIsOpen(boolean mIsOpen) {
        this.mIsOpen = mIsOpen;
    }
}
