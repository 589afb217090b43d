/*
 * Wizard step that gathers serial settings for an SMPTE connection and writes them into the
 * Preferences passed to entry(). The port list is filled once at construction from the javax.comm
 * port identifiers. The baud rate combo is disabled and holds only items added by entry() or
 * setBaudRate(). Four spinners, each showing one read-only hex digit, choose the nibbles of a
 * 16-bit unit address. exit() packs those nibbles into one int and stores it with the port, speed,
 * transport and protocol keys.
 */
package com.zalsalin.unirem.device.ui.install;

import com.zalsalin.util.WrappingNumberModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Enumeration;
import java.util.prefs.Preferences;

import javax.comm.CommPortIdentifier;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.text.DefaultFormatterFactory;

/**
 * Handles the connection baudrate, comm port, and unit address
 * shared by RS232 and RS485 SMPTE connections
 */

public class SMPTESerialSettingsPanel
     extends DefaultWizardPanel
     implements SerialSettingsPanel {

  /**
   * Each address digit has its own model. exit() reads the four back and packs them in order A, B,
   * C, D, starting from the most significant nibble.
   */
  private SpinnerNumberModel aUnitAddyModel =
     new WrappingNumberModel(8, 8, 15, 1);
  private SpinnerNumberModel bUnitAddyModel =
     new WrappingNumberModel(2, 2, 15, 1);
  private SpinnerNumberModel cUnitAddyModel =
     new WrappingNumberModel(8, 8, 15, 1);
  private SpinnerNumberModel dUnitAddyModel =
     new WrappingNumberModel(0, 0, 15, 2);

  /**
   * The same formatter is set as display and edit formatter on all four spinner editors.
   */
  private HexFormatter hexFormatter = new HexFormatter();
  private DefaultComboBoxModel comPortModel = new DefaultComboBoxModel();

  private Preferences prefs;
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JLabel jLabel1 = new JLabel();
  JLabel jLabel2 = new JLabel();
  JLabel jLabel3 = new JLabel();
  JLabel jLabel4 = new JLabel();
  JComboBox comPortCombo = new JComboBox();
  JComboBox baudRateCombo = new JComboBox();
  JSpinner unitAddyA = new JSpinner();
  JSpinner unitAddyB = new JSpinner();
  JSpinner unitAddyC = new JSpinner();
  JSpinner unitAddyD = new JSpinner();

  public SMPTESerialSettingsPanel() {
     this(null);
  }

  public SMPTESerialSettingsPanel(WizardController wc) {
     super(wc);
     try {
        jbInit();
     } catch (Exception ex) {
        ex.printStackTrace();
     }
  }

  void jbInit() throws Exception {
     jLabel1.setText("Configure communication settings");
     this.setLayout(gridBagLayout1);
     jLabel2.setText("COM Port");
     jLabel3.setText("Baud Rate");
     jLabel4.setText("Unit Address");
     unitAddyA.setModel(aUnitAddyModel);
     unitAddyB.setModel(bUnitAddyModel);
     unitAddyC.setModel(cUnitAddyModel);
     unitAddyD.setModel(dUnitAddyModel);
     comPortCombo.setModel(comPortModel);
     this.add(jLabel1, new GridBagConstraints(0, 0, 5, 1, 0.0, 0.0
           , GridBagConstraints.WEST, GridBagConstraints.NONE,
           new Insets(0, 5, 20, 0), 0, 0));
     this.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
           , GridBagConstraints.WEST, GridBagConstraints.NONE,
           new Insets(5, 5, 0, 0), 0, 0));
     this.add(jLabel3, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
           , GridBagConstraints.WEST, GridBagConstraints.NONE,
           new Insets(5, 5, 0, 0), 0, 0));
     this.add(jLabel4, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
           , GridBagConstraints.WEST, GridBagConstraints.NONE,
           new Insets(5, 5, 5, 0), 0, 0));
     this.add(comPortCombo, new GridBagConstraints(1, 1, 4, 1, 0.0, 0.0
           , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
           new Insets(5, 5, 0, 5), 0, 0));
     this.add(baudRateCombo, new GridBagConstraints(1, 2, 4, 1, 0.0, 0.0
           , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
           new Insets(5, 5, 0, 5), 0, 0));
     this.add(unitAddyA, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
           , GridBagConstraints.CENTER, GridBagConstraints.NONE,
           new Insets(5, 5, 5, 0), 0, 0));
     this.add(unitAddyB, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
           , GridBagConstraints.CENTER, GridBagConstraints.NONE,
           new Insets(5, 5, 5, 0), 0, 0));
     this.add(unitAddyC, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0
           , GridBagConstraints.CENTER, GridBagConstraints.NONE,
           new Insets(5, 5, 5, 0), 0, 0));
     this.add(unitAddyD, new GridBagConstraints(4, 3, 1, 1, 0.0, 0.0
           , GridBagConstraints.CENTER, GridBagConstraints.NONE,
           new Insets(5, 5, 5, 5), 0, 0));


     // Assumes the editor is a JSpinner.DefaultEditor whose text field uses a
     // DefaultFormatterFactory; otherwise the casts throw ClassCastException. With the field
     // read-only, values change only through the spinner arrows, so they stay the Integers that
     // exit() casts.
     JSpinner.DefaultEditor dfe = (JSpinner.DefaultEditor)unitAddyA.getEditor();
     DefaultFormatterFactory dff =
        (DefaultFormatterFactory)dfe.getTextField().getFormatterFactory();
     dff.setDisplayFormatter(hexFormatter);
     dff.setEditFormatter(hexFormatter);
     dfe.getTextField().setEditable(false);

     dfe = (JSpinner.DefaultEditor)unitAddyB.getEditor();
     dff = (DefaultFormatterFactory)dfe.getTextField().getFormatterFactory();
     dff.setDisplayFormatter(hexFormatter);
     dff.setEditFormatter(hexFormatter);
     dfe.getTextField().setEditable(false);

     dfe = (JSpinner.DefaultEditor)unitAddyC.getEditor();
     dff = (DefaultFormatterFactory)dfe.getTextField().getFormatterFactory();
     dff.setDisplayFormatter(hexFormatter);
     dff.setEditFormatter(hexFormatter);
     dfe.getTextField().setEditable(false);

     dfe = (JSpinner.DefaultEditor)unitAddyD.getEditor();
     dff = (DefaultFormatterFactory)dfe.getTextField().getFormatterFactory();
     dff.setDisplayFormatter(hexFormatter);
     dff.setEditFormatter(hexFormatter);
     dfe.getTextField().setEditable(false);

     // Adds every port name javax.comm reports, without filtering by port type. If none are found,
     // the combo stays empty.
     Enumeration portEnum = CommPortIdentifier.getPortIdentifiers();
     while (portEnum.hasMoreElements()) {
        CommPortIdentifier cpi = (CommPortIdentifier)portEnum.nextElement();
        comPortModel.addElement(cpi.getName());
     }
     // Disabled, so the selected rate is the first item added by setBaudRate or entry. Each call
     // appends another item rather than replacing the existing ones.
     baudRateCombo.setEnabled(false);
  }

  public void setBaudRate(String rate) {
     baudRateCombo.addItem(rate);
  }

  public void entry(Object arg) {
     prefs = (Preferences) arg;
     // Falls back to 19.2k when no speed is stored. Calling entry again appends the saved speed a
     // second time.
     baudRateCombo.addItem(prefs.get("cxonSerialSpeed", "19.2k"));
  }

  public Object exit() {
     // No port to choose leaves the selection null, which is stored as an empty string.
     prefs.put("cxonSerialPort", comPortCombo.getSelectedItem() == null ? "" : (String) comPortCombo.getSelectedItem());
     prefs.put("cxonSerialSpeed", (String) baudRateCombo.getSelectedItem());
     // Each shift by 4 makes room for the next hex digit. For example, spinners showing 8, 2, 8, 0
     // give ((8*16+2)*16+8)*16+0 = 0x8280 = 33408.
     int unitAddress = ((Integer)unitAddyA.getValue()).intValue();
     unitAddress = (unitAddress << 4) +
           ((Integer)unitAddyB.getValue()).intValue();
     unitAddress = (unitAddress << 4) +
           ((Integer)unitAddyC.getValue()).intValue();
     unitAddress = (unitAddress << 4) +
           ((Integer)unitAddyD.getValue()).intValue();
     prefs.putInt("cxonSMPTEUnitID", unitAddress);
     // Transport and protocol are fixed here, whichever port or address was chosen.
     prefs.put("cxonTransport", "Serial");
     prefs.put("cxonProtocol", "SMPTE");
     return prefs;
  }
}
