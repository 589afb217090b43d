/*
 * Passes window-closing events, unchanged, to the dialog's this_windowClosing handler.
 */
package com.zalsalin.unirem.device;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class InstallDeviceDialog_this_windowAdapter extends WindowAdapter {
    InstallDeviceDialog adaptee;

    InstallDeviceDialog_this_windowAdapter(InstallDeviceDialog adaptee) {
        this.adaptee = adaptee;
    }

    /**
     * This is the only override, so every other window event goes to WindowAdapter's empty methods
     * and is ignored.
     */
    @Override
	public void windowClosing(WindowEvent e) {
        adaptee.this_windowClosing(e);
    }
}
