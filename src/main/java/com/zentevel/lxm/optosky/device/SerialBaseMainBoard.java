/*
 * Drives the main board over a serial device file. open() builds a SerialPort on mPort at baudRate
 * and keeps its input and output streams; sendData() and recvData() then use those streams, and
 * close() or repair() release them. Transfers must come after open(), since the stream fields are
 * null before it. The lifecycle and transfer methods report an int from DeviceLibraryErrorCode
 * instead of throwing. setPort and setBaudRate write this class's own mPort and baudRate, which
 * are read only at the next open().
 */
package com.zentevel.lxm.optosky.device;

import android.content.Context;

import com.zentevel.lxm.optosky.device.constants.DeviceLibraryErrorCode;
import com.zentevel.lxm.optosky.device.constants.DeviceLibraryTransport;
import com.zentevel.lxm.optosky.serial.SerialPort;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialBaseMainBoard extends RomanMainBoardComAbstract {


    protected static final int MAX_RECV_TIMEOUT = 30000;
    protected String mErrorDescription;
    protected int mErrno;
    /**
     * 串口
     **/
    protected SerialPort mSerialPort;
    /**
     * 输出流
     **/
    protected OutputStream mOutputStream;
    /**
     * 输入流
     **/
    protected InputStream mInputStream;

    /**
     * 使用的参数
     **/
    protected String mPort = "/dev/ttyS1";
    /**
     * Declared again here, hiding the parent's baudRate; open() reads this field and the
     * setBaudRate override below writes it.
     */
    protected int baudRate = 115200;

    /**
     * 发送数据缓存数组长度
     **/
    protected byte[] mSendBuffer = new byte[DeviceLibraryTransport.UART_ALL_DATA_MAX];


    public SerialBaseMainBoard(Context context) {
        super(context);
    }

    @Override
    public int close() {
        try {
            // Cleared before any stream is closed, so the flag reads closed even if a close
            // throws.
            mIsOpen = false;

            if (mOutputStream != null)
                mOutputStream.close();
            if (mInputStream != null)

                mInputStream.close();
            if (mSerialPort != null)
                mSerialPort.close();
            // Nulling the port lets a later open() build a fresh SerialPort; the stream fields
            // keep their old references until open() replaces them.
            mSerialPort = null;


            return DeviceLibraryErrorCode.S_OK;
        } catch (Exception e) {
            e.printStackTrace();
            mIsOpen = false;
            // A failed close is reported with the open-failure code, and the flag is already
            // false.
            return DeviceLibraryErrorCode.E_OPEN_DEVICE_FAILED;
        }
    }

    @Override
    public int open() {
        try {

            // A second open() while open returns S_OK without reopening; repair() clears mIsOpen
            // first for this reason.
            if (mIsOpen) {
                return DeviceLibraryErrorCode.S_OK;
            }

            mIsBusy = false;
            // Creating the SerialPort opens the device file at mPort with baudRate; any exception
            // here leaves mIsOpen false and returns E_OPEN_DEVICE_FAILED.
            mSerialPort = new SerialPort(new File(mPort), baudRate);
            mOutputStream = mSerialPort.getOutputStream();
            mInputStream = mSerialPort.getInputStream();
            mIsOpen = true;

            LogE("打开串口成功");
            return DeviceLibraryErrorCode.S_OK;
        } catch (Exception e) {
            e.printStackTrace();
            mIsOpen = false;
            return DeviceLibraryErrorCode.E_OPEN_DEVICE_FAILED;
        }

    }

    @Override
    public int recvData(byte[] data, int[] len) {
        try {
            // Polls without blocking: with nothing buffered it returns E_WAIT_DATA_ERROR at once,
            // so callers loop to wait. A read fills at most data.length bytes and stores the count
            // in len[0], which needs at least one slot.
            if (mInputStream.available() > 0) {
                len[0] = mInputStream.read(data, 0, data.length);
                return DeviceLibraryErrorCode.S_OK;
            } else {
                return DeviceLibraryErrorCode.E_WAIT_DATA_ERROR;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return DeviceLibraryErrorCode.E_WAIT_DATA_ERROR;
    }

    /**
     * 修复底层设备通讯错误
     */
    public int repair() {
        // The flag is cleared first so that the open() at the end really reopens instead of
        // returning early. Close errors are printed and skipped, and the result is whatever open()
        // returns.
        mIsOpen = false;
        try {
            if (mInputStream != null) {
                mInputStream.close();
                mInputStream = null;
            }
            if (mOutputStream != null) {
                mOutputStream.close();
                mOutputStream = null;
            }

            if (mSerialPort != null) {
                mSerialPort.close();
                mSerialPort = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return open();
    }

    @Override
    public int sendData(byte[] data) {
        try {
            // Writes the whole array; any exception, including a call before open() while
            // mOutputStream is null, yields E_SEND_DATA_FAILED.
            mOutputStream.write(data);
            return DeviceLibraryErrorCode.S_OK;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return DeviceLibraryErrorCode.E_SEND_DATA_FAILED;
    }

    @Override
    public void setBaudRate(int baudRate) {
        this.baudRate = baudRate;
    }

    @Override
    public void setPort(String port) {
        // Stored in mPort and read at the next open(); a port that is already open is not moved.
        mPort = port;
    }

}
