/*
 * Stand-in for the maker's LM100 device module (see LM100Device): the device
 * window, a table of the parameters and their current values. A value typed in
 * the table is sent to the device, and the table shows it once it is read back.
 */
package com.acme.lm100;

import com.zalsalin.parameter.Parameter;
import com.zalsalin.unirem.device.Device;
import com.zalsalin.unirem.device.ui.AbstractDeviceUI;
import com.zalsalin.util.DolbyTableModel;
import com.zalsalin.util.JDolbyTable;

import java.awt.BorderLayout;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class LM100MainUI extends AbstractDeviceUI {

    private static final String[] HEADERS = { "Keyword", "Parameter", "Value" };

    private Parameter[] params;

    private DolbyTableModel tableModel = new DolbyTableModel() {
        public int getRowCount() {
            return params.length;
        }

        public int getColumnCount() {
            return HEADERS.length;
        }

        public String getColumnName(int col) {
            return HEADERS[col];
        }

        public Object getValueAt(int row, int col) {
            switch (col) {
            case 0:
                return params[row].getKeyword().getName();
            case 1:
                return params[row].getName();
            default:
                return params[row].getValue();
            }
        }

        public boolean isCellEditable(int row, int col) {
            return col == 2;
        }

        public void setValueAt(Object value, int row, int col) {
            sendValue(params[row], value.toString().trim());
        }
    };

    JDolbyTable table = new JDolbyTable(tableModel);

    public LM100MainUI(Device device, LM100Model model) {
        super(device, "LM100");
        params = model.getParameterList();
        setLayout(new BorderLayout());
        add(new JScrollPane(table), BorderLayout.CENTER);
        addModel(model, new Observer() {
            public void update(Observable o, Object arg) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        tableModel.fireTableRowsUpdated(0, params.length - 1);
                    }
                });
            }
        });
    }

    private void sendValue(Parameter param, String text) {
        if (param.getType() == Parameter.TYPE_STRING) {
            param.sendNewValue((Object) text);
        }
        else {
            try {
                param.sendNewValue(Integer.decode(text).intValue());
            }
            catch (NumberFormatException e) {
                JOptionPane.showMessageDialog(this, text + " is not a number.", "Invalid Value",
                        JOptionPane.ERROR_MESSAGE);
            }
        }
    }
}
