/*
 * Builds a Connection backed by a SerialTransport and either an SMPTE or a simple protocol; the
 * transport and protocol are each constructed with the new Connection, and only the Connection is
 * returned.
 */
package com.zalsalin.connection;

import com.zalsalin.protocol.ParameterRegister;
import com.zalsalin.protocol.SimpleProtocol;
import com.zalsalin.protocol.smpte.SMPTEProtocol;
import com.zalsalin.transport.SerialTransport;
import com.zalsalin.transport.Transport;

public class ConnectionFactory {
	
	
	
	public static Connection createSMPTEConnection(String portName, String portSpeed, int unitAddress, ParameterRegister reg) { 
		Connection c = new Connection();
		
		// The transport is built before the protocol because the protocol's constructor takes it.
		Transport tran = new SerialTransport(c, portName, portSpeed);
		
		new SMPTEProtocol(c, tran, unitAddress);
		return c;
	}
	
	public static Connection createGenericSerialConnection(String portName, String portSpeed) { 
		Connection c = new Connection();
		
		Transport tran = new SerialTransport(c, portName, portSpeed);
		
		new SimpleProtocol(c, tran);
		return c;
	}
	
	
}
