/*
 * Collects a serial port name and baud rate in a wizard step and records them in a Preferences
 * node. The constructor lays out two combo boxes and fills the port list from the javax.comm port
 * enumeration. entry then receives the Preferences object and restores the saved speed. exit
 * writes the port, the speed and fixed transport and protocol values back, and returns that same
 * object for the next step. entry must run before exit, since exit uses the Preferences stored by
 * entry.
 */
package com.zalsalin.unirem.device.ui.install;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Enumeration;
import java.util.prefs.Preferences;

import javax.comm.CommPortIdentifier;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * A simple serial settings panel that lets you pick a COM port and a baud rate.
 */
public class SimpleSerialSettingsPanel extends DefaultWizardPanel implements SerialSettingsPanel {

	private Preferences prefs;
	
    GridBagLayout gridBagLayout1 = new GridBagLayout();

    JLabel jLabel1 = new JLabel();

    JLabel jLabel2 = new JLabel();

    /**
     * Backed by comPortModel: the first port added becomes the selected item, and the selection
     * stays null when no ports are found.
     */
    JComboBox comPortCombo = new JComboBox();

    JLabel jLabel3 = new JLabel();

    JComboBox baudRateCombo = new JComboBox();

    DefaultComboBoxModel comPortModel = new DefaultComboBoxModel();
    
	public SimpleSerialSettingsPanel() {
		this(null);
	}
	
	public SimpleSerialSettingsPanel(WizardController wc) {
        super(wc);
        // Exceptions from building the panel, including port enumeration, are printed and
        // swallowed, so the panel may be left partly built.
        try {
            jbInit();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
	}

    void jbInit() throws Exception {
        jLabel1.setText("Configure communication settings");
        this.setLayout(gridBagLayout1);
        jLabel2.setText("COM Port");
        jLabel3.setText("Baud Rate");
        comPortCombo.setModel(comPortModel);
        // A model built from an array selects its first entry, so 19.2k shows until entry restores
        // a saved speed.
        baudRateCombo.setModel(new DefaultComboBoxModel(new String[] { "19.2k", "38.4k", "115.2k" }));
        // Row 0 is a heading across both columns with a 20-pixel gap below it; rows 1 and 2 pair a
        // left-aligned label in column 0 with a combo in column 1 that fills its cell
        // horizontally.
        this.add(jLabel1, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
                                                 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 20, 5), 0, 0));
        this.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                                 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
        this.add(comPortCombo, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                                                      ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
        this.add(jLabel3, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                                 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
        this.add(baudRateCombo, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                                                       ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
        Enumeration portEnum = CommPortIdentifier.getPortIdentifiers();
        while (portEnum.hasMoreElements()) {
            CommPortIdentifier cpi = (CommPortIdentifier)portEnum.nextElement();
            comPortModel.addElement(cpi.getName());            
        }
    }
    
    /**
     * {@inheritDoc}
     */
    public void entry(Object arg) {
        // arg must be a Preferences instance, or the cast throws ClassCastException. Only the
        // speed is restored here; the saved port is not read back, so the port choice starts at
        // the first enumerated port.
        prefs = (Preferences)arg;
        baudRateCombo.setSelectedItem(prefs.get("cxonSerialSpeed", "19.2k"));
    }

	/**
	 * {@inheritDoc}
	 */
    public Object exit() {
        // With no ports listed the selection is null, so a machine with no serial ports saves
        // cxonSerialPort as an empty string.
        prefs.put("cxonSerialPort", comPortCombo.getSelectedItem() == null ? "" : (String)comPortCombo.getSelectedItem());
        prefs.put("cxonSerialSpeed", (String)baudRateCombo.getSelectedItem());
        prefs.put("cxonTransport", "Serial");
        prefs.put("cxonProtocol", "Simple");
        // Returns the same Preferences node that entry received, now updated.
        return prefs;
    }
}
