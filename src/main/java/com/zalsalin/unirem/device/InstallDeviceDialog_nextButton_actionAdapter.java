/*
 * Forwards each action event it receives, unchanged, to the dialog's nextButton_actionPerformed
 * handler, so the dialog does the work.
 */
package com.zalsalin.unirem.device;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InstallDeviceDialog_nextButton_actionAdapter implements ActionListener {
    /**
     * Set by the constructor; if it is null, every event throws a NullPointerException.
     */
    InstallDeviceDialog adaptee;

    InstallDeviceDialog_nextButton_actionAdapter(InstallDeviceDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.nextButton_actionPerformed(e);
    }
}
