package com.zalsalin.unirem.device.ui.install;

/**
 * You use this interface to control the wizard's actions.
 */
public interface WizardController {
		
	/**
	 * Enables or disables the next button on the wizard.
	 * @param enabled
	 */
	public void setNextEnabled(boolean enabled);

	public void setBackEnabled(boolean enabled);
}
