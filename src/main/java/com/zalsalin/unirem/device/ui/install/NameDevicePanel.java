/*
 * Wizard step that asks for a device name, starting from the username stored in the preferences,
 * and checks it on exit. entry() must receive a Preferences before exit() is called. exit() shows
 * an error dialog and returns null when the name is blank or longer than 32 characters. It does
 * the same when the name cannot be made a directory in the user's home, or when it equals another
 * device's user name. Otherwise it stores the name under username and returns the same
 * Preferences.
 */
package com.zalsalin.unirem.device.ui.install;

import com.zalsalin.unirem.device.Device;
import com.zalsalin.unirem.device.DeviceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.prefs.Preferences;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Wizard panel for naming the device
 *
 */
public class NameDevicePanel extends DefaultWizardPanel {
    private Preferences prefs;
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel jLabel1 = new JLabel();
    JTextField deviceNameField = new JTextField();

    public NameDevicePanel(WizardController wc) {
        super(wc);
        try {
            jbInit();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    void jbInit() throws Exception {
        jLabel1.setText("Enter a unique name for this device");
        this.setLayout(gridBagLayout1);
        deviceNameField.setText("");
        this.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(5, 5, 20, 5), 0, 0));
        this.add(deviceNameField, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(0, 5, 5, 5), 0, 0));
    }

    public void entry(Object arg) {
        prefs = (Preferences) arg;
        deviceNameField.setText(prefs.get("username", "My Device"));
        deviceNameField.selectAll();
    }

    public Object exit() {
        // Trimmed first, so a name of only spaces counts as empty and surrounding spaces never
        // reach the checks or the stored name.
        String deviceName = deviceNameField.getText().trim();

        if (deviceName.length() == 0) {
            JOptionPane.showMessageDialog(this,
                "Please enter a unique name for this device",
                "Invalid Device Name",
                JOptionPane.ERROR_MESSAGE);
            return null;
        }

        if (deviceName.length() > 32) {
          JOptionPane.showMessageDialog(this,
             "The device name must be 32 chars or less in length",
               "Invalid Device Name",
               JOptionPane.ERROR_MESSAGE);
            return null;
        }

        // Make sure not a system reserved device name by creating and deleting
        // a dir under user.home; an already existing entry is left untouched
        File f = new File(System.getProperty("user.home"), deviceName);
        boolean existed = f.exists();
        try {
           // A failed mkdir for a new name is taken as an invalid name. A name already present in
           // the home directory passes this check without being touched.
           if (!existed && !f.mkdir()) {
             JOptionPane.showMessageDialog(this,
               "The device name cannot have the same name as a COM port nor can it " +
               "contain the following characters: *<>\"\\/:?|",
                 "Invalid Device Name",
                 JOptionPane.ERROR_MESSAGE);
              return null;
           }
        }
        finally {
           // Deletes only the directory this check created, and runs even when the dialog path
           // returns early.
           if (!existed) {
              f.delete();
           }
        }

        Device devices [] = DeviceManager.instance().getDeviceModel().
           getAllDevices();

        boolean found = false;
        int i = 0;
        // The comparison is case-sensitive and stops at the first device with the same user name.
        while (!found && i < devices.length) {
            found = deviceName.equals(devices[i++].getUserName());
        }

        if (found) {
            JOptionPane.showMessageDialog(this,
                "The name entered was not unique.  Please enter another.",
                "Device Name Error", JOptionPane.ERROR_MESSAGE);
            return null;
        }

        // Written only after every check passes, so a rejected name never replaces the stored one.
        prefs.put("username", deviceName);

        return prefs;
    }
}
