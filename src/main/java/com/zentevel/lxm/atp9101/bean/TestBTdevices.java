/*
 * Stores one device entry as a BaseModel row: its address, name, signal strength, connection flag
 * and a raw byte payload, each reached through a plain getter and setter. The address is unique,
 * and saving an entry with a stored address replaces that row.
 */
package com.zentevel.lxm.atp9101.bean;

import com.cybenia.annotation.ConflictAction;
import com.cybenia.annotation.Unique;
import com.cybenia.structure.BaseModel;

public class TestBTdevices  extends BaseModel {
    private boolean connected;
    private int signalStrength;
    @Unique(onUniqueConflict = ConflictAction.REPLACE)
    private String deviceAddress;
    private String deviceName;
    /**
     * setData keeps the caller's array and getData returns that same array, so later writes to it
     * show through the bean.
     */
    private byte[] data;
    public void setSignalStrength(int signalStrength)
    {
        this.signalStrength = signalStrength;
    }
    public String getDeviceName() {
        return deviceName;
    }
    public void setDeviceName(String deviceName)
    {
        this.deviceName = deviceName;
    }

    public byte[] getData()
    {
        return data;
    }

    public int getSignalStrength()
    {
        return signalStrength;
    }
    public boolean isConnected()
    {
        return connected;
    }

    public void setDeviceAddress(String deviceAddress)
    {
        this.deviceAddress = deviceAddress;
    }
    public String getDeviceAddress()
    {
        return deviceAddress;
    }
    public void setConnected( boolean connected)
    {
        this.connected = connected;
    }

    public void setData( byte[] data)
    {
        this.data = data;
    }


}
