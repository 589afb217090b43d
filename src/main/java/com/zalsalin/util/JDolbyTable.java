package com.zalsalin.util;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

/**
 * Dolby table which supports a heuristic approach to resizing the columns based on the table model and data displayed
 * in the columns
 */
public class JDolbyTable extends JTable
{
    private static final Logger logger = Logger.getLogger(JDolbyTable.class);

    public JDolbyTable()
    {
        this((DolbyTableModel) null);
    }

    public JDolbyTable(TableModel tableModel)
    {
        super(tableModel);
    }

    public JDolbyTable(DolbyTableModel tableModel)
    {
        super(tableModel);
        if (tableModel != null)
        {
            resizeColumns();
        }
    }

    public void setModel(TableModel model)
    {
        super.setModel(model);
        if (model != null && model instanceof DolbyTableModel)
        {
            resizeColumns();
        }
    }


    /**
     * Resize the columns heuristically based on the table model and data
     */
    private void resizeColumns()
    {
        TableColumn column = null;
        Component comp = null;
        int headerWidth = 0;
        int cellWidth = 0;

        DolbyTableModel model = (DolbyTableModel) getModel();


        if (model == null)
        {
            return;
        }

        double relativeTotal = model.getRelativeTotal();

        for (int colIndex = 0; colIndex < model.getColumnCount(); colIndex++)
        {
            column = getColumnModel().getColumn(colIndex);

            //find the width necessary to hold the header
            if (getTableHeader() != null)
            {
                comp = getTableHeader().getDefaultRenderer().
                        getTableCellRendererComponent(
                                this, model.getColumnName(colIndex),
                                false, false, 0, colIndex);
                headerWidth = comp.getPreferredSize().width;
            }

            if (defaultRenderersByColumnClass != null)
            {
                //figure out the column's width based on the column's relative weight
                double relativeColWidth = model.getColumnWeight(colIndex);


                double ratio = relativeColWidth / relativeTotal;
                cellWidth = (int) (getColumnModel().getTotalColumnWidth() * ratio);


                column.setPreferredWidth(Math.max(headerWidth, cellWidth));
            }
        }

    }
}
