/*
 * Stand-in for the maker's LM100 device module (see LM100Device): shows the
 * stored connection settings and saves an edited port and unit address, which
 * the next connect uses.
 */
package com.acme.lm100;

import com.zalsalin.unirem.PreferencesManager;
import com.zalsalin.unirem.device.Device;
import com.zalsalin.unirem.device.DeviceManager;
import com.zalsalin.unirem.device.ui.AbstractDeviceUI;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class LM100SetupUI extends AbstractDeviceUI {

    JTextField portField = new JTextField(16);

    JLabel speedLabel = new JLabel();

    JTextField unitAddressField = new JTextField(4);

    JButton saveButton = new JButton("Save");

    public LM100SetupUI(Device device) {
        super(device, "LM100 Setup");
        setLayout(new GridLayout(4, 2, 5, 5));
        add(new JLabel("COM Port"));
        add(portField);
        add(new JLabel("Baud Rate"));
        add(speedLabel);
        add(new JLabel("Unit Address"));
        add(unitAddressField);
        add(new JLabel("Used at the next connect"));
        add(saveButton);
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                save();
            }
        });
    }

    /**
     * Shows the stored settings each time the setup window opens.
     */
    public void setActive(boolean b) {
        if (b) {
            Preferences prefs = PreferencesManager.instance().getDevicePreferences(device);
            portField.setText(prefs.get(DeviceManager.PREF_CXON_SERIAL_PORT, ""));
            speedLabel.setText(prefs.get(DeviceManager.PREF_CXON_SERIAL_SPEED, ""));
            unitAddressField.setText(Integer.toHexString(prefs.getInt(DeviceManager.PREF_CXON_SMPTE_UNIT_ID, 0x8280))
                    .toUpperCase());
        }
        super.setActive(b);
    }

    void save() {
        int unitAddress;
        try {
            unitAddress = Integer.parseInt(unitAddressField.getText().trim(), 16);
        }
        catch (NumberFormatException e) {
            JOptionPane.showMessageDialog(this, "The unit address must be a hexadecimal number.", "Invalid Unit Address",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        Preferences prefs = PreferencesManager.instance().getDevicePreferences(device);
        prefs.put(DeviceManager.PREF_CXON_SERIAL_PORT, portField.getText().trim());
        prefs.putInt(DeviceManager.PREF_CXON_SMPTE_UNIT_ID, unitAddress);
    }
}
