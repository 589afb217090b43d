package com.zalsalin.unirem.device;

/**
 * Event used to represent a State Change
 */
public class DeviceStatusEvent {

  /**
   * The state of the device before the change.
   */
  private int oldStatus;

  /**
   * The new state of the device.
   */
  private int newStatus;

  /**
   * The device that is changing state.
   */
  private Device device;

  /**
   * Construct a new status changed event, with the device that
   * is changing state and both the new and old state.
   *
   * @param device The device that is changing state.
   * @param oldStatus State of the device before the change.
   * @param newStatus State of the device after the change.
   */
  public DeviceStatusEvent(Device device, int oldStatus, int newStatus) {
    this.oldStatus = oldStatus;
    this.newStatus = newStatus;
    this.device = device;
  }

  /**
   * Get the state of the device before the change.
   */
  public int getOldStatus() {
    return oldStatus;
  }

  /**
   * Get the state of the device after the change.
   */
  public int getNewStatus() {
    return newStatus;
  }

  /**
   * Get the Device that is changing state.
   */
  public Device getDevice() {
    return device;
  }
}
