package com.zalsalin.unirem.device;

import com.zalsalin.unirem.PreferencesManager;
import com.zalsalin.unirem.device.ui.install.ConfirmSetupPanel;
import com.zalsalin.unirem.device.ui.install.NameDevicePanel;
import com.zalsalin.unirem.device.ui.install.SMPTESerialSettingsPanel;
import com.zalsalin.unirem.device.ui.install.SelectDevicePanel;
import com.zalsalin.unirem.device.ui.install.SimpleSerialSettingsPanel;
import com.zalsalin.unirem.device.ui.install.WizardController;
import com.zalsalin.unirem.device.ui.install.WizardPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.Border;

import org.apache.log4j.Logger;

/**
 * Provides a Wizard-like pane to walk user through installing a device.
 * This wizard is state-based and employs a crude state machine.
 *
 */
public class InstallDeviceDialog extends JDialog implements WizardController {

    /**
     * Shared by every dialog instance; only the unsupported protocol and transport paths log
     * through it.
     */
    private static Logger logger = Logger.getLogger(InstallDeviceDialog.class);

    /**
     * Model for selection of device to add
     */
    private DefaultListModel deviceListModel = new DefaultListModel();
    /**
     * Outgoing result bucket.  Holds user's choices from wizard panel until the device is actually added.
     */
    private Preferences tempPrefs;
    /**
     * Flag for whether the connection specifics page has been prepared.
     */
    private boolean chooseConnectionCardPrepared = false;
    // States
    private static final int STATE_INVALID = -1;
    /**
     * Each state value doubles as a row index into STATE_TABLE and a slot index into
     * STATE_CARD_MAP, so the numbers must stay 0..4 and contiguous.
     */
    private static final int STATE_SELECT_DEVICE = 0;
    private static final int STATE_NAME_DEVICE = 1;
    private static final int STATE_CONFIG_CONNECTION = 2;
    private static final int STATE_CONFIRM_SETUP = 3;
    private static final int STATE_DONE = 4;
    // State data
    private static final int PREV_STATE = 0;
    /**
     * Column index into a STATE_TABLE row, so PREV_STATE must stay 0 and NEXT_STATE 1.
     */
    private static final int NEXT_STATE = 1;
    /**
     * Row n holds the previous and next states of state n. STATE_INVALID marks an end with no
     * neighbour; it is only reached where the Back or Next button is disabled.
     */
    final private int[][] STATE_TABLE = { {STATE_INVALID, STATE_NAME_DEVICE}, {STATE_SELECT_DEVICE, STATE_CONFIG_CONNECTION},
    {STATE_NAME_DEVICE, STATE_CONFIRM_SETUP}, {STATE_CONFIG_CONNECTION, STATE_DONE}, {STATE_CONFIRM_SETUP, STATE_INVALID} };
    /**
     * The connection slot is filled in processThisState from the device profile. These panels are
     * built during field initialization, before the button fields below are assigned, so their
     * constructors must not call setNextEnabled or setBackEnabled.
     */
    final private WizardPanel[] STATE_CARD_MAP = { new SelectDevicePanel(this),
                                                  new NameDevicePanel(this),
                                                  null,
                                                  new ConfirmSetupPanel(this),
                                                  null };
    private int currentState = STATE_SELECT_DEVICE;
    /**
     * Must stay declared after STATE_CARD_MAP, or this reads an unassigned array.
     */
    private WizardPanel currentPanel = STATE_CARD_MAP[STATE_SELECT_DEVICE];


    JPanel panel1 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel buttonPanel = new JPanel();
    JButton nextButton = new JButton();
    JButton finishButton = new JButton();
    FlowLayout flowLayout1 = new FlowLayout();
    JButton cancelButton = new JButton();
    JButton backButton = new JButton();
    Border border1;

    ButtonGroup buttonGroup1 = new ButtonGroup();

    JPanel mainPanel = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();
    
    ButtonGroup buttonGroup2 = new ButtonGroup();

    /**
     * Construct the dialog
     */
    public InstallDeviceDialog(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        try {
			// Any exception here is only printed, and the dialog is still returned, possibly
			// half-built.
			jbInit();
			customInit();
	        pack();
	        setLocationRelativeTo(frame);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Constructor for Swing designer
     */
    public InstallDeviceDialog(){
        this(null, "", true);
    }

    /**
     * Component initialization
     *
     * @throws java.lang.Exception
     */
    private void jbInit() throws Exception {
		border1 = BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.black,2), BorderFactory.createEmptyBorder(5,5,5,5));
		panel1.setLayout(borderLayout1);
		// The close box goes through the window adapter to cancelWizard, so the temp node is
		// cleared on every close.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		setTitle("Install Device Wizard");
		addWindowListener(new InstallDeviceDialog_this_windowAdapter(this));
		nextButton.setText("Next >");
		nextButton.addActionListener(new InstallDeviceDialog_nextButton_actionAdapter(this));
		finishButton.setEnabled(false);
		finishButton.setText("Finish");
		finishButton.addActionListener(new InstallDeviceDialog_finishButton_actionAdapter(this));
		buttonPanel.setLayout(flowLayout1);
		flowLayout1.setAlignment(FlowLayout.RIGHT);
		cancelButton.setText("Cancel");
		cancelButton.addActionListener(new InstallDeviceDialog_cancelButton_actionAdapter(this));
		backButton.setEnabled(false);
		backButton.setText("< Back");
		backButton.addActionListener(new InstallDeviceDialog_backButton_actionAdapter(this));
		buttonPanel.setBorder(null);
		mainPanel.setLayout(borderLayout2);
		buttonPanel.add(backButton, null);
		buttonPanel.add(cancelButton, null);
		getContentPane().add(panel1);
		panel1.add(buttonPanel, BorderLayout.SOUTH);
		buttonPanel.add(finishButton, null);
		buttonPanel.add(nextButton, null);
		panel1.add(mainPanel, BorderLayout.CENTER);
    }

    private void customInit() {
        // Create the temp prefs for the wizard to use
        Preferences rootPrefs = PreferencesManager.instance().getSystemPreferences(this.getClass());
        // Clears leftovers from an earlier wizard run, including one ended by an unsupported
        // device error, which disposes without clearing.
        tempPrefs = rootPrefs.node("__dolby_temp_prefs");
        try {
            tempPrefs.clear();
        } catch (BackingStoreException e) {
            // Do nothing
        }
        // Automatically initialize the first panel
        currentPanel.entry(tempPrefs);
        // Display the first panel
        mainPanel.add(currentPanel.getWizardUI(), BorderLayout.CENTER);
    }

    void backButton_actionPerformed(ActionEvent e) {
        processThisState(PREV_STATE);
    }

    void nextButton_actionPerformed(ActionEvent e) {
        processThisState(NEXT_STATE);
    }

    /**
     * Only Next validates the page through exit(); Back leaves without asking the panel. A null
     * from exit() keeps the user on the current page.
     */
    private void processThisState(int direction) {
        // retVal will hold a value depending for the current state (from the panel).
        Object retVal;
        // Exit this state
        if (direction == NEXT_STATE) {
        retVal = currentPanel.exit();
            // If the panel returns null, stop here and do nothing.
            if (retVal == null) {
                return;
            }
        }

        // Do special processing here to dynamically set-up the connection panel.
        switch (currentState){
            case STATE_NAME_DEVICE:
                // Going back to device selection needs no connection set-up
                if (direction == PREV_STATE) {
                    break;
                }
                // Register the selected device with the temp prefs
                String deviceClass = tempPrefs.get("className", null);  // improper access...
                // Set up the connection panel based on this device's profile
                DeviceProperties devProps = DeviceManager.instance().getPropertiesForClass(deviceClass);
                // Transport and protocol are compared case-sensitively, and a profile without them
                // fails with a NullPointerException here.
                String transport = devProps.getTransport();
                String protocol = devProps.getProtocol();
                // Set up the wizard panel depending on the protocol specified for this device profile
                if (transport.equals("Serial")) {
                    String baudRate = devProps.getBaudRate();
                	// The profile's baud rate is stored before the protocol check, so it lands in
                	// temp prefs even if the protocol turns out unsupported.
                	tempPrefs.put("cxonSerialSpeed", baudRate);
                    if (protocol.equals("SMPTE")) {
                        STATE_CARD_MAP[STATE_CONFIG_CONNECTION] = new SMPTESerialSettingsPanel(this);
                    } else if (protocol.equals("Simple")) {
	                    STATE_CARD_MAP[STATE_CONFIG_CONNECTION] = new SimpleSerialSettingsPanel(this);
                    } else {
                        // All else fails, error out
                        JOptionPane.showMessageDialog(this, "This version of the UniversalRemote does not support the protocol method for this device.", "Protocol Error", JOptionPane.ERROR_MESSAGE);
                        logger.error("processThisState(): protocol " + protocol + " not supported");
                        setVisible(false);
                        dispose();
                        return;
                    }
                } else if (transport.equals("USB")) {
                    // Don't do anything here, skip this page
                    currentState = STATE_CONFIG_CONNECTION;
                } else {
                    // All else fails, error out
                    JOptionPane.showMessageDialog(this, "This version of the UniversalRemote does not support the transport method for this device.", "Transport Error", JOptionPane.ERROR_MESSAGE);
                    logger.error("processThisState(): transport " + transport + " not supported");
                    setVisible(false);
                    dispose();
                    return;
                }
                break;
            case STATE_CONFIRM_SETUP:
                // A USB device has no connection page: going back skips it too
                if (direction == PREV_STATE && DeviceManager.instance().getPropertiesForClass(tempPrefs.get("className", null)).getTransport().equals("USB")) {
                    // Pretending to be on the connection page makes PREV_STATE land on
                    // STATE_NAME_DEVICE.
                    currentState = STATE_CONFIG_CONNECTION;
                }
                break;
            default:
                // Do nothing
                break;
        }
        // Change to next state
        switchState(direction, tempPrefs);
    }

    /**
     * Forces a state change, overriding the current machine
     * Will not work from some panels (where the Back button is already disabled)
     * @param direction      PREV_STATE or NEXT_STATE
     * @param arg            Data to pass to the next state
     */
    private void switchState(int direction, Object arg){
            currentState = STATE_TABLE[currentState][direction];
            currentPanel = STATE_CARD_MAP[currentState];
            // Args to pass to next state
            currentPanel.entry(arg);
            mainPanel.removeAll();
            mainPanel.add(currentPanel.getWizardUI(), BorderLayout.CENTER);
            mainPanel.revalidate();
            mainPanel.repaint();
            // Handle button enable/disable states on a per-state basis
            if (currentState == STATE_SELECT_DEVICE) {
                // step 1 doesn't have a previous state
                backButton.setEnabled(false);
            } else {
                backButton.setEnabled(true);
            }
            if (currentState == STATE_CONFIRM_SETUP) {
                // step 4 doesn't have a next state.  Instead, the user should click Finish.
                finishButton.setEnabled(true);
                nextButton.setEnabled(false);
            } else {
                finishButton.setEnabled(false);
                nextButton.setEnabled(true);
            }
    }

    void cancelButton_actionPerformed(ActionEvent e) {
        cancelWizard();
    }

    /**
     * Done with wizard (user clicked Finish) - write the node and then create a device and add it to list
     * @param ae Unused
     */
    void finishButton_actionPerformed(ActionEvent ae) {
        String deviceClass = tempPrefs.get("className", null);  // should be DeviceManager constant
        Preferences rootPrefs = PreferencesManager.instance().getSystemPreferences(DeviceManager.class);
        // Device nodes live under DeviceManager's prefs as className/username. Reusing a class and
        // username reopens and overwrites the existing node.
        Preferences deviceClassPrefs = rootPrefs.node(tempPrefs.get("className", ""));
        // Create a new node here, user's username is node name
        Preferences devicePrefs = deviceClassPrefs.node(tempPrefs.get("username", "My Device"));
        // Populate the new node with all generic info
        devicePrefs.put("className", tempPrefs.get("className", ""));
        devicePrefs.put("cxonProtocol", tempPrefs.get("cxonProtocol", ""));
        devicePrefs.put("cxonSerialPort", tempPrefs.get("cxonSerialPort", ""));
        devicePrefs.put("cxonSerialSpeed", tempPrefs.get("cxonSerialSpeed", ""));
        devicePrefs.put("cxonTransport", tempPrefs.get("cxonTransport", ""));
        devicePrefs.put("username", tempPrefs.get("username", ""));
        // Add in any non-generic specifics
        devicePrefs.putInt("cxonSMPTEUnitID", tempPrefs.getInt("cxonSMPTEUnitID", 0x8280));
        // Clean up temp node
        try {
            // Both calls share one try block, so if removing the temp node fails, devicePrefs is
            // not flushed. The device is still created and added below.
            tempPrefs.removeNode();
            devicePrefs.flush();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Done with saving the preferences.  Add this device to the list for future reference
        Device dev = DeviceManager.instance().createNewDevice(deviceClass);
        // Reads from devicePrefs because the temp node has already been removed.
        dev.setUserName(devicePrefs.get("username", "Error"));
        DeviceManager.instance().addConfiguredDevice(dev);
        setVisible(false);
        dispose();
    }

    /**
     * Calling code can enable or disable the
     * Next button
     * @param b true enables the button, false disables it
     */
    public void setNextEnabled(boolean b){
        nextButton.setEnabled(b);
    }

    /**
     * Calling code can enable or disable the
     * Back button
     * @param b true enables the button, false disables it
     */
    public void setBackEnabled(boolean b){
        backButton.setEnabled(b);
    }

    void this_windowClosing(WindowEvent e) {
        // Closing the window cancels the wizard
        cancelWizard();
    }

    private void cancelWizard(){
        // Clear the temp node
        try{
            // The temp node is emptied but kept, and customInit clears it again on the next run.
            tempPrefs.clear();
        }
        catch (BackingStoreException ex){
            ex.printStackTrace();
        }
        setVisible(false);
        dispose();
    }
}
