package com.zalsalin.unirem.device.ui.install;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * Default implementation of a wizard panel... this only returns a valid UI
 * and lets subclasses decide what stuff to do in the UI
 *
 */
public abstract class DefaultWizardPanel
    extends JPanel
    implements WizardPanel {

    protected WizardController controller;
    BorderLayout borderLayout1 = new BorderLayout();

    public DefaultWizardPanel() {
        this(null);
    }

    public DefaultWizardPanel(WizardController wc) {
        controller = wc;
    }

    /**
     * This class implements the WizardPanel interface by returning a
     * JPanel UI component.
     *
     * @return the UI Component for this wizard panel.
     */
    public Component getWizardUI() {
        return this;
    }

}
