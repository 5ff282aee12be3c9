/*
 * Runs a framed request-and-reply protocol with a main board over either a USB CDC link or a
 * serial port, chosen at construction or by changeType. Each command first checks that the link is
 * open and not busy. It then sets the busy flag while holding the link object's lock, frames the
 * request with SendData, and reads one reply frame with recvData before parsing the payload. A
 * frame has two header bytes, two length bytes, a command byte, data and a one-byte sum check. A
 * reply echoes the command byte and puts a status byte after it. mErrno carries the timeout code
 * from recvData back to the commands.
 */
package com.zentevel.lxm.optosky.device;

import android.content.Context;

import com.zentevel.lxm.optosky.device.constants.DeviceLibraryErrorCode;
import com.zentevel.lxm.optosky.device.constants.DeviceLibraryTransport;
import com.zentevel.lxm.optosky.device.constants.DeviceLibraryValueConstant;
import com.zentevel.lxm.optosky.device.utils.DeviceLibraryByteUtils;
import com.zentevel.lxm.optosky.device.utils.DeviceLibraryIntegerUtils;
import com.zentevel.lxm.optosky.device.utils.DeviceLibraryLogUtils;
import com.zentevel.lxm.optosky.device.utils.DeviceLibraryStringUtils;

public class ATPMainBoard {

    String TAG = "ATPMainBoard";

    /**
     * Every command goes through this transport. Its mIsOpen and mIsBusy flags gate the commands,
     * and its monitor serialises them.
     */
    RomanMainBoardComAbstract romanMainBoardComAbstract;

    /**
     * recvData sets this to E_TIMEOUT when no complete reply arrives, and both commands return it
     * when recvData yields 0 bytes.
     */
    protected int mErrno;

    protected String mErrorDescription;

    /**
     * A CDC type string picks the USB CDC transport; any other string, null included, picks the
     * serial one. Nothing is opened here, so open() must follow.
     */
    public ATPMainBoard(Context context, String type) {

        if (DeviceLibraryValueConstant.MAINBOARD_INTERFACE_CDC.equals(type)) {
            DeviceLibraryLogUtils.LogE(TAG, "打开cdc设备");
            romanMainBoardComAbstract = new CDCDeviceBaseMainBoard(context);
        } else {
            DeviceLibraryLogUtils.LogE(TAG, "打开串口设备");
            romanMainBoardComAbstract = new SerialBaseMainBoard(context);
        }
    }

    //type 为 "MAINBOARD_INTERFACE_CDC" 时使用cdc设备，否则使用串口设备
    public void changeType(Context context, String type) {

        // Closes the current link only when it is open, so an open port is not left behind when
        // the field is replaced. The new transport starts closed and needs open().
        if (romanMainBoardComAbstract != null && romanMainBoardComAbstract.mIsOpen) {
            romanMainBoardComAbstract.close();
        }

        if (DeviceLibraryValueConstant.MAINBOARD_INTERFACE_CDC.equals(type)) {
            DeviceLibraryLogUtils.LogE(TAG, "打开cdc设备");
            romanMainBoardComAbstract = new CDCDeviceBaseMainBoard(context);
        } else {
            DeviceLibraryLogUtils.LogE(TAG, "打开串口设备");
            romanMainBoardComAbstract = new SerialBaseMainBoard(context);
        }
    }

    /**
     * Requests CCD samples starting at the given offset and fills ccdData with 16-bit values. It
     * returns 0 on success; otherwise it returns a library error code or the reply's status byte.
     * dataLen[0] grows by one for each stored sample and is not zeroed here, so callers pass it in
     * as 0 to get the sample count.
     */
    public int readCCDData(int ledWavelengthStart_Offset, int[] ccdData, int[] dataLen) {

        int ccdDataLenght = 0;

        byte[] paramIntPos;
        // Sends the offset as two bytes, high byte first, so 0x0123 becomes 0x01, 0x23 and any
        // bits above 16 are dropped.
        paramIntPos = new byte[]{(byte) (ledWavelengthStart_Offset >> 8 & 0xff), (byte) (ledWavelengthStart_Offset & 0xff)};

        // Both checks run before the lock is taken, so a second caller gets E_DEVICE_IS_BUSY at
        // once instead of waiting for the first command's reply.
        if (!romanMainBoardComAbstract.mIsOpen) {
            return DeviceLibraryErrorCode.E_DEVICE_IS_NOT_OPENED;
        }

        if (romanMainBoardComAbstract.mIsBusy) {
            return DeviceLibraryErrorCode.E_DEVICE_IS_BUSY;
        }

        LogE("setExpotime: " + DeviceLibraryByteUtils.printHexData(paramIntPos));

        int retStatus = -1;
        // Locking on the transport serialises commands against each other and against the
        // transport's own sendData, which locks the same object.
        synchronized (romanMainBoardComAbstract) {
            romanMainBoardComAbstract.mIsBusy = true;
            cleanRevData();
            byte cmd = DeviceLibraryTransport.ATP_CCD_CMD;
            if (SendData(cmd, paramIntPos) == 0) {

                LogI("readCCDData cmd ret == S_OK");

                byte[] recvData = new byte[DeviceLibraryTransport.UART_ALL_DATA_MAX];
                // Waits up to 3000 ms for one whole reply. recvDataLen counts every byte after the
                // length field: command, status, sample bytes and check byte.
                int recvDataLen = recvData(recvData, 3000);

                LogI("send readCCDData   recvDataLen :" + recvDataLen);

                // Removes the three non-sample bytes before halving. For example, a 7-byte reply
                // holds (7 - 3) / 2 = 2 samples, read from indexes 2-3 and 4-5.
                ccdDataLenght = (recvDataLen - 3) / 2;

                LogI("send readCCDData   ccdDataLenght :" + ccdDataLenght);
                if (recvDataLen > 0) {

                    if (recvData[0] == cmd) {

                        if (recvData[1] == 0x00) {

                            int j = 0;
                            for (int i = 2; i <= ccdDataLenght * 2; i += 2) {
                                // Stops early rather than run past the caller's array or the
                                // receive buffer.
                                if (j >= ccdData.length) {
                                    LogE("j:" + j + " >= receiveCCDData.length:" + ccdData.length + "错误");
                                    break;
                                }

                                if (i >= recvData.length) {
                                    LogE("i:" + i + " >= recvData.length:" + recvData.length + "错误");
                                    break;
                                }
                                // Joins two bytes high byte first and masks both, so each sample
                                // falls in 0 to 65535; for example, 0x12, 0x34 gives 0x1234 =
                                // 4660.
                                ccdData[j] = (recvData[i] << 8) & 0xFF00 | (recvData[i + 1]) & 0x00FF;
                                dataLen[0] = dataLen[0] + 1;
                                j++;
                            }
                            LogE("dataLen[0]:" + dataLen[0]);

                            retStatus = 0;

                        } else if (recvData[1] == (byte) 0xFF) {
                            // A 0xFF status is reported as E_WAIT_DATA_ERROR rather than as the
                            // raw status byte.
                            LogE("数据未准备好");
                            retStatus = DeviceLibraryErrorCode.E_WAIT_DATA_ERROR;
                        } else {
                            // Any other status byte is returned unchanged as a signed value, so
                            // 0x80 comes back as -128.
                            retStatus = recvData[1];
                            LogE("readCCDData: recvData[1] == 0x00 err  : " + Byte.toString(recvData[1]));
                        }

                    } else {
                        retStatus = DeviceLibraryErrorCode.E_INVALID_RESPONSE;
                        LogE("readCCDData: recvData[0] == " + cmd + " err");
                    }

                } else {
                    // A zero length means recvData timed out or failed, and in that case it has
                    // left E_TIMEOUT in mErrno.
                    retStatus = mErrno;
                }
            } else {
                retStatus = DeviceLibraryErrorCode.E_SEND_DATA_FAILED;
                LogE("send err");
            }
        }
        // Every path through the lock clears the busy flag, failed sends and timeouts included.
        romanMainBoardComAbstract.mIsBusy = false;
        return retStatus;
    }

    /**
     * 读出校正数据
     */
    public int sendReadCalibrationData(int[] pxCalibrationData, int waveLenNum) {
        // Reads waveLenNum 32-bit calibration values into pxCalibrationData. The array length must
        // equal waveLenNum; otherwise nothing is sent and E_INVALID_PARAMETER is returned.
        int retStatus = -1;

        if (waveLenNum != pxCalibrationData.length) {
            return DeviceLibraryErrorCode.E_INVALID_PARAMETER;
        }

        if (!romanMainBoardComAbstract.mIsOpen) {
            return DeviceLibraryErrorCode.E_DEVICE_IS_NOT_OPENED;
        }

        if (romanMainBoardComAbstract.mIsBusy) {
            return DeviceLibraryErrorCode.E_DEVICE_IS_BUSY;
        }

        synchronized (romanMainBoardComAbstract) {
            romanMainBoardComAbstract.mIsBusy = true;
            cleanRevData();

            byte cmd = DeviceLibraryTransport.ATP_READ_CALIBRATION_DATA_CMD;
            byte[] paramData = new byte[2];

            // The request always carries the same two parameter bytes, 0x00 and 0x01.
            paramData[0] = 0;
            paramData[1] = 1;

            retStatus = SendData(cmd, paramData);
            if (retStatus == 0) {

                LogI("sendReadCalibrationData cmd ret == S_OK");

                byte[] recvData = new byte[DeviceLibraryTransport.UART_ALL_DATA_MAX];
                // Allows only 1000 ms here, against 3000 ms for CCD data.
                int recvDataLen = recvData(recvData, 1000);

                LogI("sendReadCalibrationData recvDataLen :" + recvDataLen);

                if (recvDataLen > 0) {

                    byte[] upFileRecvData = new byte[recvDataLen];
                    System.arraycopy(recvData, 0, upFileRecvData, 0, recvDataLen);
                    LogI("upFileRecvData data(" + recvDataLen + "):  " + DeviceLibraryByteUtils.printHexData(upFileRecvData));

                    // Preset so that a wrong command echo or a non-zero status both end as
                    // E_INVALID_RESPONSE without each branch setting it.
                    retStatus = DeviceLibraryErrorCode.E_INVALID_RESPONSE;
                    if (recvData[0] == cmd) {

                        if (recvData[1] == 0x00) {

                            // recvDataLen also counts the checksum that ends the reply.
                            if (recvDataLen - 1 < 3 + waveLenNum * 4) {
                                retStatus = DeviceLibraryErrorCode.E_INVALID_DATA;
                                LogE("数据长度不对");
                            } else {

                                // Values start at index 3, after the command, the status and one
                                // more byte, and take four bytes each, high byte first. For
                                // example, waveLenNum = 2 needs at least 3 + 8 + 1 check byte = 12
                                // bytes, and the values come from indexes 3-6 and 7-10.
                                for (int i = 3, j = 0; i < 3 + waveLenNum * 4; i += 4, j++) {

                                    // Masking each shifted byte stops sign extension, so a byte of
                                    // 0x80 or above cannot fill the upper bits.
                                    pxCalibrationData[j] = ((recvData[i] << 24) & 0xFF000000) |
                                            ((recvData[i + 1] << 16) & 0x00FF0000) |
                                            ((recvData[i + 2] << 8) & 0x0000FF00) |
                                            ((recvData[i + 3]) & 0x0000000FF);
                                }

                                retStatus = 0;
                            }

                        } else {
                            LogE("sendReadCalibrationData: recvData[2] == 0x00 err");
                        }

                    } else {
                        LogE("sendReadCalibrationData: recvData[0] == " + cmd + " err");
                    }

                } else {
                    retStatus = mErrno;
                }
            } else {
                LogE("send err");
            }
        }
        romanMainBoardComAbstract.mIsBusy = false;

        return retStatus;
    }

    void LogE(String mes) {
        DeviceLibraryLogUtils.LogE(TAG, "" + mes);
    }

    void LogI(String mes) {
        DeviceLibraryLogUtils.LogI(TAG, "" + mes);
    }

    //USB 发送格式
    //发送格式   0xAA 0x55  长度（2位） 命令    数据    校验
    private int SendData(byte code, byte[] data) {

        // Builds one request frame and hands it to the transport, returning the transport's send
        // result.
        StringBuffer logBuf = new StringBuffer();

        //包头 + 数据长度 + 命令 + 数据 + 校验
        int sDataLen = DeviceLibraryTransport.UART_DATA_HEADER_CODE.length + DeviceLibraryTransport.UART_DATA_PACKAGE_LENGTH_BYTE_LEN + DeviceLibraryTransport.UART_DATA_CMD_BYTE_LEN + data.length + DeviceLibraryTransport.UART_DATA_CHECK_NUMBER_BYTE_LEN;

        byte[] sData = new byte[sDataLen];

        sData[0] = DeviceLibraryTransport.UART_DATA_HEADER_CODE[0];
        sData[1] = DeviceLibraryTransport.UART_DATA_HEADER_CODE[1];

        // The length field counts everything after the header. With the two header bytes, two
        // length bytes, one command byte and one check byte that these indexes assume, a two-byte
        // parameter gives an 8-byte frame with a length of 6.
        sData[2] = DeviceLibraryIntegerUtils.intToByte(sDataLen - DeviceLibraryTransport.UART_DATA_HEADER_CODE.length)[2];
        sData[3] = DeviceLibraryIntegerUtils.intToByte(sDataLen - DeviceLibraryTransport.UART_DATA_HEADER_CODE.length)[3];

        sData[4] = code;

        logBuf.append("sendDataLenght:" + sDataLen + "  data:" + DeviceLibraryIntegerUtils.intToByte(sDataLen)[2] + "  " + DeviceLibraryIntegerUtils.intToByte(sDataLen)[3]);
        logBuf.append("  cmd:" + sData[4]);

        // Data starts at index 5, right after the command byte at index 4.
        System.arraycopy(data, 0, sData, 5, data.length);//数据拷贝

        //校验
        //和校验
        byte checkSum = checkSum(sData, sData.length);
        logBuf.append("  checkSum:" + checkSum);
        // The check byte is computed before it is stored. checkSum leaves out the last slot, so
        // that slot's old zero value does not affect the sum.
        sData[sData.length - 1] = checkSum;


        LogE("SendData 参数：" + logBuf.append("  send Data:" + DeviceLibraryStringUtils.printHexString(sData, sDataLen)).toString());

        return romanMainBoardComAbstract.sendData(sData);
    }

    //接收设备传回的返回数据
    private int recvData(byte[] recvData, long timeOut_ms) {

        // Assembles one reply frame from transport reads. The parse state is kept across reads, so
        // a frame split over several chunks is still joined. It scans for the header, reads two
        // length bytes, then copies bufferLength - 2 bytes into recvData and returns that count.
        // On a timeout or an exception it sets mErrno to E_TIMEOUT and returns 0.
        long setTime = System.currentTimeMillis();

        int dataRecvIndex = 0;

        int i;
        byte[] readBuffer;

        int ret;

        boolean isComplete = false;

        byte[] lengthBytes = new byte[2];
        int lengthIndex = 0;

        int bufferLength = 0;

        int headerStatus = 0, headerIndex = 0, lengthStatus = 0;

        StringBuffer logBuf = new StringBuffer();
        logBuf.append("读取ccd数据：\n");

        long currMillis = setTime;
        while (currMillis - setTime < timeOut_ms) {
            try {

                currMillis = System.currentTimeMillis();

                int[] Len = new int[1];
                Len[0] = 0;
                readBuffer = new byte[DeviceLibraryTransport.UART_ALL_DATA_MAX];
                ret = romanMainBoardComAbstract.recvData(readBuffer, Len);


                String string = "Read " + Len[0] + " bytes: " + DeviceLibraryStringUtils.printHexString(readBuffer, Len[0]) + "\n\n";
                LogE(string);
                logBuf.append(string);

                // Sleeps 10 ms only when a read brings nothing, so data arriving steadily is read
                // back to back.
                if (ret == 0 && Len[0] > 0) {

                    //先匹配包头，再读2字节长度，之后为数据
                    for (i = 0; i < Len[0]; i++) {
                        //字节头
                        if (headerStatus == 0) {

                            // Header bytes must match in order, and a mismatch restarts matching
                            // from the first header byte.
                            if (DeviceLibraryTransport.UART_DATA_HEADER_CODE[headerIndex] == readBuffer[i]) {
                                headerIndex++;

                                if (headerIndex == DeviceLibraryTransport.UART_DATA_HEADER_CODE.length) {

                                    LogE("头部2字节 匹配成功");
                                    //匹配成功
                                    headerStatus = 1;
                                    continue;
                                }

                            } else {
                                headerIndex = 0;
                            }
                        }

                        //字节长度
                        if (headerStatus == 1 && lengthStatus == 0) {
                            LogE("_tempRecvData[" + i + "] : " + readBuffer[i]);
                            lengthBytes[lengthIndex] = readBuffer[i];
                            if (++lengthIndex >= 2) {
                                // The two bytes after the header form the length, high byte first,
                                // so 0x00, 0x07 gives a bufferLength of 7.
                                bufferLength = (lengthBytes[1] & 0xFF) | (lengthBytes[0] & 0xFF) << 8;
                                LogE("bufferLength:" + bufferLength);
                                lengthStatus = 1;
                                continue;
                            }

                        }

                        // The length field counts its own two bytes, so the body is bufferLength -
                        // 2 bytes, which is 5 bytes for a length of 7.
                        if (headerStatus == 1 && lengthStatus == 1) {

                            // recvData must hold at least bufferLength - 2 bytes; both commands
                            // pass UART_ALL_DATA_MAX bytes.
                            recvData[dataRecvIndex++] = readBuffer[i];

                            if (dataRecvIndex == bufferLength - 2) {
                                isComplete = true;
                                break;
                            }

                        }
                    }

                    if (isComplete) {

                        byte[] tempRecvData = new byte[bufferLength];

                        System.arraycopy(recvData, 0, tempRecvData, 0, dataRecvIndex);//接收数据拷贝

                        LogE("RecvData: " + DeviceLibraryStringUtils.printHexString(tempRecvData, bufferLength));

                        // readCCDData and sendReadCalibrationData treat this count as recvDataLen.
                        return bufferLength - 2;
                    }

                } else {
                    Thread.sleep(10);
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }

        LogE("超时接收");

        mErrno = DeviceLibraryErrorCode.E_TIMEOUT;
        // Returning 0 instead of a negative code lets callers test recvDataLen > 0 and fall back
        // to mErrno.
        return 0;
    }

    /**
     * Adds the bytes from index 2 up to, but not including, the last one, which leaves out the
     * header and the check slot, and keeps the low 8 bits. Signed bytes give the same low 8 bits
     * as unsigned ones; for example, 0x00 0x06 0x10 0x00 0x01 sums to 0x17. A len greater than the
     * buffer length gives 0.
     */
    public byte checkSum(byte[] buff, int len) {
        if (buff.length < len) {
            return 0;
        }

        int checksum = 0;
        for (int i = 2; i < len - 1; i++) {
            checksum += buff[i];
        }
        return (byte) (checksum & 0xFF);
    }

    private void cleanRevData() {
    }


    public int close() {
        return romanMainBoardComAbstract.close();
    }

    /**
     * Returns false while no transport exists; otherwise it reports the transport's own open flag.
     */
    public boolean ismIsOpen() {
        if (romanMainBoardComAbstract != null) {

            return romanMainBoardComAbstract.mIsOpen;
        } else {
            return false;
        }
    }

    public int open() {
        return romanMainBoardComAbstract.open();
    }

    public void setPort(String port) {
        if (romanMainBoardComAbstract != null) {
            romanMainBoardComAbstract.setPort(port);
        }
    }
}
