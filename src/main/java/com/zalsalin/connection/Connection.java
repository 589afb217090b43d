package com.zalsalin.connection;

import com.zalsalin.protocol.Protocol;
import com.zalsalin.transport.Transport;
import com.zalsalin.unirem.device.Device;

import javax.swing.event.EventListenerList;

public class Connection {
	 
	private Protocol protocol; 
	private Transport transport; 
	private Device device; 
	private ConnectionStatus status = ConnectionStatus.NOT_CONNECTED;
	
	private EventListenerList listenerList = new EventListenerList();
	
	public void setDevice(Device device) {
		this.device = device;
	}
	
	public Device getDevice() {
		return device;
	}
	/**
	 * Set the Transport object for this connection. 
	 * @param transport
	 */
	public void setTransport(Transport transport) {
		this.transport = transport;
	}
	
	/**
	 * Retrieve the Protocol object for this connection.
	 * @return
	 */
	public Protocol getProtocol() {
		return protocol;
	}

	/**
	 * Sets the protocol object for this connection.
	 * @param protocol
	 */
	public void setProtocol(Protocol protocol) {
		this.protocol = protocol;
	}
	
	/**  
	 * Returns the current status of this Connection.
	 * @return
	 */
	public ConnectionStatus getConnectionStatus() {
		return status;
	}
	
	/**
	 * Allows the user to send data to the device directly. 
	 * @param data
	 */
	public void sendData(byte [] data) { 
		protocol.sendData(data);
	}
	
	/**
	 * Does nothing; connecting is done through the ConnectionManager.
	 */
	public void connect(ConnectionManager manager) { 
	}
	
	/**
	 * Shuts down the Protocol and Transport objects and marks this connection as not connected. 
	 */
	public void disconnect() { 
		protocol.shutdown(); 
		transport.shutdown();
		setStatus(ConnectionStatus.NOT_CONNECTED);
	}
	
	/**
	 * Sets the status of this connection and notifies the connection listeners. 
	 * @param status
	 */
	public void setStatus(ConnectionStatus status) { 
		this.status = status;
		fireConnectionStatusEvent(status);
	}

	public void addConnectionListener(ConnectionListener l) {
		listenerList.add(ConnectionListener.class, l);
	}
	
	public void removeConnectionListener(ConnectionListener l) {
		listenerList.remove(ConnectionListener.class, l);
	}
	
	public void addDataEventListener(DataEventListener l) { 
		protocol.addDataEventListener(l);
	}
	
	public void removeDataEventListener(DataEventListener l) {
		protocol.removeDataEventListener(l);
	}
	
	private void fireConnectionStatusEvent(ConnectionStatus status) {
		Object [] listeners = listenerList.getListenerList();
		for (int i = listeners.length-2; i>=0; i-=2) {
			if (listeners[i]==ConnectionListener.class) {
				ConnectionEvent event = new ConnectionEvent(this, status);
				((ConnectionListener)listeners[i+1]).statusChanged(event);
			}
		}
	}

	public Transport getTransport() {
		return transport;
	}
}
