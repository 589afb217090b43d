/*
 * Manages a device's lifecycle and status for concrete device subclasses. setActive(true) sets the
 * status to STARTING and loads the parameter document. It then obtains a connection from the
 * subclass and connects it through ConnectionManager, calling activate() and setting ACTIVE only
 * if the connection reports CONNECTED; otherwise it sets ERROR. setActive(false) reverses this
 * through deactivate(), disconnects and clears device log entries. Every status change goes
 * through setStatus, which notifies DeviceStatusListeners and wakes threads waiting on this
 * object.
 */
package com.zalsalin.unirem.device;

import com.zalsalin.connection.Connection;
import com.zalsalin.connection.ConnectionEvent;
import com.zalsalin.connection.ConnectionListener;
import com.zalsalin.connection.ConnectionManager;
import com.zalsalin.connection.ConnectionStatus;
import com.zalsalin.parameter.FileParser;
import com.zalsalin.parameter.ParameterDocument;
import com.zalsalin.protocol.ParameterRegister;
import com.zalsalin.unirem.device.ui.DeviceUI;
import com.zalsalin.unirem.log.LogManager;

import java.net.URL;

import javax.swing.event.EventListenerList;

import org.apache.log4j.Logger;

public abstract class AbstractDevice implements Device
{
	private static Logger logger = Logger.getLogger(AbstractDevice.class);
	
	/**
	 * Registered on the connection only while the device is active, and removed before any
	 * disconnect.
	 */
	private ConnectionListener connectionListener = new ConnectionListener()
	{
		/*
		 * (non-Javadoc)
		 * @see com.zalsalin.connection.ConnectionListener#statusChanged(com.zalsalin.connection.ConnectionEvent)
		 */
		public void statusChanged(ConnectionEvent e)
		{
			if (e.getStatus() == ConnectionStatus.ERROR)
			{
				// Restarts the device: setActive(false) tears the connection down first, because
				// setActive(true) would do nothing while active is still true.
				AbstractDevice.this.setActive(false);
				AbstractDevice.this.setActive(true);
			}
		}
	};
	
	/**
	 * True only between a connection that reached CONNECTED and the next deactivation, so a failed
	 * start leaves it false and a later setActive(true) retries.
	 */
	protected boolean active = false;
	
	/**
	 * The connection object for communication with the Device. 
	 */
	protected Connection connection;
	
	/**
	 * Parameter document describing the Device parameter set.
	 */
	private ParameterDocument paramDoc;

	/**
	 * Provides a user-given name to this Device.
	 */
	private String userName = "";

	/**
	 * Parameter registration class.
	 */
	public ParameterRegister register;

	/**
	 * The current status of the Device.
	 */
	private int status = Device.INACTIVE;

	/**
	 * Our event listener list.
	 */
	private EventListenerList listenerList = new EventListenerList();
		
	/*
	 * (non-Javadoc)
	 * @see com.zalsalin.unirem.device.Device#setActive(boolean)
	 */
	public synchronized void setActive(boolean value)
	{
		// Calls that repeat the current value return without doing anything.
		boolean stateChanged = active != value;
		
		if (stateChanged)
		{
			// A request made while the status is already STARTING is ignored.
			if (value && status != Device.STARTING)
			{
				if (logger.isInfoEnabled()) logger.info("Starting device");

				setStatus(Device.STARTING);

				Class deviceClass = this.getClass();
				
				/*
				 * Store the device's Parameter file as a Document.
				 */
				if (paramDoc == null)
				{
					// The parameter document is built only once per instance, so restarts after an
					// error reuse it.
					DeviceProperties deviceProperties = DeviceManager.instance().getPropertiesForClass(deviceClass);
					String paramFile = deviceProperties.getParamFile();
					
					if (logger.isInfoEnabled()) logger.info("Parameter file: " + paramFile);

					// Parameter file paths are resolved by the device class's own getResource,
					// relative to that class.
					URL paramUrl = deviceClass.getResource(paramFile);
					logger.info(paramUrl);
					
					paramDoc = FileParser.parseFile(deviceClass.getResource(paramFile));

					// The remote parameter file is merged in only if the local file produced a
					// document.
					if (paramDoc != null)
					{
						deviceProperties = DeviceManager.instance().getPropertiesForClass(deviceClass);
						String remoteParamFile = deviceProperties.getRemoteParamFile();
						if (logger.isInfoEnabled()) logger.info("Remote Parameter file: " + remoteParamFile);					
						ParameterDocument remoteParamDoc = FileParser.parseFile(deviceClass.getResource(remoteParamFile));
						paramDoc.includeDocument(remoteParamDoc);
						paramDoc.setDevice(this);
					}
				}
				
				// Supplied by the subclass; a null result goes straight to ERROR with nothing
				// connected.
				connection = getConnection(); 
				
				if (connection != null)
				{
					ConnectionManager.instance().connect(this, connection);
		
					// Any status other than CONNECTED after connect() counts as failure, and the
					// register is cleared so getParameterRegister returns null.
					if (connection.getConnectionStatus() == ConnectionStatus.CONNECTED)
					{
						connection.addConnectionListener(this.connectionListener);
	
						logger.info("Connection is live.  Activating.");
						
						// active is set before activate() runs, and ACTIVE is reported only after
						// it returns.
						active = true;
						this.activate();
						setStatus(Device.ACTIVE);
					} 
					else
					{
						connection.removeConnectionListener(this.connectionListener);
						logger.info("Connection could not be made.");
						connection.disconnect();
						connection = null;
						register = null;
						
						setStatus(Device.ERROR);
					}
				}
				else
				{
					setStatus(Device.ERROR);
				}
			} 
			else if (!value)
			{
				// Only reached when active was true, which happens only after a connection was
				// made, so connection is set here.
				connection.removeConnectionListener(this.connectionListener);
				
				deactivate();
				
				connection.disconnect();
				connection = null;
				register = null;
				
				setStatus(Device.INACTIVE);
				active = false;
				
				// Drops this device's entries from the application log once it is inactive.
				LogManager.instance().removeDeviceEntries(this);
				
				if (logger.isInfoEnabled()) logger.info("setActive(): device deactiviated");
			}
		}
	}
	
	protected abstract void activate();
	protected abstract void deactivate();
	
	/*
	 * (non-Javadoc)
	 * @see com.zalsalin.unirem.device.Device#isActive()
	 */
	public boolean isActive()
	{
		return active;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalsalin.unirem.device.Device#getParameterDocument()
	 */
	public ParameterDocument getParameterDocument()
	{
		return paramDoc;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalsalin.unirem.device.Device#getParameterRegister()
	 */
	public ParameterRegister getParameterRegister()
	{
		return register;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zalsalin.unirem.device.Device#getUserName()
	 */
	public String getUserName()
	{
		return this.userName;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zalsalin.unirem.device.Device#setUserName(java.lang.String)
	 */
	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalsalin.unirem.device.Device#addDeviceStatusListener(com.zalsalin.unirem.device.DeviceStatusListener)
	 */
	public void addDeviceStatusListener(DeviceStatusListener listener)
	{
		this.listenerList.add(DeviceStatusListener.class, listener);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zalsalin.unirem.device.Device#removeDeviceStatusListener(com.zalsalin.unirem.device.DeviceStatusListener)
	 */
	public void removeDeviceStatusListener(DeviceStatusListener listener)
	{
		this.listenerList.remove(DeviceStatusListener.class, listener);
	}
	
	/**
	 * Sets the status of the Device, notifies registered listeners of any 
	 * change in status.
	 */	
	public void setStatus(int status)
	{
		// Setting the same status again fires no event. notifyAll() needs the caller to hold this
		// object's monitor, which the synchronized setActive provides.
		if (this.status != status)
		{
			int oldStatus = this.status;
			
			this.status = status;

			fireStatusChangedEvent(oldStatus, status);

			notifyAll();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalsalin.unirem.device.Device#getStatus()
	 */
	public int getStatus()
	{
		return this.status;
	}	
	
	public void shutdown()
	{
		// Closes the main UI before deactivating; an inactive device is left untouched.
		if (this.isActive())
		{
			DeviceUI ui = this.getMainUI();
			
			if (ui != null)
			{
				ui.shutdown();
			}

			this.setActive(false);
		}
	}	
	
	/**
	 * Sends a status change notification to registered listeners.
	 */
	protected void fireStatusChangedEvent (int oldStatus, int newStatus)
	{
		Object[] listeners = this.listenerList.getListenerList();

		// EventListenerList stores class and listener pairs in one array, so the loop steps by two
		// from the end, calling listeners in reverse order of registration.
		for (int i = listeners.length-2; i>=0; i-=2)
		{
			if (listeners[i] == DeviceStatusListener.class)
			{
				DeviceStatusEvent evt = new DeviceStatusEvent(this, oldStatus, newStatus);
				
				((DeviceStatusListener)listeners[i+1]).statusChanged(evt);
			}
		}
	}	

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		// For example, a device named "X" with user name "Studio" gives "[X] Studio".
		return "[" + this.getDeviceName() + "] " + getUserName();
	}	
}
