/*
 * Drives a main board over either a CDC or a serial transport. It frames a one-byte command with a
 * payload, sends it, and parses the single reply frame that comes back. Most public command
 * methods follow the same path: check the transport's open and busy flags, lock on the transport
 * object and mark it busy, then call SendData to write header, length, command, payload and
 * checksum. They then call recvData, which polls the transport until a whole reply frame arrives
 * or the timeout runs out, and decode the reply into caller-supplied arrays or buffers. Replies
 * begin with an echo of the command byte, usually followed by a status byte where zero means
 * success. mErrno carries the timeout code from recvData back to the caller, and open must succeed
 * before the checked commands, which otherwise return E_DEVICE_IS_NOT_OPENED.
 */
package com.zentevel.lxm.optosky.device;

import android.content.Context;
import android.os.SystemClock;

import com.zentevel.lxm.optosky.device.constants.DeviceLibraryErrorCode;
import com.zentevel.lxm.optosky.device.constants.DeviceLibraryTransport;
import com.zentevel.lxm.optosky.device.constants.DeviceLibraryValueConstant;
import com.zentevel.lxm.optosky.device.utils.DeviceLibraryByteUtils;
import com.zentevel.lxm.optosky.device.utils.DeviceLibraryIntegerUtils;
import com.zentevel.lxm.optosky.device.utils.DeviceLibraryLogUtils;
import com.zentevel.lxm.optosky.device.utils.DeviceLibraryStringUtils;

import java.io.UnsupportedEncodingException;

/**
 * Holds one transport at a time, which changeType can swap, and every command method synchronizes
 * on whichever transport object is current when it enters the lock.
 */
public class RomanMainBoard {

    /**
     * Log tag passed with every message from LogE and LogI.
     */
    String TAG = "RomanMainBoard";

    /**
     * Assigned only by recvData, to E_TIMEOUT, and never reset here, so callers read it right
     * after a zero-length receive to report why no reply came.
     */
    protected int mErrno;          //    错误代码
    protected String mErrorDescription; //    对应 errno 的错误描述介绍

    /**
     * Transport chosen by the constructor or changeType. Its mIsOpen and mIsBusy flags gate the
     * commands, and its monitor keeps two send-and-receive exchanges from interleaving on the
     * wire.
     */
    RomanMainBoardComAbstract romanMainBoardComAbstract;

    /**
     * Any type other than the CDC constant, null included, selects the serial transport, because
     * equals is called on the constant. The transport is only constructed here, so open must be
     * called before the checked commands.
     */
    public RomanMainBoard(Context context, String type) {
        if(DeviceLibraryValueConstant.MAINBOARD_INTERFACE_CDC.equals(type)) {
            DeviceLibraryLogUtils.LogE(TAG, "打开cdc设备");
            romanMainBoardComAbstract = new CDCDeviceBaseMainBoard(context);
        }else{
            DeviceLibraryLogUtils.LogE(TAG, "打开串口设备");
            romanMainBoardComAbstract = new SerialBaseMainBoard(context);
        }
    }

    /*外部发送数据的入口*/
    private int SendData(byte cmd, byte[] data) {
        //UART Head 2个字节 ： AA 55
        //sendDataLenght 2个字节， 高字节在前, 含校验
        //cmd 1个字节
        //checkSum 1个字节
        StringBuffer buffer = new StringBuffer();
        // Total frame size is header + length field + command byte + payload + checksum. With the
        // two-byte header and two-byte length field the layout comment describes, a one-byte
        // payload gives 2 + 2 + 1 + 1 + 1 = 7 bytes. The fixed indexes 2 to 5 below assume those
        // widths.
        int sendDataLenght = DeviceLibraryTransport.UART_DATA_HEADER_CODE.length + DeviceLibraryTransport.UART_DATA_PACKAGE_LENGTH_BYTE_LEN + DeviceLibraryTransport.UART_DATA_CMD_BYTE_LEN + data.length + DeviceLibraryTransport.UART_DATA_CHECK_NUMBER_BYTE_LEN;
        // A new array is zero-filled, so the checksum slot holds 0 until it is written at the end.
        byte[] sendData = new byte[sendDataLenght];
        // The same two header bytes that recvData matches replies against.
        sendData[0] = DeviceLibraryTransport.UART_DATA_HEADER_CODE[0];
        sendData[1] = DeviceLibraryTransport.UART_DATA_HEADER_CODE[1];

        // The length field counts everything after the header, checksum included: 7 - 2 = 5 for
        // the example above. Elements 2 and 3 of the array intToByte returns fill it, high byte
        // first per the layout comment.
        sendData[2] = DeviceLibraryIntegerUtils.intToByte(sendDataLenght - DeviceLibraryTransport.UART_DATA_HEADER_CODE.length)[2];
        sendData[3] = DeviceLibraryIntegerUtils.intToByte(sendDataLenght - DeviceLibraryTransport.UART_DATA_HEADER_CODE.length)[3];

        sendData[4] = cmd;//00,cmd 一个字节

        buffer.append("sendDataLenght:" + sendDataLenght + "  " + "data:" + DeviceLibraryIntegerUtils.intToByte(sendDataLenght)[2] + "  " + DeviceLibraryIntegerUtils.intToByte(sendDataLenght)[3])
                .append("  cmd:" + cmd);
        System.arraycopy(data, 0, sendData, 5, data.length);//数据从第6个字节开始写入sendData

        //校验和   校验和:第1个字节DATA0 至倒数第2个字节 的累加结果 即：sum((DATA0+…DATA(n-1))) [不包括校验字节本身]
        byte checkSumbyte = checkSum(sendData, sendData.length);

        buffer.append("  checkSum:" + checkSumbyte);
        // The checksum is written only after checkSum runs. The sum loop stops before the last
        // index, so the zero placeholder never enters it.
        sendData[sendData.length - 1] = checkSumbyte;

        LogE("SendData 参数：" + buffer.append("  send Data:" + DeviceLibraryStringUtils.printHexString(sendData, sendDataLenght)).toString());
        // Returns the transport's send result unchanged. Callers treat 0 as sent and only then go
        // on to recvData.
        return romanMainBoardComAbstract.sendData(sendData);
    }
    /*返回数据之前解析帧头匹配之后开始向recvData写数据*/

    private int recvData(byte[] recvData, long outTimeMS) {
        // Collects one reply frame body into recvData, polling the transport until outTimeMS
        // elapses. All parsing state lives in these locals, so a frame split across several reads
        // is stitched together within one call. Bytes left in a read after the frame completes are
        // dropped when the method returns.
        long startTime = System.currentTimeMillis();

        // Receives the two length bytes that follow the header, high byte first.
        byte[] lengthBytes = new byte[2];

        int headerIndex = 0;
        int lengthIndex = 0;
        boolean headerMatched = false;
        boolean lengthMatched = false;
        int bufferLength = 0;
        int recvIndex = 0;

        StringBuffer dataString = new StringBuffer();
        long currMillis = startTime;
        dataString.append("读取ccd数据：\n");
        // The deadline is checked before each read, so a timeout of 0 skips reading and reports
        // E_TIMEOUT. A read already in progress is not cut short, so a call can run past outTimeMS
        // by as long as that read blocks.
        while ((currMillis - startTime) < outTimeMS) {
            currMillis = System.currentTimeMillis();
            try {
                byte[] readBuffer = new byte[DeviceLibraryTransport.UART_ALL_DATA_MAX];
                int[] recvlen = new int[1];
                // recvlen[0] reports how many bytes landed in readBuffer. A nonzero code or an
                // empty read sends control to the 10 ms sleep below.
                int code = romanMainBoardComAbstract.recvData(readBuffer, recvlen);

                String temp = "Read " + recvlen[0] + " bytes: " + DeviceLibraryStringUtils.printHexString(readBuffer, recvlen[0]) + "\n\n";
                LogE(temp);
                dataString.append(temp);

                // Each byte feeds at most one stage. The continue statements keep the byte that
                // completes the header or the length from also being taken as the first byte of
                // the next stage.
                if (code == 0 && recvlen[0] > 0) {
                    for (int i = 0; i < recvlen[0]; i++) {
                        //匹配帧头
                        if (!headerMatched) {
                            // The header is matched against the same shared constant SendData
                            // writes. On a mismatch headerIndex goes back to 0 and scanning moves
                            // on to the next byte.
                            if (DeviceLibraryTransport.UART_DATA_HEADER_CODE[headerIndex] == readBuffer[i]) {
                                headerIndex++;
                                if (headerIndex == DeviceLibraryTransport.UART_DATA_HEADER_CODE.length) {
                                    LogE("头部2字节 匹配成功");
                                    headerMatched = true;
                                    continue;
                                }
                            } else {
                                headerIndex = 0;//头部字节匹配失败 重新匹配后继续
                            }
                        }

                        //匹配帧长度
                        if (headerMatched && !lengthMatched) {
                            LogE("_tempRecvData[" + i + "] : " + readBuffer[i]);
                            lengthBytes[lengthIndex] = readBuffer[i];
                            lengthIndex++;
                            // Two bytes complete the length field, after which every further byte
                            // is treated as body.
                            if (lengthIndex >= lengthBytes.length) {
                                //计算帧长度
                                bufferLength = (int) (lengthBytes[0] & 0xffL) << 8 | (int) (lengthBytes[1] & 0xffL);
                                LogE("bufferLength:" + bufferLength);
                                lengthMatched = true;
                                continue;
                            }
                        }
                        //匹配帧正文
                        if (headerMatched && lengthMatched) {
                            // recvData is filled from index 0, so callers find the command echo at
                            // [0], for most commands the status at [1], and the checksum as the
                            // last byte copied. The caller's array must hold bufferLength - 2
                            // bytes, and every caller here passes one of UART_ALL_DATA_MAX.
                            recvData[recvIndex] = readBuffer[i];
                            recvIndex++;
                            // With bufferLength 5 the frame is complete after 3 body bytes, and 3
                            // is returned.
                            if (recvIndex == bufferLength - 2) {
                                // _tempdata only feeds the log line below, and its bytes past
                                // recvIndex stay zero.
                                byte[] _tempdata = new byte[bufferLength];
                                System.arraycopy(recvData, 0, _tempdata, 0, recvIndex);
                                LogE("RecvData: " + DeviceLibraryStringUtils.printHexString(_tempdata, bufferLength));
                                return bufferLength - 2;
                            }
                        }
                    }
                } else {
                    // Backs off 10 ms when nothing arrived or the transport reported an error,
                    // instead of looping without pause.
                    Thread.sleep(10);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, including an interrupt during the sleep, ends polling and falls
                // through to the timeout result. Callers therefore see E_TIMEOUT in that case too.
                break;
            }

        }
        LogE("超时接收");
        // Zero together with mErrno is how callers recognise a timeout: each returns mErrno when
        // the length is not positive.
        mErrno = DeviceLibraryErrorCode.E_TIMEOUT;
        return 0; //timeout
    }




    void LogE(String str) {
        // The empty-string concatenation turns a null argument into the text null instead of
        // passing null to the logger.
        DeviceLibraryLogUtils.LogE(TAG, "" + str);
    }

    void LogI(String str) {
        DeviceLibraryLogUtils.LogI(TAG, "" + str);
    }

    /*切换修改*/
    public void changeType(Context context, String type) {
        // Closes the current transport first if it is open, so its port is released before the
        // field is replaced. The replacement is only constructed here, so open must be called on
        // this object again.
        if (romanMainBoardComAbstract != null) {
            if (romanMainBoardComAbstract.mIsOpen) {
                romanMainBoardComAbstract.close();
            }
        }
        // Uses the same selection rule as the constructor: only the CDC constant picks the CDC
        // transport.
        if(DeviceLibraryValueConstant.MAINBOARD_INTERFACE_CDC.equals(type)) {
            DeviceLibraryLogUtils.LogE(TAG, "打开cdc设备");
            romanMainBoardComAbstract = new CDCDeviceBaseMainBoard(context);
        }else{
            DeviceLibraryLogUtils.LogE(TAG, "打开串口设备");
            romanMainBoardComAbstract = new SerialBaseMainBoard(context);
        }
    }

    /**
     * Adds bytes from index 2 up to Dlen - 2, skipping the header and the final checksum slot, and
     * keeps the low 8 bits. Signed byte values still give the right low byte, because adding
     * multiples of 256 cannot change it. Example: length 00 05, command 10 and payload 01 sum to
     * 0x16. If Dlen exceeds the array length, it returns 0 instead of reading out of bounds.
     */
    public byte checkSum(byte[] data, int Dlen) {
        if (data.length < Dlen) {
            return 0;
        }
        int iSum = 0;
        for (int i = 2; i < Dlen - 1; i++) {
            iSum = iSum + data[i];//DATA0至倒数第2个字节累加
        }
        return (byte) (iSum & 0xff);//取低8位
    }

    public int close() {
        return romanMainBoardComAbstract.close();
    }


    /**
     * Sends the low byte of controlBuzzer as a one-byte payload. It succeeds only when the reply
     * echoes the buzzer command with status 0. The open and busy checks run first, so a closed or
     * occupied transport returns at once without taking the lock.
     */
    public int controlBuzzer(int controlBuzzer) {
        if (!romanMainBoardComAbstract.mIsOpen) {
            return DeviceLibraryErrorCode.E_DEVICE_IS_NOT_OPENED;
        }

        if (romanMainBoardComAbstract.mIsBusy) {
            return DeviceLibraryErrorCode.E_DEVICE_IS_BUSY;
        }

        //发送数据
        byte[] sendData = new byte[1];
        // The cast keeps only the low 8 bits, so 257 is sent as 1.
        sendData[0] = (byte) controlBuzzer;

        // The lock together with mIsBusy keeps this reply from being consumed by another command.
        // mIsBusy is cleared on the normal path just before the return.
        synchronized (romanMainBoardComAbstract) {
            int result = -1;

            romanMainBoardComAbstract.mIsBusy = true;

            cleanRevData();
            result = SendData(DeviceLibraryTransport.ROMAN_ACTION_BUZZER_CMD, sendData);

            if (result == 0) {
                LogI("openBuzzer cmd ret == S_OK");
                //发送后返回数据判断
                byte[] recvBuffer = new byte[DeviceLibraryTransport.UART_ALL_DATA_MAX];      //这里使用8000，接收够数据，这里应该注意
                // Allows one second for a reply; a zero result leaves E_TIMEOUT in mErrno.
                int recvDataLen = recvData(recvBuffer, 1000); //这里写1秒

                LogI("send openBuzzer   recvDataLen :" + recvDataLen);

                if (recvDataLen > 0) {
                    byte[] upFileRecvData = new byte[recvDataLen];
                    System.arraycopy(recvBuffer, 0, upFileRecvData, 0, recvDataLen);
                    LogI("upFileRecvData data(" + recvDataLen + "):  " + DeviceLibraryByteUtils.printHexData(upFileRecvData));


                    // Index 0 of the reply body must be the echoed command and index 1 a zero
                    // status. Any other reply yields E_INVALID_RESPONSE.
                    if (recvBuffer[0] == DeviceLibraryTransport.ROMAN_ACTION_BUZZER_CMD) {  //直接是我们发送指令的反射数据
                        if (recvBuffer[1] != (byte) 0x00) {
                            LogE("sendReadCalibrationData: recvData[1] == 0x00 err");

                            result = DeviceLibraryErrorCode.E_INVALID_RESPONSE;
                        } else { //mErrno ==0 S_OK
                            result = 0;
                        }
                    } else {
                        LogE("sendReadCalibrationData: recvData[0] == " + DeviceLibraryTransport.ROMAN_ACTION_BUZZER_CMD + " err");
                        result = DeviceLibraryErrorCode.E_INVALID_RESPONSE;
                    }
                } else {
                    // No reply arrived in time, so the code recvData stored is passed on.
                    result = mErrno;
                }

            } else {
                // result still holds the transport's nonzero send code, and that is what the
                // caller receives.
                LogE("send err");
            }
            romanMainBoardComAbstract.mIsBusy = false;
            return result;
        }

    }

    /**
     * Uses the same exchange as controlBuzzer with the TEC command: the payload is the low 8 bits
     * of controlTEC, and success requires an echoed command with zero status.
     */
    public int controlTEC(int controlTEC) {
        if (!romanMainBoardComAbstract.mIsOpen) {
            return DeviceLibraryErrorCode.E_DEVICE_IS_NOT_OPENED;
        }

        if (romanMainBoardComAbstract.mIsBusy) {
            return DeviceLibraryErrorCode.E_DEVICE_IS_BUSY;
        }

        //发送数据
        byte[] sendData = new byte[1];
        sendData[0] = (byte) controlTEC;

        synchronized (romanMainBoardComAbstract) {
            int result = -1;

            romanMainBoardComAbstract.mIsBusy = true;

            cleanRevData();
            result = SendData(DeviceLibraryTransport.ROMAN_SET_TEC_CMD, sendData);

            if (result == 0) {
                LogI("controlTEC cmd ret == S_OK");
                //发送后返回数据判断
                byte[] recvBuffer = new byte[DeviceLibraryTransport.UART_ALL_DATA_MAX];      //这里使用8000，接收够数据，这里应该注意
                int recvDataLen = recvData(recvBuffer, 1000); //这里写1秒

                LogI("send controlTEC   recvDataLen :" + recvDataLen);

                if (recvDataLen > 0) {
                    byte[] upFileRecvData = new byte[recvDataLen];
                    System.arraycopy(recvBuffer, 0, upFileRecvData, 0, recvDataLen);
                    LogI("upFileRecvData data(" + recvDataLen + "):  " + DeviceLibraryByteUtils.printHexData(upFileRecvData));


                    if (recvBuffer[0] == DeviceLibraryTransport.ROMAN_SET_TEC_CMD) {  //直接是我们发送指令的反射数据
                        if (recvBuffer[1] != (byte) 0x00) {
                            LogE("sendRead controlTEC: recvData[1] == 0x00 err");

                            result = DeviceLibraryErrorCode.E_INVALID_RESPONSE;
                        } else { //mErrno ==0 S_OK
                            result = 0;
                        }
                    } else {
                        LogE("sendRead controlTEC: recvData[0] == " + DeviceLibraryTransport.ROMAN_SET_TEC_CMD + " err");
                        result = DeviceLibraryErrorCode.E_INVALID_RESPONSE;
                    }
                } else {
                    result = mErrno;
                }

            } else {
                LogE("send err");
            }
            romanMainBoardComAbstract.mIsBusy = false;
            return result;
        }

    }


    /**
     * 读取设备类型，结果追加到 deviceType
     */
    public int getDeviceType(StringBuffer deviceType) {

        // The payload is empty. Unlike most commands here, this one skips the open and busy checks
        // and goes straight to the lock, so a concurrent caller waits on the lock instead of
        // getting E_DEVICE_IS_BUSY.
        byte[] sendData = new byte[0];

        byte cmd = DeviceLibraryTransport.ROMAN_READ_DEVCIE_CMD;

        synchronized (romanMainBoardComAbstract) {
            int result = -1;

            romanMainBoardComAbstract.mIsBusy = true;

            cleanRevData();
            result = SendData(cmd, sendData);

            if (result == 0) {
                LogI("sendReadCalibrationData cmd ret == S_OK");
                //发送后返回数据判断
                byte[] recvBuffer = new byte[DeviceLibraryTransport.UART_ALL_DATA_MAX];      //这里使用8000，接收够数据，这里应该注意
                int recvDataLen = recvData(recvBuffer, 1000); //这里写1秒

                LogI("sendReadCalibrationData recvDataLen :" + recvDataLen);

                if (recvDataLen > 0) {

                    byte[] upFileRecvData = new byte[recvDataLen];
                    System.arraycopy(recvBuffer, 0, upFileRecvData, 0, recvDataLen);
                    LogI("upFileRecvData data(" + recvDataLen + "):  " + DeviceLibraryByteUtils.printHexData(upFileRecvData));


                    // The status byte is not examined here. On an echoed command, reply bytes 1 to
                    // 7 are taken as the device type text.
                    if (recvBuffer[0] == cmd) {  //直接是我们发送指令的反射数据

                        byte[] snData = new byte[7];
                        int m = 0;
                        // m runs one ahead of i, so snData[0..6] come from recvBuffer[1..7].
                        for (int i = 0; i < snData.length; i++) {
                            m++;
                            snData[i] = recvBuffer[m];
                        }

                        String deviceTypeStr = null;
                        try {
                            // Every Java platform supports US-ASCII, which this charset name
                            // refers to, so the exception branch maps to E_INVALID_RESPONSE only
                            // as a fallback.
                            deviceTypeStr = new String(snData, "ASCII");
                            // The text is appended rather than replacing the contents, so pass an
                            // empty buffer to get only this read.
                            deviceType.append(deviceTypeStr);
                            result = 0;
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            result = DeviceLibraryErrorCode.E_INVALID_RESPONSE;
                        }

                    } else {
                        LogE("sendReadCalibrationData: recvData[0] == " + cmd + " err");
                        result = DeviceLibraryErrorCode.E_INVALID_RESPONSE;
                    }
                } else {
                    result = mErrno;
                }

            } else {
                LogE("send err");
            }
            romanMainBoardComAbstract.mIsBusy = false;
            return result;
        }

    }

    /**
     * 读取序列号，结果追加到 sn
     */
    public int getSn(StringBuffer sn) {

        byte[] sendData = new byte[0];

        // Follows the same flow as getDeviceType, also without open or busy checks, but reads 11
        // characters instead of 7.
        byte cmd = DeviceLibraryTransport.ROMAN_READ_SN_CMD;

        synchronized (romanMainBoardComAbstract) {
            int result = -1;

            romanMainBoardComAbstract.mIsBusy = true;

            cleanRevData();
            result = SendData(cmd, sendData);

            if (result == 0) {
                LogI("sendReadCalibrationData cmd ret == S_OK");
                //发送后返回数据判断
                byte[] recvBuffer = new byte[DeviceLibraryTransport.UART_ALL_DATA_MAX];      //这里使用8000，接收够数据，这里应该注意
                int recvDataLen = recvData(recvBuffer, 1000); //这里写1秒

                LogI("sendReadCalibrationData recvDataLen :" + recvDataLen);

                if (recvDataLen > 0) {

                    byte[] upFileRecvData = new byte[recvDataLen];
                    System.arraycopy(recvBuffer, 0, upFileRecvData, 0, recvDataLen);
                    LogI("upFileRecvData data(" + recvDataLen + "):  " + DeviceLibraryByteUtils.printHexData(upFileRecvData));


                    if (recvBuffer[0] == cmd) {  //直接是我们发送指令的反射数据

                        // Reply bytes 1 to 11 form the serial number. If the reply is shorter, the
                        // trailing characters come from the zero-filled rest of recvBuffer.
                        byte[] snData = new byte[11];
                        int m = 0;
                        for (int i = 0; i < snData.length; i++) {
                            m++;
                            snData[i] = recvBuffer[m];
                        }

                        String snStr = null;
                        try {
                            snStr = new String(snData, "ASCII");
                            sn.append(snStr);
                            result = 0;
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            result = DeviceLibraryErrorCode.E_INVALID_RESPONSE;
                        }

                    } else {
                        LogE("sendReadCalibrationData: recvData[0] == " + cmd + " err");
                        result = DeviceLibraryErrorCode.E_INVALID_RESPONSE;
                    }
                } else {
                    result = mErrno;
                }

            } else {
                LogE("send err");
            }
            romanMainBoardComAbstract.mIsBusy = false;
            return result;
        }

    }


    /**
     * Returns false when no transport exists, instead of dereferencing null.
     */
    public boolean ismIsOpen() {
        if (romanMainBoardComAbstract != null)
            return romanMainBoardComAbstract.mIsOpen;
        else
            return false;
    }

    public int open() {
        return romanMainBoardComAbstract.open();
    }

    /**
     * The payload is empty. Success requires the echoed alarm command with status 0.
     */
    public int openAlarm() {
        if (!romanMainBoardComAbstract.mIsOpen) {
            return DeviceLibraryErrorCode.E_DEVICE_IS_NOT_OPENED;
        }

        if (romanMainBoardComAbstract.mIsBusy) {
            return DeviceLibraryErrorCode.E_DEVICE_IS_BUSY;
        }

        //发送数据
        byte[] sendData = new byte[0];

        synchronized (romanMainBoardComAbstract) {
            int result = -1;

            romanMainBoardComAbstract.mIsBusy = true;

            cleanRevData();
            result = SendData(DeviceLibraryTransport.ROMAN_ACTION_ALARM_CMD, sendData);

            if (result == 0) {
                LogI("openAlarm cmd ret == S_OK");
                //发送后返回数据判断
                byte[] recvBuffer = new byte[DeviceLibraryTransport.UART_ALL_DATA_MAX];      //这里使用8000，接收够数据，这里应该注意
                int recvDataLen = recvData(recvBuffer, 1000); //这里写1秒

                LogI("send openAlarm   recvDataLen :" + recvDataLen);

                if (recvDataLen > 0) {
                    byte[] upFileRecvData = new byte[recvDataLen];
                    System.arraycopy(recvBuffer, 0, upFileRecvData, 0, recvDataLen);
                    LogI("upFileRecvData data(" + recvDataLen + "):  " + DeviceLibraryByteUtils.printHexData(upFileRecvData));


                    if (recvBuffer[0] == DeviceLibraryTransport.ROMAN_ACTION_ALARM_CMD) {  //直接是我们发送指令的反射数据
                        if (recvBuffer[1] != (byte) 0x00) {
                            LogE("openAlarm: recvData[1] == 0x00 err");

                            result = DeviceLibraryErrorCode.E_INVALID_RESPONSE;
                        } else { //mErrno ==0 S_OK
                            result = 0;
                        }
                    } else {
                        LogE("openAlarm: recvData[0] == " + DeviceLibraryTransport.ROMAN_ACTION_ALARM_CMD + " err");
                        result = DeviceLibraryErrorCode.E_INVALID_RESPONSE;
                    }
                } else {
                    result = mErrno;
                }

            } else {
                LogE("send err");
            }
            romanMainBoardComAbstract.mIsBusy = false;
            return result;
        }

    }

    /**
     * Only value 2 sends payload 1. Every other value, 1 and 0 included, sends 0.
     */
    public int openCCDScan(int value) {
        if (!romanMainBoardComAbstract.mIsOpen) {
            return DeviceLibraryErrorCode.E_DEVICE_IS_NOT_OPENED;
        }

        if (romanMainBoardComAbstract.mIsBusy) {
            return DeviceLibraryErrorCode.E_DEVICE_IS_BUSY;
        }

        //发送数据判断
        byte[] sendData = new byte[1];
        if (value == 2) {
            sendData[0] = (byte) 1;
        } else {
            sendData[0] = (byte) 0;
        }
        LogE("openCCDScan: " + DeviceLibraryByteUtils.printHexData(sendData));
        synchronized (romanMainBoardComAbstract) {
            int result = -1;

            romanMainBoardComAbstract.mIsBusy = true;

            cleanRevData();
            result = SendData(DeviceLibraryTransport.ROMAN_OPEN_CCD_SCAN_CMD, sendData);

            if (result == 0) {
                LogI("openCCDScan cmd ret == S_OK");
                //发送后返回数据判断
                byte[] recvBuffer = new byte[DeviceLibraryTransport.UART_ALL_DATA_MAX];      //这里使用8000，接收够数据，这里应该注意
                int recvDataLen = recvData(recvBuffer, 1000); //这里写1秒

                LogI("send openCCDScan   recvDataLen :" + recvDataLen);

                if (recvDataLen > 0) {
                    byte[] upFileRecvData = new byte[recvDataLen];
                    System.arraycopy(recvBuffer, 0, upFileRecvData, 0, recvDataLen);
                    LogI("openCCDScan data(" + recvDataLen + "):  " + DeviceLibraryByteUtils.printHexData(upFileRecvData));


                    if (recvBuffer[0] == DeviceLibraryTransport.ROMAN_OPEN_CCD_SCAN_CMD) {  //直接是我们发送指令的反射数据
                        if (recvBuffer[1] != (byte) 0x00) {
                            LogE("openCCDScan: recvData[1] == 0x00 err");

                            result = DeviceLibraryErrorCode.E_INVALID_RESPONSE;
                        } else { //mErrno ==0 S_OK
                            result = 0;
                        }
                    } else {
                        LogE("openCCDScan: recvData[0] == " + DeviceLibraryTransport.ROMAN_OPEN_CCD_SCAN_CMD + " err");
                        result = DeviceLibraryErrorCode.E_INVALID_RESPONSE;
                    }
                } else {
                    result = mErrno;
                }

            } else {
                LogE("send err");
            }
            romanMainBoardComAbstract.mIsBusy = false;
            return result;
        }

    }

    /**
     * Fetches one CCD frame as 16-bit points into receiveCCDData and adds the number stored to
     * dataLen[0]. The caller must zero dataLen[0] first, and waitGetCCDData does so before each
     * attempt.
     */
    public int readCCDData(int[] receiveCCDData, int[] dataLen) {
        if (!romanMainBoardComAbstract.mIsOpen) {
            return DeviceLibraryErrorCode.E_DEVICE_IS_NOT_OPENED;
        }

        if (romanMainBoardComAbstract.mIsBusy) {
            return DeviceLibraryErrorCode.E_DEVICE_IS_BUSY;
        }

        //发送数据
        byte[] sendData = new byte[0];

        synchronized (romanMainBoardComAbstract) {
            int result = -1;

            romanMainBoardComAbstract.mIsBusy = true;

            cleanRevData();
            result = SendData(DeviceLibraryTransport.ROMAN_READ_CCD_DATA_CMD, sendData);

            if (result == 0) {
                LogI("readCCDData cmd ret == S_OK");
                //发送后返回数据判断
                byte[] recvBuffer = new byte[DeviceLibraryTransport.UART_ALL_DATA_MAX];      //这里使用8000，接收够数据，这里应该注意
                // This is the only command with a three-second receive window; the others wait one
                // second.
                int recvDataLen = recvData(recvBuffer, 3000); //这里写3秒

                LogI("send readCCDData   recvDataLen :" + recvDataLen);

                // The reply body is command, status, two-byte points, then checksum, hence (len -
                // 3) / 2: a 7-byte body holds 2 points. On a timeout this is (0 - 3) / 2 = -1, but
                // it is only logged, because the branch below requires a positive length.
                int ccdDataLenght = (recvDataLen - 3) / 2;//数据是两个字节表示一个数据点

                LogI("send readCCDData   ccdDataLenght :" + ccdDataLenght);

                if (recvDataLen > 0) {

                    if (recvBuffer[0] == DeviceLibraryTransport.ROMAN_READ_CCD_DATA_CMD) {  //直接是我们发送指令的反射数据
                        if (recvBuffer[1] != (byte) 0x00) {
                            // Status 0xFF means the data is not ready and maps to
                            // E_WAIT_DATA_ERROR, which waitGetCCDData treats as a retry. Any other
                            // nonzero status is returned as the raw signed byte, so 0x80 comes
                            // back as -128.
                            if (recvBuffer[1] == (byte) 0xFF) {
                                LogE("数据未准备好");
                                result = DeviceLibraryErrorCode.E_WAIT_DATA_ERROR;
                            } else {
                                LogE("readCCDData: recvData[1] == 0x00 err  : " + Byte.toString(recvBuffer[1]));
                                result = recvBuffer[1];
                            }

                        } else { //mErrno ==0 S_OK

                            int j = 0;
                            // i walks the even offsets 2, 4, ... up to ccdDataLenght * 2, pairing
                            // [i] and [i+1] high byte first. For a 7-byte body that is [2,3] and
                            // [4,5], leaving [6] for the checksum.
                            for (int i = 2; i <= ccdDataLenght * 2; i += 2) {
                                // Stops early once the caller's array is full, yet still returns
                                // 0, with dataLen[0] equal to the number of points stored.
                                if (j >= receiveCCDData.length) {
                                    LogE("j:" + j + " >= receiveCCDData.length:" + receiveCCDData.length + "错误");
                                    break;
                                }
                                if (i >= recvBuffer.length) {
                                    LogE("i:" + i + " >= recvData.length:" + recvBuffer.length + "错误");
                                    break;
                                }
                                // The masks undo sign extension, so bytes 01 F4 give 500.
                                receiveCCDData[j] = (((recvBuffer[i] << 8) & 0xFF00) | (recvBuffer[i + 1] & 0xFF));
                                dataLen[0]++;
                                j++;

                            }
                            LogE("dataLen[0]:" + dataLen[0]);
                            result = 0;
                        }
                    } else {
                        LogE("readCCDData: recvData[0] == " + DeviceLibraryTransport.ROMAN_READ_CCD_DATA_CMD + " err");
                        result = DeviceLibraryErrorCode.E_INVALID_RESPONSE;
                    }
                } else {
                    result = mErrno;
                }

            } else {
                LogE("send err");
                // Unlike most commands here, a failed send is reported as E_SEND_DATA_FAILED
                // rather than as the transport's code.
                result = DeviceLibraryErrorCode.E_SEND_DATA_FAILED;
            }
            romanMainBoardComAbstract.mIsBusy = false;
            return result;
        }

    }

    /**
     * Sends two zero bytes and parses the reply text between the status position and the checksum
     * into temperature[0].
     */
    public int readCCDTemperature(float[] temperature) {
        if (!romanMainBoardComAbstract.mIsOpen) {
            return DeviceLibraryErrorCode.E_DEVICE_IS_NOT_OPENED;
        }

        if (romanMainBoardComAbstract.mIsBusy) {
            return DeviceLibraryErrorCode.E_DEVICE_IS_BUSY;
        }

        byte[] sendData = new byte[2];

        synchronized (romanMainBoardComAbstract) {
            int result = -1;

            romanMainBoardComAbstract.mIsBusy = true;

            cleanRevData();
            result = SendData(DeviceLibraryTransport.ROMAN_READ_CCD_TEMPERATURE_CMD, sendData);

            if (result == 0) {
                LogI("readCCDTemperature cmd ret == S_OK");
                //发送后返回数据判断
                byte[] recvBuffer = new byte[DeviceLibraryTransport.UART_ALL_DATA_MAX];      //这里使用8000，接收够数据，这里应该注意
                int recvDataLen = recvData(recvBuffer, 1000); //这里写1秒

                LogI("send readCCDTemperature   recvDataLen :" + recvDataLen);

                if (recvDataLen > 0) {
                    byte[] upFileRecvData = new byte[recvDataLen];
                    System.arraycopy(recvBuffer, 0, upFileRecvData, 0, recvDataLen);
                    LogI("readCCDTemperature data(" + recvDataLen + "):  " + DeviceLibraryByteUtils.printHexData(upFileRecvData));

                    if (recvBuffer[0] == DeviceLibraryTransport.ROMAN_READ_CCD_TEMPERATURE_CMD) {  //直接是我们发送指令的反射数据
                        // Body bytes 2 to recvDataLen - 2 hold the value as ASCII text, so an
                        // 8-byte body gives 5 characters at indexes 2..6. Byte 1 is skipped
                        // without a status check.
                        byte[] tempData = new byte[recvDataLen - 3];
                        System.arraycopy(recvBuffer, 2, tempData, 0, recvDataLen - 3);
                        temperature[0] = DeviceLibraryByteUtils.byteAsciiToFloat(tempData);
                        result = 0;
                    } else {
                        LogE("readCCDTemperature: recvData[0] == " + DeviceLibraryTransport.ROMAN_READ_CCD_TEMPERATURE_CMD + " err");
                        result = DeviceLibraryErrorCode.E_INVALID_RESPONSE;
                    }
                } else {
                    result = mErrno;
                }

            } else {
                LogE("send err");
            }
            romanMainBoardComAbstract.mIsBusy = false;
            return result;
        }

    }

    /**
     * Reads len 32-bit calibration words into resultData. len must equal resultData.length and is
     * sent as a single byte, so counts above 255 wrap in that byte.
     */
    public int sendReadCalibrationData(int[] resultData, int len) {

        if (len != resultData.length) {
            return DeviceLibraryErrorCode.E_INVALID_PARAMETER;
        }

        if (!romanMainBoardComAbstract.mIsOpen) {
            return DeviceLibraryErrorCode.E_DEVICE_IS_NOT_OPENED;
        }

        if (romanMainBoardComAbstract.mIsBusy) {
            return DeviceLibraryErrorCode.E_DEVICE_IS_BUSY;
        }

        byte[] sendData = new byte[1];

        sendData[0] = (byte) len;
        synchronized (romanMainBoardComAbstract) {
            int result = -1;

            romanMainBoardComAbstract.mIsBusy = true;

            cleanRevData();
            result = SendData(DeviceLibraryTransport.ROMAN_READ_CALIBRATION_DATA_CMD, sendData);

            if (result == 0) {
                LogI("sendReadCalibrationData cmd ret == S_OK");
                //发送后返回数据判断
                byte[] recvBuffer = new byte[DeviceLibraryTransport.UART_ALL_DATA_MAX];      //这里使用8000，接收够数据，这里应该注意
                int recvDataLen = recvData(recvBuffer, 1000); //这里写1秒

                LogI("sendReadCalibrationData recvDataLen :" + recvDataLen);

                if (recvDataLen > 0) {
                    byte[] upFileRecvData = new byte[recvDataLen];
                    System.arraycopy(recvBuffer, 0, upFileRecvData, 0, recvDataLen);
                    LogI("upFileRecvData data(" + recvDataLen + "):  " + DeviceLibraryByteUtils.printHexData(upFileRecvData));


                    if (recvBuffer[0] == DeviceLibraryTransport.ROMAN_READ_CALIBRATION_DATA_CMD) {  //直接是我们发送指令的反射数据
                        if (recvBuffer[1] != (byte) 0x00) {
                            LogE("sendReadCalibrationData: recvData[2] == 0x00 err");

                            result = DeviceLibraryErrorCode.E_INVALID_RESPONSE;
                        } else { //mErrno ==0 S_OK

                            // recvDataLen also counts the checksum that ends the reply.
                            if (recvDataLen - 1 < len * 4 + 3) {
                                LogE("数据长度不对");
                                result = DeviceLibraryErrorCode.E_INVALID_DATA;
                            } else {
                                // Words start at body index 3, after the command, the status and
                                // one byte this code does not read, and run high byte first. For
                                // len 2 the body must hold at least 3 + 8 + 1 = 12 bytes, with the
                                // words at 3..6 and 7..10.
                                int j = 0;
                                for (int i = 3; i < len * 4 + 3; i += 4) {
                                    // Each shifted byte is masked before the OR so that sign
                                    // extension cannot set higher bits: 00 00 01 2C gives 300.
                                    resultData[j] = (recvBuffer[i] << 24 & 0xFF000000) |
                                            (recvBuffer[i + 1] << 16 & 0xFF0000) |
                                            (recvBuffer[i + 2] << 8 & 0xFF00) |
                                            (recvBuffer[i + 3] & 0xFF);
                                    j++;
                                }
                                result = 0;
                            }
                        }
                    } else {
                        LogE("sendReadCalibrationData: recvData[0] == " + DeviceLibraryTransport.ROMAN_READ_CALIBRATION_DATA_CMD + " err");
                        result = DeviceLibraryErrorCode.E_INVALID_RESPONSE;
                    }
                } else {
                    result = mErrno;
                }
            } else {
                LogE("send err");
            }
            romanMainBoardComAbstract.mIsBusy = false;
            return result;
        }
    }

    private void cleanRevData() {
    }


    /**
     * Encodes value as a sign byte, 0x00 for zero or above and 0xFF for negative, followed by the
     * low 8 bits of its magnitude: -25 becomes FF 19 and 25 becomes 00 19. Magnitudes over 255
     * keep only their low byte, so 300 is sent as 0x2C.
     */
    public int setCCDTemperature(int value) {
        if (!romanMainBoardComAbstract.mIsOpen) {
            return DeviceLibraryErrorCode.E_DEVICE_IS_NOT_OPENED;
        }

        if (romanMainBoardComAbstract.mIsBusy) {
            return DeviceLibraryErrorCode.E_DEVICE_IS_BUSY;
        }


        byte[] sendData = new byte[2];
        if (value >= 0) {
            sendData[0] = (byte) 0x00;
        } else {
            sendData[0] = (byte) 0xFF;
        }
        sendData[1] = (byte) (Math.abs(value) & 0xFF);
        LogE("setCCDTemperature: " + DeviceLibraryByteUtils.printHexData(sendData));
        synchronized (romanMainBoardComAbstract) {
            int result = -1;

            romanMainBoardComAbstract.mIsBusy = true;

            cleanRevData();
            result = SendData(DeviceLibraryTransport.ROMAN_SET_CCD_TEMPERATURE_CMD, sendData);

            if (result == 0) {
                LogI("setCCDTemperature cmd ret == S_OK");
                //发送后返回数据判断
                byte[] recvBuffer = new byte[DeviceLibraryTransport.UART_ALL_DATA_MAX];      //这里使用8000，接收够数据，这里应该注意
                int recvDataLen = recvData(recvBuffer, 1000); //这里写1秒

                LogI("send setCCDTemperature   recvDataLen :" + recvDataLen);

                if (recvDataLen > 0) {
                    byte[] upFileRecvData = new byte[recvDataLen];
                    System.arraycopy(recvBuffer, 0, upFileRecvData, 0, recvDataLen);
                    LogI("setCCDTemperature data(" + recvDataLen + "):  " + DeviceLibraryByteUtils.printHexData(upFileRecvData));


                    if (recvBuffer[0] == DeviceLibraryTransport.ROMAN_SET_CCD_TEMPERATURE_CMD) {  //直接是我们发送指令的反射数据
                        if (recvBuffer[1] != (byte) 0x00) {
                            LogE("setCCDTemperature: recvData[1] == 0x00 err");

                            result = DeviceLibraryErrorCode.E_INVALID_RESPONSE;
                        } else { //mErrno ==0 S_OK
                            result = 0;
                        }
                    } else {
                        LogE("setCCDTemperature: recvData[0] == " + DeviceLibraryTransport.ROMAN_SET_CCD_TEMPERATURE_CMD + " err");
                        result = DeviceLibraryErrorCode.E_INVALID_RESPONSE;
                    }
                } else {
                    result = mErrno;
                }

            } else {
                LogE("send err");
                // As in readCCDData, a failed send becomes E_SEND_DATA_FAILED here.
                result = DeviceLibraryErrorCode.E_SEND_DATA_FAILED;
            }
            romanMainBoardComAbstract.mIsBusy = false;
            return result;
        }
    }


    /**
     * Sends the low 16 bits of value, high byte first: 1000 becomes 03 E8, and any bits above 16
     * are dropped.
     */
    public int setExpotime(int value) {
        if (!romanMainBoardComAbstract.mIsOpen) {
            return DeviceLibraryErrorCode.E_DEVICE_IS_NOT_OPENED;
        }

        if (romanMainBoardComAbstract.mIsBusy) {
            return DeviceLibraryErrorCode.E_DEVICE_IS_BUSY;
        }


        byte[] sendData = new byte[2];
        sendData[0] = (byte) ((value >> 8) & 0xFF);
        sendData[1] = (byte) (value & 0xFF);
        LogE("setExpotime: " + DeviceLibraryByteUtils.printHexData(sendData));
        synchronized (romanMainBoardComAbstract) {
            int result = -1;

            romanMainBoardComAbstract.mIsBusy = true;

            cleanRevData();
            result = SendData(DeviceLibraryTransport.ROMAN_SET_CCD_EXPOTIME_CMD, sendData);

            if (result == 0) {
                LogI("setExpotime cmd ret == S_OK");
                //发送后返回数据判断
                byte[] recvBuffer = new byte[DeviceLibraryTransport.UART_ALL_DATA_MAX];      //这里使用8000，接收够数据，这里应该注意
                int recvDataLen = recvData(recvBuffer, 1000); //这里写1秒

                LogI("send setExpotime   recvDataLen :" + recvDataLen);

                if (recvDataLen > 0) {
                    byte[] upFileRecvData = new byte[recvDataLen];
                    System.arraycopy(recvBuffer, 0, upFileRecvData, 0, recvDataLen);
                    LogI("setExpotime data(" + recvDataLen + "):  " + DeviceLibraryByteUtils.printHexData(upFileRecvData));


                    if (recvBuffer[0] == DeviceLibraryTransport.ROMAN_SET_CCD_EXPOTIME_CMD) {  //直接是我们发送指令的反射数据
                        if (recvBuffer[1] != (byte) 0x00) {
                            LogE("setExpotime: recvData[1] == 0x00 err");

                            result = DeviceLibraryErrorCode.E_INVALID_RESPONSE;
                        } else { //mErrno ==0 S_OK
                            result = 0;
                        }
                    } else {
                        LogE("setExpotime: recvData[0] == " + DeviceLibraryTransport.ROMAN_SET_CCD_EXPOTIME_CMD + " err");
                        result = DeviceLibraryErrorCode.E_INVALID_RESPONSE;
                    }
                } else {
                    result = mErrno;
                }

            } else {
                LogE("send err");
            }
            romanMainBoardComAbstract.mIsBusy = false;
            return result;
        }
    }


    /**
     * Uses the same two-byte big-endian encoding as setExpotime, sent with the LD work current
     * command. Only the echo and a zero status are checked.
     */
    public int setLDWorkPower(int value) {
        if (!romanMainBoardComAbstract.mIsOpen) {
            return DeviceLibraryErrorCode.E_DEVICE_IS_NOT_OPENED;
        }

        if (romanMainBoardComAbstract.mIsBusy) {
            return DeviceLibraryErrorCode.E_DEVICE_IS_BUSY;
        }


        byte[] sendData = new byte[2];
        sendData[0] = (byte) ((value >> 8) & 0xFF);
        sendData[1] = (byte) (value & 0xFF);
        synchronized (romanMainBoardComAbstract) {
            int result = -1;

            romanMainBoardComAbstract.mIsBusy = true;

            cleanRevData();
            result = SendData(DeviceLibraryTransport.ROMAN_SET_LD_WORK_CURRENT_CMD, sendData);

            if (result == 0) {
                LogI("setLDWorkPower cmd ret == S_OK");
                //发送后返回数据判断
                byte[] recvBuffer = new byte[DeviceLibraryTransport.UART_ALL_DATA_MAX];      //这里使用8000，接收够数据，这里应该注意
                int recvDataLen = recvData(recvBuffer, 1000); //这里写1秒

                LogI("send setLDWorkPower   recvDataLen :" + recvDataLen);

                if (recvDataLen > 0) {
                    byte[] upFileRecvData = new byte[recvDataLen];
                    System.arraycopy(recvBuffer, 0, upFileRecvData, 0, recvDataLen);
                    LogI("upFileRecvData data(" + recvDataLen + "):  " + DeviceLibraryByteUtils.printHexData(upFileRecvData));


                    if (recvBuffer[0] == DeviceLibraryTransport.ROMAN_SET_LD_WORK_CURRENT_CMD) {  //直接是我们发送指令的反射数据
                        if (recvBuffer[1] != (byte) 0x00) {
                            LogE("setLDWorkPower: recvData[1] == 0x00 err");

                            result = DeviceLibraryErrorCode.E_INVALID_RESPONSE;
                        } else { //mErrno ==0 S_OK
                            result = 0;
                        }
                    } else {
                        LogE("setLDWorkPower: recvData[0] == " + DeviceLibraryTransport.ROMAN_SET_LD_WORK_CURRENT_CMD + " err");
                        result = DeviceLibraryErrorCode.E_INVALID_RESPONSE;
                    }
                } else {
                    result = mErrno;
                }

            } else {
                LogE("send err");
            }
            romanMainBoardComAbstract.mIsBusy = false;
            return result;
        }

    }

    /**
     * Passes the path to the current transport if there is one. changeType builds a new transport
     * that has not received this path from here, so call setPort again after switching.
     */
    public void setPort(String path) {

        if (romanMainBoardComAbstract != null) {
            romanMainBoardComAbstract.setPort(path);
        }

    }

    /**
     * The payload is empty, and a zero status in the echoed reply is the whole result: no data is
     * handed back to the caller.
     */
    public int setReadDrakCurrentData() {
        if (!romanMainBoardComAbstract.mIsOpen) {
            return DeviceLibraryErrorCode.E_DEVICE_IS_NOT_OPENED;
        }

        if (romanMainBoardComAbstract.mIsBusy) {
            return DeviceLibraryErrorCode.E_DEVICE_IS_BUSY;
        }
        //发送数据判断
        byte[] sendData = new byte[0];


        synchronized (romanMainBoardComAbstract) {
            int result = -1;

            romanMainBoardComAbstract.mIsBusy = true;

            cleanRevData();
            result = SendData(DeviceLibraryTransport.ROMAN_GET_DRAK_CURRENT_CMD, sendData);

            if (result == 0) {
                LogI("setReadDrakCurrentData cmd ret == S_OK");

                byte[] recvBuffer = new byte[DeviceLibraryTransport.UART_ALL_DATA_MAX];      //这里使用8000，接收够数据，这里应该注意
                // Allows one second, as for the other single-reply commands.
                int recvDataLen = recvData(recvBuffer, 1000); //这里写1秒

                LogI("send setReadDrakCurrentData   recvDataLen :" + recvDataLen);

                if (recvDataLen > 0) {
                    byte[] upFileRecvData = new byte[recvDataLen];
                    System.arraycopy(recvBuffer, 0, upFileRecvData, 0, recvDataLen);
                    LogI("setReadDrakCurrentData RecvData data(" + recvDataLen + "):  " + DeviceLibraryByteUtils.printHexData(upFileRecvData));


                    if (recvBuffer[0] == DeviceLibraryTransport.ROMAN_GET_DRAK_CURRENT_CMD) {  //直接是我们发送指令的反射数据
                        if (recvBuffer[1] != (byte) 0x00) {
                            LogE("setReadDrakCurrentData: recvData[1] == 0x00 err");

                            result = DeviceLibraryErrorCode.E_INVALID_RESPONSE;
                        } else { //mErrno ==0 S_OK
                            result = 0;
                        }
                    } else {
                        LogE("setReadDrakCurrentData: recvData[0] == " + DeviceLibraryTransport.ROMAN_GET_DRAK_CURRENT_CMD + " err");
                        result = DeviceLibraryErrorCode.E_INVALID_RESPONSE;
                    }
                } else {
                    result = mErrno;
                }

            } else {
                LogE("send err");
            }
            romanMainBoardComAbstract.mIsBusy = false;
            return result;
        }

    }

    /**
     * Polls readCCDData up to condTimeOut / 100 times, sleeping 100 ms before each attempt.
     * condTimeOut 350 allows 3 attempts; anything under 100 allows none and returns false. Only
     * E_WAIT_DATA_ERROR leads to another attempt: success returns true, and any other code, busy
     * or timeout included, returns false at once. Each attempt can also wait up to three seconds
     * for its reply, so the total time can exceed condTimeOut.
     */
    public boolean waitGetCCDData(int[] receiveData, int[] dataLen, int condTimeOut) {

        //等待数据获取成功  获取count次  查询时间 = count*100(ms)
        int count = condTimeOut / 100;
        while (count > 0) {
            SystemClock.sleep(100);

            // readCCDData adds to dataLen[0], so it is zeroed before each attempt to count only
            // the frame from the last one.
            dataLen[0] = 0;
            int ret = readCCDData(receiveData, dataLen);

            if (ret == DeviceLibraryErrorCode.E_WAIT_DATA_ERROR) {
                count--;//100ms之后继续读取数据
            } else {
                if (ret != 0) {//采集数据失败
                    LogE("读取数据失败");
                    return false;
                } else {
                    LogE("采集数据结束");
                    return true;
                }

            }
        }

        // Reached when the attempts run out with the data still not ready, or when condTimeOut
        // allowed no attempt at all.
        LogE("其他错误");
        return false;

    }


    /**
     * Sends a count byte followed by four bytes per value from intToByte, so 3 values make a
     * 13-byte payload. The count is cast to a byte, so more than 255 values wrap in that field,
     * though all of them are still sent.
     */
    public int writeCalibrationData(int[] value) {
        if (!romanMainBoardComAbstract.mIsOpen) {
            return DeviceLibraryErrorCode.E_DEVICE_IS_NOT_OPENED;
        }

        if (romanMainBoardComAbstract.mIsBusy) {
            return DeviceLibraryErrorCode.E_DEVICE_IS_BUSY;
        }

        // This check runs after the open and busy tests, so a closed device reports
        // E_DEVICE_IS_NOT_OPENED even for a null array.
        if (value == null || value.length <= 0) {
            return DeviceLibraryErrorCode.E_INVALID_PARAMETER;
        }

        //发送数据
        byte[] sendData = new byte[value.length * 4 + 1];
        sendData[0] = (byte) value.length;
        try {
            int j = 0;
            // j is incremented before each store, so the first value fills indexes 1..4 after the
            // count byte. Should intToByte return more than four bytes, the write past the end is
            // caught below and reported as E_INVALID_PARAMETER.
            for (int i = 0; i < value.length; i++) {
                byte[] data = DeviceLibraryIntegerUtils.intToByte(value[i]);
                for (int k = 0; k < data.length; k++) {
                    j++;
                    sendData[j] = data[k];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return DeviceLibraryErrorCode.E_INVALID_PARAMETER;
        }

        synchronized (romanMainBoardComAbstract) {
            int result = -1;

            romanMainBoardComAbstract.mIsBusy = true;

            cleanRevData();
            result = SendData(DeviceLibraryTransport.ROMAN_WRITE_CALIBRATION_DATA_CMD, sendData);

            if (result == 0) {
                LogI("writeCalibrationData cmd ret == S_OK");
                //发送后返回数据判断
                byte[] recvBuffer = new byte[DeviceLibraryTransport.UART_ALL_DATA_MAX];      //这里使用8000，接收够数据，这里应该注意
                int recvDataLen = recvData(recvBuffer, 1000); //这里写1秒

                LogI("send writeCalibrationData   recvDataLen :" + recvDataLen);

                if (recvDataLen > 0) {
                    byte[] upFileRecvData = new byte[recvDataLen];
                    System.arraycopy(recvBuffer, 0, upFileRecvData, 0, recvDataLen);
                    LogI("upFileRecvData data(" + recvDataLen + "):  " + DeviceLibraryByteUtils.printHexData(upFileRecvData));

                    // Success requires the echoed write command with status 0. The device sends no
                    // data back.
                    if (recvBuffer[0] == DeviceLibraryTransport.ROMAN_WRITE_CALIBRATION_DATA_CMD) {  //直接是我们发送指令的反射数据
                        if (recvBuffer[1] != (byte) 0x00) {
                            LogE("sendRead writeCalibrationData: recvData[1] == 0x00 err");

                            result = DeviceLibraryErrorCode.E_INVALID_RESPONSE;
                        } else { //mErrno ==0 S_OK
                            result = 0;
                        }
                    } else {
                        LogE("sendRead writeCalibrationData: recvData[0] == " + DeviceLibraryTransport.ROMAN_WRITE_CALIBRATION_DATA_CMD + " err");
                        result = DeviceLibraryErrorCode.E_INVALID_RESPONSE;
                    }
                } else {
                    result = mErrno;
                }

            } else {
                LogE("send err");
            }
            romanMainBoardComAbstract.mIsBusy = false;
            return result;
        }
    }

}
