package com.zalsalin.unirem.device.ui.install;

/**
 * Used by the install wizard to get serial port settings for devices with serial connections.
 */
public interface SerialSettingsPanel extends WizardPanel {
	
}
