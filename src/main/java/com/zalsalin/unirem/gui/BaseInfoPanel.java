/*
 * Gives information panels a shared frame: a white background, a black line border and a centred
 * bold title strip in FG_COLOUR along the top. The title panel and label are created lazily on
 * first access. getTitle and setTitle go through the same accessor, so they always act on the
 * label shown in the strip.
 */
package com.zalsalin.unirem.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Common parent for information panels. Establishes a common look and feel for the various info
 * panels.
 * 
 */
public class BaseInfoPanel extends JPanel {

    public static final Color FG_COLOUR = new Color(57, 203, 183);

    BorderLayout borderLayout1 = new BorderLayout();

    JPanel titlePanel;

    JLabel titleLabel;

    public BaseInfoPanel() {
        // jbInit calls the overridable getTitlePanel during construction, so a subclass override
        // runs before the subclass's own fields are initialised; any failure is printed, not
        // thrown.
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void jbInit() throws Exception {
        this.setLayout(borderLayout1);
        this.setBackground(Color.white);
        this.setBorder(BorderFactory.createLineBorder(Color.black));
        this.add(getTitlePanel(), BorderLayout.NORTH);
    }

    public String getTitle() {
        return this.getTitleLabel().getText();
    }

    public void setTitle(String title) {
        this.getTitleLabel().setText(title);
    }

    protected JPanel getTitlePanel() {
        if (titlePanel == null) {
            titlePanel = new JPanel();
            titlePanel.add(getTitleLabel());
            titlePanel.setBackground(FG_COLOUR);
        }
        return titlePanel;
    }

    protected JLabel getTitleLabel() {
        if (titleLabel == null) {
            titleLabel = new JLabel();
            titleLabel.setFont(new Font("Dialog", Font.BOLD, 11));
            titleLabel.setText("Title");
            titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        }
        return titleLabel;
    }
}
