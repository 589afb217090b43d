/*
 * Keyed byte payload whose length is reported apart from the array.
 */
package com.zalsalin.connection;

public interface DataObject {
	public int getKey();
	public byte [] getRawData();
	public int getLength();
	public void setData(byte [] data);
	public void setKey(int key);
	public void setLength(int len);
	
}
