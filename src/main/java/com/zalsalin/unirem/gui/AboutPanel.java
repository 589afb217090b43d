package com.zalsalin.unirem.gui;

import com.zalsalin.unirem.Version;
import com.zalsalin.unirem.device.DeviceManager;
import com.zalsalin.unirem.device.DeviceProperties;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Displays product version information for Universal Remote system.
 */
public class AboutPanel extends JPanel {

    private JPanel mainPanel = null;

    private JLabel jLabel = null;

    private JLabel jLabel1 = null;

    private JLabel releaseLabel = null;

    private JPanel modulePanel = null;

    private JLabel jLabel3 = null;

    private JLabel jLabel4 = null;

    private JTable moduleTable1 = null;

    private JScrollPane jScrollPane1 = null;

    /**
     * This method initializes
     */
    public AboutPanel() {
        super();
        initialize();
    }

    /**
     * This method initializes this
     */
    private void initialize() {
        // The main panel fills the whole center, so it takes up all of this panel's space.
        this.setLayout(new BorderLayout());
        this.setSize(300, 200);
        this.add(getMainPanel(), BorderLayout.CENTER);
    }

    /**
     * This method initializes mainPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getMainPanel() {
        if (mainPanel == null) {
            jLabel4 = new JLabel();
            releaseLabel = new JLabel();
            jLabel1 = new JLabel();
            jLabel = new JLabel();
            GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
            GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
            GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
            GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
            GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
            mainPanel = new JPanel();
            mainPanel.setLayout(new GridBagLayout());
            mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 5));
            mainPanel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            gridBagConstraints1.gridx = 0;
            gridBagConstraints1.gridy = 0;
            jLabel.setText("Universal Remote");
            jLabel.setFont(new Font("Dialog", Font.BOLD, 18));
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.gridy = 5;
            gridBagConstraints2.insets = new Insets(5, 0, 0, 0);
            jLabel1.setText("Copyright \u00A9 2011 Example Widgets Ltd.");
            jLabel1.setFont(new Font("Dialog", Font.PLAIN, 10));
            gridBagConstraints3.gridx = 0;
            gridBagConstraints3.gridy = 3;
            gridBagConstraints3.insets = new Insets(10, 0, 10, 0);
            releaseLabel.setText("Release 0.0.0.0");
            gridBagConstraints4.gridx = 0;
            gridBagConstraints4.gridy = 4;
            // Only the module row has weights and fill BOTH, so any spare height or width goes to
            // the table and the text rows keep their natural size.
            gridBagConstraints4.fill = GridBagConstraints.BOTH;
            gridBagConstraints4.weighty = 1.0;
            gridBagConstraints4.weightx = 1.0;
            gridBagConstraints5.gridx = 0;
            gridBagConstraints5.gridy = 6;
            jLabel4.setText("All rights reserved.");
            jLabel4.setFont(new Font("Dialog", Font.PLAIN, 10));
            mainPanel.add(jLabel, gridBagConstraints1);
            mainPanel.add(jLabel1, gridBagConstraints2);
            mainPanel.add(releaseLabel, gridBagConstraints3);
            mainPanel.add(getModulePanel(), gridBagConstraints4);
            mainPanel.add(jLabel4, gridBagConstraints5);
            // This replaces the placeholder release text set above with the real release string.
            releaseLabel.setText("Release " + Version.instance().getRelease());
        }
        return mainPanel;
    }

    /**
     * This method initializes modulePanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getModulePanel() {
        if (modulePanel == null) {
            jLabel3 = new JLabel();
            modulePanel = new JPanel();
            modulePanel.setLayout(new BorderLayout());
            jLabel3.setText("Module Information:");
            modulePanel.add(jLabel3, BorderLayout.NORTH);
            modulePanel.add(getJScrollPane1(), BorderLayout.CENTER);
        }
        return modulePanel;
    }

    /**
     * This method initializes moduleTable1
     * 
     * @return javax.swing.JTable
     */
    private JTable getModuleTable1() {
        // The table has one row per class name plus one, with the framework in row 0 and module i
        // in row i+1. For example, two class names give three rows.
        if (moduleTable1 == null) {
            moduleTable1 = new JTable();
            String[] modClassNames = DeviceManager.instance().getAvailableClassNames();
            // Columns
            String[] cols = new String[2];
            cols[0] = "Module";
            cols[1] = "Version";
            // Data
            String[][] data = new String[modClassNames.length + 1][2];
            // Framework row
            data[0][0] = "Universal Remote Framework";
            data[0][1] = Version.instance().getVersion();
            // One row per device module
            for (int i = 0; i < modClassNames.length; i++) {
                // Each module row shows the name from its DeviceProperties with " UI" added, and
                // that module's build version.
                DeviceProperties dProps = DeviceManager.instance().getPropertiesForClass(modClassNames[i]);
                data[1 + i][0] = dProps.getName() + " UI";
                data[1 + i][1] = dProps.getBuildVersion();
            }
            // The DefaultTableModel is built from the finished arrays, so the table is filled only
            // after every row is computed.
            moduleTable1.setModel(new DefaultTableModel(data, cols));
            moduleTable1.getColumnModel().getColumn(0).setPreferredWidth(150);
        }
        return moduleTable1;
    }

    /**
     * This method initializes jScrollPane1
     * 
     * @return javax.swing.JScrollPane
     */
    private JScrollPane getJScrollPane1() {
        if (jScrollPane1 == null) {
            jScrollPane1 = new JScrollPane();
            jScrollPane1.setViewportView(getModuleTable1());
            // The preferred size gives the table a starting view of 200 by 100, and the weights
            // let it grow from there.
            jScrollPane1.setPreferredSize(new Dimension(200, 100));
        }
        return jScrollPane1;
    }

}
