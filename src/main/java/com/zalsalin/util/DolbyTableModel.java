package com.zalsalin.util;

import javax.swing.table.AbstractTableModel;

public abstract class DolbyTableModel extends AbstractTableModel
{
    /**
     * Returns a relative weighting for the column at the given index. This value is relative to the other column
     * weights. Default implementation returns 1
     */
    public double getColumnWeight(int col)
    {
        return 1;
    }


    /**
     * Returns the total of all the column weights
     */
    double getRelativeTotal()
    {
        double total = 0;

        for (int col = 0; col < getColumnCount(); col++)
        {
            total += getColumnWeight(col);
        }

        return total;
    }
}
