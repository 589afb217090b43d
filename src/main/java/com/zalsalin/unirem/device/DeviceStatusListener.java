package com.zalsalin.unirem.device;

import java.util.EventListener;

/**
 * Listener interface to notify users whenever the state of a device
 * changes.
 * <p>
 *
 * @see DeviceStatusEvent
 * @see Device
 */
public interface DeviceStatusListener extends EventListener {
  /**
   * A Device changes state, Notify the Listener.
   * <p>
   *
   * @see DeviceStatusEvent
   * @see Device
   */
  public void statusChanged(DeviceStatusEvent e);
}
