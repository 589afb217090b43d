/*
 * Changes the title bar of the inherited info panel so it shows a button to the right of the title
 * label. The button has no text or action; callers fetch it through getButton to set it up.
 */
package com.zalsalin.unirem.gui;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * An information panel that has a button in the title bar.
 * 
 */
public class ButtonedBaseInfoPanel extends BaseInfoPanel {

    private JButton button;

    public ButtonedBaseInfoPanel() {

    }

    @Override
    public JPanel getTitlePanel() {
        // The title panel is built once, on first request; later calls return the cached panel.
        if (titlePanel == null) {
            titlePanel = new JPanel();
            titlePanel.setLayout(new BorderLayout(5, 5));
            titlePanel.add(getTitleLabel(), BorderLayout.CENTER);
            titlePanel.add(getButton(), BorderLayout.EAST);
            titlePanel.setBackground(FG_COLOUR);
        }
        return titlePanel;
    }

    public JButton getButton() {
        // The button is created on first request, so getTitlePanel and outside callers share the
        // same instance.
        if (button == null) {
            button = new JButton();
        }
        return button;
    }

}
