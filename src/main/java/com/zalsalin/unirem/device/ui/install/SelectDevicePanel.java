/*
 * Lists the available device names so the user can pick one to install, then records the matching
 * class name under the "className" key of the Preferences object that was handed in. The wizard
 * passes that Preferences object in through entry and takes it back from exit, so entry must come
 * before exit. Device names and class names are both read once, when the panel is built, and the
 * index of the selected name is used to pick from the class-name array, so the two arrays are
 * treated as parallel.
 */
package com.zalsalin.unirem.device.ui.install;

import com.zalsalin.unirem.device.DeviceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.prefs.Preferences;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Selects the device to install. Reads the names of available devices from DeviceManager and
 * selects the class name of the device to install.
 */
public class SelectDevicePanel extends DefaultWizardPanel {

    /**
     * Backs the JList; it holds either every device name or a single placeholder row.
     */
    private DefaultListModel deviceListModel = new DefaultListModel();

    /**
     * Read once when the panel is built, so devices that become available later do not appear
     * until a new panel is created.
     */
    private String[] deviceNames = DeviceManager.instance().getAvailableDeviceNames();

    /**
     * Indexed by the same position as deviceNames when exit picks the class to install.
     */
    private String[] classNames = DeviceManager.instance().getAvailableClassNames();

    /**
     * Set only by entry; exit writes into it and returns the same object.
     */
    private Preferences prefs;

    GridBagLayout gridBagLayout1 = new GridBagLayout();

    JLabel jLabel1 = new JLabel();

    JScrollPane jScrollPane1 = new JScrollPane();

    JList installedDevicesList = new JList();

    public SelectDevicePanel() {
        this(null);
    }
    
    public SelectDevicePanel(WizardController wc) {
        super(wc);
        try {
            jbInit();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Puts the label in row 0 and the scrolling list in row 1, where the list takes all extra
     * space, and then fills the list model.
     */
    void jbInit() throws Exception {
        jLabel1.setText("Select device to install");
        this.setLayout(gridBagLayout1);
        installedDevicesList.setModel(deviceListModel);
        this.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 20, 5), 0, 0));
        this.add(jScrollPane1, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                                                      ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        jScrollPane1.getViewport().add(installedDevicesList, null);
        installedDevicesList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // With at least one device the first is preselected, so exit succeeds unless the user
        // clears the selection.
        if (deviceNames.length > 0) {
            for (int i = 0; i < deviceNames.length; i++) {
                deviceListModel.addElement(deviceNames[i]);
            }
            installedDevicesList.setSelectedIndex(0);
        } else {
            // The placeholder is shown in a disabled list and is never selected, so
            // getSelectedIndex stays -1 and exit reports an error instead of reading classNames.
            deviceListModel.addElement("No devices installed.");
            installedDevicesList.setEnabled(false);
        }
        installedDevicesList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
            }

        });
    }

    /**
     * {@inheritDoc}
     */
    public void entry(Object arg) {
        prefs = (Preferences) arg;
    }

    /**
     * {@inheritDoc}
     */
    public Object exit() {
        // For example, selecting the second name gives index 1, and classNames[1] is stored.
        int newIndex = installedDevicesList.getSelectedIndex();
        // Rejects -1 (no selection) and any index outside the list model.
        if (newIndex >= 0 && newIndex < installedDevicesList.getModel().getSize()) {
            prefs.put("className", classNames[newIndex]);
            return prefs;
        } else {
            JOptionPane.showMessageDialog(this, "Please select a device from the list", "Select Device Error",
                                          JOptionPane.ERROR_MESSAGE);
            // Null is returned and prefs is left unchanged when nothing valid is selected.
            return null;
        }
    }
}
