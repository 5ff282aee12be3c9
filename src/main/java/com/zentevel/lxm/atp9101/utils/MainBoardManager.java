/*
 * Drives a main board over serial or CDC transport with a framed request/reply protocol. Each
 * command method first checks that the board is open and not busy. Then, holding the board's
 * monitor with its busy flag set, it sends a frame built by sendCommand (header, two-byte length,
 * command byte, data, calcChecksum byte) and waits in receiveData for the reply. receiveData
 * strips header and length, leaving command echo, status and payload in a buffer. The command then
 * checks echo and status and decodes the payload, with receive timeouts reported through
 * lastError.
 */
package com.zentevel.lxm.atp9101.utils;

import android.content.Context;

import com.zentevel.lxm.optosky.device.CDCDeviceBaseMainBoard;
import com.zentevel.lxm.optosky.device.RomanMainBoardComAbstract;
import com.zentevel.lxm.optosky.device.SerialBaseMainBoard;
import com.zentevel.lxm.optosky.device.constants.DeviceLibraryErrorCode;
import com.zentevel.lxm.optosky.device.constants.DeviceLibraryTransport;
import com.zentevel.lxm.optosky.device.utils.DeviceLibraryByteUtils;
import com.zentevel.lxm.optosky.device.utils.DeviceLibraryIntegerUtils;
import com.zentevel.lxm.optosky.device.utils.DeviceLibraryLogUtils;
import com.zentevel.lxm.optosky.device.utils.DeviceLibraryStringUtils;

/**
 * Desc: 主板通信管理类，支持串口设备和CDC设备
 */
public class MainBoardManager {

    protected String portName;
    /**
     * Error code left by receiveData on timeout or failure; commands return it when no reply
     * arrived.
     */
    protected int lastError;
    String logTag = "ATPMainBoard";
    RomanMainBoardComAbstract mainBoard;

    public MainBoardManager(Context ctx, final String interfaceType) {
        // A serial board is created whatever interfaceType holds; if construction throws, the
        // exception is printed and mainBoard stays null, which only setPort and isOpen tolerate.
        try {
            if ("MAINBOARD_INTERFACE_SERIAL".equals(interfaceType)) {
            }

            logError("打开串口设备");
            mainBoard = new SerialBaseMainBoard(ctx);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void switchInterface(Context ctx, String interfaceType) {
        // The old transport is closed only when it reports itself open, so its port is released
        // before the new one is built; any type other than the CDC string selects serial.
        if (mainBoard != null) {
            if (mainBoard.mIsOpen) {
                mainBoard.close();
            }
        }

        if ("MAINBOARD_INTERFACE_CDC".equals(interfaceType)) {
            logError("打开cdc设备");
            mainBoard = new CDCDeviceBaseMainBoard(ctx);
        } else {
            logError("打开串口设备");
            mainBoard = new SerialBaseMainBoard(ctx);
        }
    }

    public void setPort(String portName) {
        if (mainBoard != null) {
            mainBoard.setPort(portName);
        }
    }

    public boolean isOpen() {
        if (mainBoard != null) {
            return mainBoard.mIsOpen;
        }

        return false;
    }


    public int open() {
        return mainBoard.open();
    }

    public int close() {
        return mainBoard.close();
    }


    void logInfo(String message) {
        DeviceLibraryLogUtils.LogI(logTag, "" + message);
    }


    void logError(String message) {
        DeviceLibraryLogUtils.LogE(logTag, "" + message);
    }

    /**
     * Assembles four bytes from index as a little-endian IEEE 754 bit pattern, lowest byte first:
     * 00 00 80 3F gives 0x3F800000, which is 1.0f. The top byte needs no mask because shifting by
     * 24 and masking with 0xff000000 drops its sign extension.
     */
    public static float bytesToFloat(byte[] b, int index){
        int i,i1,i2,i3;
        i  = (b[index + 0] & 0x00ff);
        i1 = (b[index + 1] & 0x00ff);
        i2 = (b[index + 2] & 0x00ff);
        i3 = (b[index + 3]);
        return Float.intBitsToFloat(((i3 << 24) & 0xff000000|(i2 << 16) & 0x00ff0000|(i1 << 8)&0x0000ff00|i&0x000000ff));
    }

    /**
     * Polls the board until a whole frame arrives or mSleepTime milliseconds pass, copying the
     * body after the length field into receiveCCDData and returning its size; on timeout it sets
     * lastError to E_TIMEOUT and returns 0. Parser state lives across polls, so a frame split over
     * several recvData calls is reassembled.
     */
    private  int receiveData(byte[] receiveCCDData, long mSleepTime) {

        long startTime = System.currentTimeMillis();
        long endTime = startTime;

        byte[] _tempRecvData = new byte[2];

        //存放遍历count
        int x = 0;
        // x counts matched header bytes; y counts collected length bytes.
        int y = 0;

        // 0-数据包未头 1-最长个数块  2-数据块
        int RecvDataState = 0;

        //数据块长度、已接收的数据长度
        int bufferLength = 0;
        int RecvIndex = 0;

        StringBuffer sb = new StringBuffer();
        sb.append("读取ccd数据：\n");

        // endTime is refreshed at the top of each pass, so a pass starting just before the
        // deadline still runs a full read.
        while ((endTime - startTime) < mSleepTime) {

            try {
                endTime = System.currentTimeMillis();

                byte[] recvData = new byte[8000];
                int[] cbRead = {0};
                int ref = mainBoard.recvData(recvData, cbRead);
                String logInfo = "Read " + cbRead[0] + " bytes: " + DeviceLibraryStringUtils.printHexString(recvData, cbRead[0]) + "\n\n";
                logError(logInfo);
                sb.append(logInfo);

                if (ref == 0 && 0 < cbRead[0]) {

                    for (int i = 0; i < cbRead[0]; i++) {

                        //帧头
                        if (RecvDataState == 0) {
                            //判断当前数据是否为帧头第x个匹配的数据
                            if (DeviceLibraryTransport.UART_DATA_HEADER_CODE[x] == recvData[i]) {
                                ++x;

                                if (x == DeviceLibraryTransport.UART_DATA_HEADER_CODE.length) {

                                    //初始化指令
                                    logError("头部2字节 匹配成功");

                                    RecvDataState = 1;
                                    // continue keeps the last header byte from also being taken as
                                    // the first length byte.
                                    continue;
                                }
                            } else {
                                x = 0;
                            }
                        }

                        //长度
                        if (RecvDataState != 0) {
                            //数据块长度
                            if (RecvDataState == 1) {
                                logError("_tempRecvData[" + i + "] : " + recvData[i]);
                                _tempRecvData[y] = recvData[i];

                                ++y;

                                if (y >= 2) {

                                    // The length is big-endian and counts its own two bytes: 0x00
                                    // 0x06 gives 6, meaning four body bytes follow.
                                    bufferLength = ((_tempRecvData[0] & 0xff) << 8) | (_tempRecvData[1] & 0xff);
                                    logError("bufferLength:" + bufferLength);
                                    RecvDataState = 2;
                                    continue;
                                }
                            }

                            //CCD数据块
                            if (RecvDataState == 2) {
                                ++RecvIndex;
                                receiveCCDData[RecvIndex - 1] = recvData[i];
                                //长度包含长度字段自身的2字节
                                if (RecvIndex == bufferLength - 2) {

                                    // With bufferLength 6 the body is complete when RecvIndex
                                    // reaches 4, and 4 is returned; any later bytes in the same
                                    // read are dropped. realData only feeds the log line.
                                    byte[] realData = new byte[bufferLength];
                                    System.arraycopy(receiveCCDData, 0, realData, 0, RecvIndex);

                                    logError("RecvData: " + DeviceLibraryStringUtils.printHexString(realData,bufferLength));

                                    return bufferLength - 2;
                                }
                            }
                        }
                    }
                } else {
                    // Nothing read or a non-zero result: wait 10 ms before polling again.
                    Thread.sleep(10);
                }
            } catch (Exception e) {
                e.printStackTrace();

                // Any exception ends the wait early and is reported as a timeout below.
                break;
            }
        }

        logError("超时接收");
        lastError = DeviceLibraryErrorCode.E_TIMEOUT;
        return 0;
    }

    /**
     * The command byte goes at index 4, after the header bytes at 0 and 1 and the length at 2 and
     * 3. The length field counts everything after the header: two data bytes give an 8-byte frame
     * and a length of 6. Callers treat any non-zero sendData result as a send failure.
     */
    private  int sendCommand(byte cmd, byte[] cmdData) {
        byte[] sendData = null;

        StringBuffer sb = new StringBuffer();

        // 帧头 + 2字节长度 + 1字节命令 + 数据 + 1字节校验和
        int sendDataLenght = DeviceLibraryTransport.UART_DATA_HEADER_CODE.length + 2 + 1 + cmdData.length + 1;

        sendData = new byte[sendDataLenght];

        //头部
        sendData[0] = (byte) (Integer.parseInt("AA", 16) & 0xff);
        sendData[1] = (byte) (Integer.parseInt("55", 16) & 0xff);

        //长度
        sendData[2] = DeviceLibraryIntegerUtils.intToByte(sendDataLenght - DeviceLibraryTransport.UART_DATA_HEADER_CODE.length)[2];
        sendData[3] = DeviceLibraryIntegerUtils.intToByte(sendDataLenght - DeviceLibraryTransport.UART_DATA_HEADER_CODE.length)[3];

        //命令
        sendData[4] = cmd;

        sb.append("sendDataLenght:" + sendDataLenght + "  data:" + DeviceLibraryIntegerUtils.intToByte(sendDataLenght)[2] + "  " + DeviceLibraryIntegerUtils.intToByte(sendDataLenght)[3]).append("  cmd:" + cmd);

        //数据
        System.arraycopy(cmdData, 0, sendData, 5, cmdData.length);

        //校验和
        byte checkSum = calcChecksum(sendData, sendData.length);
        sb.append("  checkSum:" + checkSum);
        // calcChecksum stops before the last index, so the still-empty checksum slot does not
        // affect the sum.
        sendData[sendData.length - 1] = (byte) checkSum;

        logError("SendData 参数：" + sb.append("  send Data:" + DeviceLibraryStringUtils.printHexString(sendData,sendDataLenght)));

        //发送数据
        return mainBoard.sendData(sendData);
    }

    /**
     * Calc the check sum
     *
     * @param src  input data
     * @param size data length
     * @return checksum
     */
    public  byte calcChecksum(byte[] src, int size) {
        // A size beyond the array length yields 0 instead of reading past the end.
        if (src.length < size) {
            return 0;    //not packed
        }

        int idx;
        byte ret = 0;
        // Starts at 2 to skip the header and stops before size - 1 to skip the checksum slot; byte
        // addition wraps modulo 256, so 0xF0 plus 0x20 gives 0x10.
        for (idx = 2; idx < size - 1; ++idx) {
            ret += src[idx];
        }

        ret &= 0xff;
        return ret;
    }


    private void clearState() {

    }

    /**
     * 读取CCD数据
     */
    public int readCCDData(int exp, int[] ccDdata, int[] dataLen) {
        // Exposure goes out as two bytes, high byte first: 300 gives 0x01 0x2C.
        byte[] expBuf = new byte[2];
        expBuf[0] = (byte) ((exp >> 8) & 0xff);
        expBuf[1] = (byte) (exp & 0xff);

        if (!mainBoard.mIsOpen) {
            return DeviceLibraryErrorCode.E_DEVICE_IS_NOT_OPENED;
        }

        // The busy flag is checked before taking the monitor and set inside it; every path through
        // the block clears it before returning.
        if (mainBoard.mIsBusy) {
            return DeviceLibraryErrorCode.E_DEVICE_IS_BUSY;
        }

        //设置曝光时间
        logError("setExpotime: " + DeviceLibraryByteUtils.printHexData(expBuf));

        synchronized (mainBoard) {
            //状态设置为忙
            mainBoard.mIsBusy = true;

            int ret = 0;
            clearState();
            //发指令, byte data
            ret = sendCommand((byte) 30, expBuf);

            if (ret != 0) {
                logError("send err");
                ret = DeviceLibraryErrorCode.E_SEND_DATA_FAILED;
            } else {
                logInfo("readCCDData cmd ret == S_OK");
                byte[] recvData = new byte[8000];
                int recvDataLen = 0;
                // The reply buffer holds the command echo at index 0 and the status at index 1,
                // with samples from index 2.
                recvDataLen = receiveData(recvData, 3000L);
                logInfo("send readCCDData   recvDataLen :" + recvDataLen);
                // Samples are 16-bit: a 7-byte reply gives (7 - 3) / 2 = 2 samples, read from
                // bytes 2-3 and 4-5, leaving the last byte unread.
                int ccdDataLenght = (recvDataLen - 3) / 2;

                logInfo("send readCCDData   ccdDataLenght :" + ccdDataLenght);

                if (recvDataLen > 0) {
                    //校验命令
                    if (recvData[0] == 30) {
                        if (recvData[1] == 0x00) {
                            int j = 0;
                            // The loop stops early if ccDdata is full or the reply buffer ends.
                            for (int i = 2; i <= ccdDataLenght * 2; i += 2) {
                                if (j >= ccDdata.length) {
                                    logError("j:" + j + " >= receiveCCDData.length:" + ccDdata.length + "错误");
                                    break;
                                }

                                if (i >= recvData.length) {
                                    logError("i:" + i + " >= recvData.length:" + recvData.length + "错误");
                                    break;
                                }
                                // Big-endian 16-bit sample: 0x01 0x2C gives 300.
                                int result = ((recvData[i] << 8) & 0xff00) | (recvData[i + 1] & 0xff);
                                ccDdata[j] = result;
                                // Incremented rather than set, so dataLen[0] ends as its prior
                                // value plus the sample count; pass 0 in it to get the count
                                // alone.
                                dataLen[0]++;
                                j++;
                            }

                            logError("dataLen[0]:" + dataLen[0]);
                        } else if (recvData[1] == (byte) 0xFF) {
                            // Status 0xFF means the board has no data ready.
                            ret = DeviceLibraryErrorCode.E_WAIT_DATA_ERROR;
                            logError("数据未准备好");
                        } else {
                            // Any other non-zero status byte is returned as the result code.
                            ret = recvData[1];
                            logError("readCCDData: recvData[1] == 0x00 err  : " + Byte.toString(recvData[1]));
                        }
                    } else {
                        logError("readCCDData: recvData[0] == " + 30 + " err");
                        ret = DeviceLibraryErrorCode.E_INVALID_RESPONSE;
                    }
                } else {
                    // No reply arrived, so receiveData has set lastError to E_TIMEOUT.
                    ret = lastError;
                }


            }
            mainBoard.mIsBusy = false;
            return ret;
        }
    }

    public int setDetectCount(int count) {
        if (!mainBoard.mIsOpen) {
            return DeviceLibraryErrorCode.E_DEVICE_IS_NOT_OPENED;
        }

        if (mainBoard.mIsBusy) {
            return DeviceLibraryErrorCode.E_DEVICE_IS_BUSY;
        }

        int reVal = 0;

        byte[] setDetectCount = new byte[2];
        // Only the low 16 bits of count are sent, high byte first.
        setDetectCount[0] = (byte) ((count >> 8) & 0xff);
        setDetectCount[1] = (byte) (count & 0xff);

        synchronized (mainBoard) {
            //状态设置为忙
            mainBoard.mIsBusy = true;

            clearState();

            //发指令
            reVal = sendCommand((byte) 40, setDetectCount);

            if (reVal != 0) {
                logError("send err");
            } else {
                logInfo("setDetectCount cmd ret == S_OK");
                byte[] recvData = new byte[8000];
                int recvDataLen = 0;

                // A 1000 ms wait, shorter than the 3000 ms used for CCD reads.
                recvDataLen = receiveData(recvData, 1000L);
                logInfo("send setDetectCount   recvDataLen :" + recvDataLen);
                if (recvDataLen > 0) {
                    byte[] tmp_recvData = new byte[recvDataLen];
                    System.arraycopy(recvData, 0, tmp_recvData, 0, recvDataLen);
                    logInfo("upFileRecvData data(" + recvDataLen + "):  " + DeviceLibraryByteUtils.printHexData(tmp_recvData));

                    if (recvData[0] == 40) {
                        if (recvData[1] == 0x00) {
                            // Success returns the status byte itself, which is 0 here.
                            reVal = recvData[1];
                        } else {
                            reVal = DeviceLibraryErrorCode.E_INVALID_RESPONSE;
                            logError("setDetectCount: recvData[1] == 0x00 err");
                        }
                    } else {
                        reVal = DeviceLibraryErrorCode.E_INVALID_RESPONSE;
                        logError("setDetectCount: recvData[0] == " + 40 + " err");
                    }

                } else {
                    reVal = lastError;
                }
            }

            mainBoard.mIsBusy = false;
            return reVal;
        }
    }

    public int readCalibrationData(double[] calibrationData, int length) {
        // length must equal the array size; each value takes 4 reply bytes.
        if (length != calibrationData.length) {
            return DeviceLibraryErrorCode.E_INVALID_PARAMETER;
        }

        if (!mainBoard.mIsOpen) {
            return DeviceLibraryErrorCode.E_DEVICE_IS_NOT_OPENED;
        }

        if (mainBoard.mIsBusy) {
            return DeviceLibraryErrorCode.E_DEVICE_IS_BUSY;
        }

        int reVal = 0;
        // Command 85 is always sent with the data bytes 0x00 0x01.
        byte[] sendBuffer = {0x00, 0x01};

        synchronized (mainBoard) {
            //状态设置为忙
            mainBoard.mIsBusy = true;

            clearState();

            //发指令
            reVal = sendCommand((byte) 85, sendBuffer);

            if (reVal != 0) {
                logError("send err");
            } else {
                logInfo("sendReadCalibrationData cmd ret == S_OK");
                byte[] recvData = new byte[8000];
                int recvDataLen = 0;

                recvDataLen = receiveData(recvData, 1000L);
                logInfo("sendReadCalibrationData recvDataLen :" + recvDataLen);
                if (recvDataLen > 0) {
                    byte[] tmp_recvData = new byte[recvDataLen];
                    System.arraycopy(recvData, 0, tmp_recvData, 0, recvDataLen);
                    logInfo("upFileRecvData data(" + recvDataLen + "):  " + DeviceLibraryByteUtils.printHexData(tmp_recvData));

                    if (recvData[0] == 85) {
                        if (recvData[1] == 0x00) {
                            // Floats start at reply offset 17, so length values need at least 17 +
                            // 4 * length bytes: 3 values need 29, read from offsets 17, 21 and 25.
                            if (recvDataLen < 17 + length * 4) {
                                reVal = DeviceLibraryErrorCode.E_INVALID_DATA;
                                logError("数据长度不对");
                            } else {
                                int j = 0;
                                int endIndex = 17 + length * 4;
                                for (int i = 17; i < endIndex; i += 4) {
                                    byte[] bytes = new byte[4];
                                    bytes[0] = recvData[i];
                                    bytes[1] = recvData[i + 1];
                                    bytes[2] = recvData[i + 2];
                                    bytes[3] = recvData[i + 3];

                                    // Each float is decoded little-endian, unlike the big-endian
                                    // length and sample fields, and widened to double.
                                    calibrationData[j] = bytesToFloat(bytes,0);
                                    j++;
                                }
                                reVal = 0;
                            }
                        } else {
                            reVal = DeviceLibraryErrorCode.E_INVALID_RESPONSE;
                            logError("sendReadCalibrationData: recvData[2] == 0x00 err");
                        }
                    } else {
                        reVal = DeviceLibraryErrorCode.E_INVALID_RESPONSE;
                        logError("sendReadCalibrationData: recvData[0] == " + 85 + " err");
                    }
                } else {
                    reVal = lastError;
                }
            }

            // Cleared on every path so the next command is not refused as busy.
            mainBoard.mIsBusy = false;
            return reVal;
        }
    }

}
