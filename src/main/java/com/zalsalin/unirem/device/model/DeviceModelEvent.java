package com.zalsalin.unirem.device.model;

/**
 * Interface to indicate that the data object for a device has been changed.  It
 * provides access to the old and new values so that the UI can decide how/if
 * to modify itself. 
 */
public interface DeviceModelEvent {

   /**
    * Get the old value of the data object.
    * @return the old value of the data object.
    */
   public Object getOldValue();
   
   /**
    * Get the new value of the data object.
    * @return the new value of the data object.
    */
   public Object getNewValue();
   
   /**
    * Get the DeviceModel which fired this event.
    * @return the DeviceModel that fired this event.
    */
   public DeviceModel getSource();
}
