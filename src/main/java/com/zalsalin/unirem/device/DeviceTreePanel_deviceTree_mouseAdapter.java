/*
 * Forwards mouse press and release events to handler methods on a DeviceManagerUI, so that class
 * handles tree clicks without extending MouseAdapter itself.
 */
package com.zalsalin.unirem.device;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DeviceTreePanel_deviceTree_mouseAdapter extends MouseAdapter {
  DeviceManagerUI adaptee;

  DeviceTreePanel_deviceTree_mouseAdapter(DeviceManagerUI adaptee) {
    this.adaptee = adaptee;
  }

  public void mousePressed(MouseEvent e) {
    adaptee.deviceTree_mousePressed(e);
  }

  public void mouseReleased(MouseEvent e) {
    adaptee.deviceTree_mouseReleased(e);
  }
}
