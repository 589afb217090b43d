package com.zalsalin.connection;

import java.util.EventObject;

public class DataEvent extends EventObject {
	private DataObject data = null;
	 
	public DataEvent(Object source, DataObject data) {
		super(source);
		this.data = data;
	}
	
	/**
	 * Returns the data object from the event. 
	 * @return data. 
	 */
	public DataObject getData() { 
		return data;
	}
}
