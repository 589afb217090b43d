package com.zalsalin.unirem.device.ui.install;

import java.awt.Component;

/**
 * You implement this interface to create a panel within the {@link InstallWizard}. You specify the
 * sequence of panels by creating your {@link DefaultInstaller} and passing it to the {@link InstallWizard}
 * constructor.
 */
public interface WizardPanel {
	public Component getWizardUI();
		
	/**
	 * Implement this method to pass arguments into your panel. The argument is entirely arbitrary,
	 * you specify whatever you want.
	 * @param arg
	 */
	public void entry(Object arg);
		
	/**
	 * Implement this method to pass arguments out of your panel to the next panel, based on user
	 * interaction with your panel. The return type is entirely arbitrary, you can pass back whatever
	 * you want. The primary use for this method is to return a configuration object upon completion
	 * of a user defined settings collection (e.g. a serial settings panel would return the specific
	 * serial settings for the given device, the Installer could then use those settings as part of
	 * the installation process).
	 * @return The return value is arbitrary, you can return whatever you want.
	 */
	public Object exit();
			
}
