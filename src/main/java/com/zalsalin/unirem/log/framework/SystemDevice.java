/*
 * Acts as an inert Device so framework log entries, which have no real device, can still carry
 * one: every setter, listener and shutdown method does nothing, and each getter returns a constant
 * or null.
 */
package com.zalsalin.unirem.log.framework;

import com.zalsalin.connection.Connection;
import com.zalsalin.parameter.ParameterDocument;
import com.zalsalin.protocol.ParameterRegister;
import com.zalsalin.unirem.device.Device;
import com.zalsalin.unirem.device.DeviceStatusListener;
import com.zalsalin.unirem.device.ui.DeviceUI;

public class SystemDevice implements Device
{
    public void setActive(boolean newActive)
    {

    }

    public boolean isActive()
    {
        return true;
    }

    /**
     * Null here and from the connection, document and both UI getters, so callers given this
     * device get nothing to use.
     */
    public ParameterRegister getParameterRegister()
    {
        return null;
    }

    public Connection getConnection()
    {
        return null;
    }

    public ParameterDocument getParameterDocument()
    {
        return null;
    }

    public DeviceUI getMainUI()
    {
        return null;
    }

    public String getDeviceName()
    {
        return "Universal Remote";
    }

    public String getUserName()
    {
        //TODO - make this a constant somewhere
        return "UniRem";
    }

    /**
     * Ignored, so getUserName returns the same name after any call.
     */
    public void setUserName(String newUserName)
    {

    }

    public DeviceUI getSetupUI()
    {
        return null;
    }

    /**
     * Ignored; getStatus always reports Device.ACTIVE.
     */
    public void setStatus(int newStatus)
    {

    }

    public int getStatus()
    {
        return Device.ACTIVE;
    }

    /**
     * Listeners are not stored, so none is ever notified.
     */
    public void addDeviceStatusListener(DeviceStatusListener l)
    {

    }

    public void removeDeviceStatusListener(DeviceStatusListener l)
    {

    }

    public void shutdown()
    {

    }
}
