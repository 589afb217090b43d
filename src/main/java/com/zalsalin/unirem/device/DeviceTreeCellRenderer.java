/*
 * Draws each Device row of a JTree as the device's user name with an LED icon chosen by its
 * status, while other rows keep DefaultTreeCellRenderer's look.
 */
package com.zalsalin.unirem.device;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class DeviceTreeCellRenderer extends DefaultTreeCellRenderer {

  static final ImageIcon LED_OFF = new ImageIcon(DeviceManagerUI.class
      .getResource("/images/genericLedOff.png"));

  static final ImageIcon LED_RED = new ImageIcon(DeviceManagerUI.class
      .getResource("/images/redLedOn.png"));

  static final ImageIcon LED_YELLOW = new ImageIcon(DeviceManagerUI.class
      .getResource("/images/yellowLedOn.png"));

  static final ImageIcon LED_GREEN = new ImageIcon(DeviceManagerUI.class
      .getResource("/images/greenLedOn.png"));

  public Component getTreeCellRendererComponent(JTree tree, Object value,
      boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
    // Calling super first applies the selection colours and default icon that the lines below
    // override. super returns this renderer itself, so setIcon on this and setText on comp change
    // the same label.
    JLabel comp = (JLabel) super.getTreeCellRendererComponent(tree, value,
        selected, expanded, leaf, row, hasFocus);

    if (value instanceof DefaultMutableTreeNode) {
      DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) value;
      Object o = dmtn.getUserObject();

      if (o instanceof Device) {
        Device d = (Device) o;
        comp.setText(d.getUserName());
        // LED colour by device status code
        switch (d.getStatus()) {
        // ATTENTION and STARTING share the yellow LED. A status matching no case keeps the default
        // icon set by super.
        case Device.INACTIVE:
          setIcon(LED_OFF);
          break;
        case Device.ACTIVE:
          setIcon(LED_GREEN);
          break;
        case Device.ATTENTION:
          setIcon(LED_YELLOW);
          break;
        case Device.ERROR:
          setIcon(LED_RED);
          break;
        case Device.STARTING:
          setIcon(LED_YELLOW);
          break;
        }

      }
    }
    return comp;
  }

}
