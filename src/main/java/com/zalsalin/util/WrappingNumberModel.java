package com.zalsalin.util;

import javax.swing.SpinnerNumberModel;

/**
 * Spinner number model whose next value past the maximum wraps to the minimum, and whose previous value below the
 * minimum wraps to the maximum.
 */
public class WrappingNumberModel extends SpinnerNumberModel
{
    public WrappingNumberModel(int value, int minimum, int maximum, int stepSize)
    {
        super(value, minimum, maximum, stepSize);
    }

    public Object getNextValue()
    {
        Object next = super.getNextValue();
        return next != null ? next : getMinimum();
    }

    public Object getPreviousValue()
    {
        Object previous = super.getPreviousValue();
        return previous != null ? previous : getMaximum();
    }
}
