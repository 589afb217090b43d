package com.zalsalin.unirem.device;

import com.zalsalin.connection.Connection;
import com.zalsalin.parameter.ParameterDocument;
import com.zalsalin.protocol.ParameterRegister;
import com.zalsalin.unirem.device.ui.DeviceUI;

/**
 * The Device interface should be implemented by all new device classes.  It
 * provides minimal information about the Device which remains Device-
 * independent.  For instance, a means for the Device to display any number
 * of user interfaces is defined here, to which only interface classes 
 * implementing the DeviceUI interface can be provided; creating these
 * user interfaces and having them appear on-screen is a separate process.
 */
public interface Device
{
	/**
	 * These values are returned by the getStatus() method of Devices to
	 * indicate its current mode of operation.
	 */
	public static final int INACTIVE = 0;
	public static final int ACTIVE = 1;
	public static final int ATTENTION = 2;
	public static final int ERROR = 3;
	public static final int STARTING = 4;
	
	/**
	 * Activates or deactivates the Device.
	 */
	public void setActive(boolean value);

	public boolean isActive();
		
	/**
	 * Returns the Device's hierarchical parameter register.
	 */
	public ParameterRegister getParameterRegister();

	public Connection getConnection(); 

	/**
	 * XML representation of the Device's parameter set.
	 */
	public ParameterDocument getParameterDocument();

	/**
	 * @see DeviceUI
	 */
	public DeviceUI getMainUI();

	/**
	 * Returns the Device's name.
	 */
	public String getDeviceName();
	
	/**
	 * Returns the Device's assigned user name.
	 */
	public String getUserName();
	
	/**
	 * Assigns a user name.
	 */
	public void setUserName(String name);

	/**
	 * Returns the Device's user interface for editing connection parameters.
	 */
	public DeviceUI getSetupUI();
	
	/**
	 * Sets the status of the Device, notifies registered listeners of any 
	 * change in status.
	 */
	public void setStatus(int status);

	/**
	 * Returns the current status of the Device.
	 */
	public int getStatus();

	public void addDeviceStatusListener(DeviceStatusListener listener);
	
	public void removeDeviceStatusListener(DeviceStatusListener listener);
	
	public void shutdown();
}
