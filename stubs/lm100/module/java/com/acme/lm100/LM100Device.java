/*
 * Stand-in for the maker's LM100 device module, which can't be had (see README,
 * "Stand-ins"). It implements only what Universal Remote calls, through the
 * program's own base classes; the build puts it in devices/LM100.jar.
 */
package com.acme.lm100;

import com.zalsalin.connection.Connection;
import com.zalsalin.connection.ConnectionFactory;
import com.zalsalin.protocol.ParameterRegister;
import com.zalsalin.unirem.PreferencesManager;
import com.zalsalin.unirem.device.AbstractDevice;
import com.zalsalin.unirem.device.DeviceManager;
import com.zalsalin.unirem.device.ui.DeviceUI;

import java.util.prefs.Preferences;

public class LM100Device extends AbstractDevice {

    private LM100Model model = new LM100Model(this);

    private LM100MainUI mainUI;

    private LM100SetupUI setupUI;

    public String getDeviceName() {
        return "LM100";
    }

    /**
     * Builds the register and the SMPTE connection from the settings that the install wizard stored, once per
     * activation; returns the same connection while it is set.
     */
    public Connection getConnection() {
        if (connection == null) {
            register = new ParameterRegister(getParameterDocument());
            Preferences prefs = PreferencesManager.instance().getDevicePreferences(this);
            connection = ConnectionFactory.createSMPTEConnection(prefs.get(DeviceManager.PREF_CXON_SERIAL_PORT, ""),
                    prefs.get(DeviceManager.PREF_CXON_SERIAL_SPEED, "19.2k"),
                    prefs.getInt(DeviceManager.PREF_CXON_SMPTE_UNIT_ID, 0x8280), register);
        }
        return connection;
    }

    protected void activate() {
        model.initialise();
    }

    protected void deactivate() {
    }

    public DeviceUI getMainUI() {
        if (mainUI == null) {
            mainUI = new LM100MainUI(this, model);
        }
        return mainUI;
    }

    public DeviceUI getSetupUI() {
        if (setupUI == null) {
            setupUI = new LM100SetupUI(this);
        }
        return setupUI;
    }
}
