package com.zalsalin.unirem.device.ui;

import com.zalsalin.unirem.device.Device;

/**
 * A UI for configuring a device.
 */
public interface DeviceUI {

   /**
    * Activate or deactivate the UI.  If the UI is active, it should show
    * up to date data.
    * @param active true if the UI is active, false otherwise
    */
   void setActive(boolean active);

    /**
     * Get the state of the UI.
     * @return true if the UI is active, false otherwise
     */
    boolean isActive();

   /**
    * This method tells the UI to cleanup any currently reserved resources, and
    * shutdown.
    */
   public void shutdown();

   /**
    * Get the device that is being configured.
    *
    * @return the device being configured
    */
   Device getDevice();
   
   /**
    * Get the name of the button or tab for this device UI.
    * @return the display title for the tab.
    */
   String getDisplayTitle();
   

}
