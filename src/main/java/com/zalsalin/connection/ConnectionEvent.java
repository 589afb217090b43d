/*
 * Carries a ConnectionStatus value together with the event source, for delivery to
 * ConnectionListener.statusChanged.
 */
package com.zalsalin.connection;

import java.util.EventObject;

public class ConnectionEvent extends EventObject {
	private ConnectionStatus status; 
	 
	public ConnectionEvent(Object source, ConnectionStatus status) {
		super(source);
		this.status = status;
	}
	
	public ConnectionStatus getStatus() { 
		return status;
	}
}
