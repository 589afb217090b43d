/*
 * Holds a key, a byte array and a length exactly as given; nothing ties the length to the array,
 * so getLength can differ from getRawData().length.
 */
package com.zalsalin.connection;

public class DefaultDataObject implements DataObject {
	private int key;
	private byte [] data;
	private int msgLen; 
	
	public DefaultDataObject(int key, int len, byte [] data) {
		this.key = key;
		// The array is kept by reference, not copied.
		this.data = data;
		this.msgLen = len;
	}
	

	public int getKey() {
		return key;
	}

	public byte[] getRawData() {
		return data;
	}
	
	public int getLength() {
		return msgLen;
	}
	
	public void setData(byte [] data) { 
		this.data = data;
	}
	
	public void setKey(int key) {
		this.key = key;
	}
	
	public void setLength(int len) {
		this.msgLen = len;
	}
	

}
