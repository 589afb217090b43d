/*
 * Connection states carried by ConnectionEvent: not connected, connecting, connected, error.
 */
package com.zalsalin.connection;

public enum ConnectionStatus {
	NOT_CONNECTED, 
	CONNECTING, 
	CONNECTED, 
	ERROR
}
