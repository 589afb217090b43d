/*
 * Listener for DataEvent delivery that also reports an integer key.
 */
package com.zalsalin.connection;

import java.util.EventListener;

public interface DataEventListener extends EventListener {
	public int getKey();
	public void dataReceived(DataEvent event);
}
