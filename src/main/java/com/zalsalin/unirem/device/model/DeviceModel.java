package com.zalsalin.unirem.device.model;

import com.zalsalin.unirem.device.Device;

/**
 * A class representing the data stored within a device.
 */
public interface DeviceModel {

   void initialise();
   
   public void setThrottleEnabled(boolean enable);
   
   
   /**
    * Set the update time in nanoseconds.
    * @param interval the update time in nanoseconds.
    */
   public void setUpdateIntervalNanos(long interval);
   
   /**
    * Get the update interval in nanoseconds.
    * @return the update interval in nanoseconds.
    */
   public long getUpdateIntervalNanos();
   
   
   /**
    * Get the throttle enabled status
    * @return true - if throttle is enabled, false otherwise
    */
   public boolean isThrottleEnabled();

   
   
   /**
    * This method is called by the unIRem manager to signal that this device
    * model needs to do any shutdown functions that might be necessary (ie
    * sending final writes to the device before shutting down).
    */
   void shutdown();

   /**
    * Get the device that this model represents.
    * @return get the device.
    */
   Device getDevice();

   /**
    * Set the model to active or not active
    * @param active the true for active, false for not active.
    */
   void setActive(boolean active);

   /**
    * Get the active state of this device model.  Active state is true when the
    * model is being updated from the device and false otherwise.
    * @return the active state.
    */
   boolean isActive();
}
