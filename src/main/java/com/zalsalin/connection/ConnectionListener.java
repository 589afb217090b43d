/*
 * Callback that receives a ConnectionEvent carrying the connection's new status.
 */
package com.zalsalin.connection;

import java.util.EventListener;

public interface ConnectionListener extends EventListener{

	public void statusChanged(ConnectionEvent event);
	
}
