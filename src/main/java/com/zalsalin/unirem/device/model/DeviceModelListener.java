package com.zalsalin.unirem.device.model;

import java.util.EventListener;

/**
 * A listener interface for indicating that a DeviceModel has changed.  Only the
 * listener can determine what the change was.  The model itself just indicates
 * that it has changed in some way.
 */
public interface DeviceModelListener extends EventListener {
   
   /**
    * The data on the specified device model has been updated in some way.
    * @param e the change event.
    */
   public void modelDataChanged(DeviceModelEvent e);

}
