/*
 * Describes a parameter change by holding the parameter and its old and new values alongside the
 * event source.
 */
package com.zalsalin.parameter;

import java.util.EventObject;

public class ParameterUpdateEvent extends EventObject {
    Object oldValue;
    Object newValue;
    Parameter parameter;

    /**
     * Leaves the parameter and both values null; fill them later with setValues or the single
     * setters.
     */
    public ParameterUpdateEvent(Object source) {
        super(source);
    }

    public ParameterUpdateEvent(Object source, Parameter p, Object oldValue, Object newValue) {
        super(source);
        this.oldValue = oldValue;
        this.newValue = newValue;
        this.parameter = p;
    }
    
    /**
     * Sets all three fields at once, so an existing event can be refilled for another change.
     */
    public void setValues(Parameter p, Object oldValue, Object newValue) {
        this.oldValue = oldValue;
        this.newValue = newValue;
        this.parameter = p;
    }

    public Object getOldValue() {
        return this.oldValue;
    }

    public Object getNewValue() {
        return this.newValue;
    }
    
    /**
     * Shows only the source and the two values, not the parameter.
     */
    public String toString() {
        return "[ParameterUpdateEvent " + this.source + "; oldValue=" + this.oldValue + ", newValue=" + this.newValue + "]";
    }

    public void setOldValue(Object v) {
        this.oldValue = v;
    }

    public void setNewValue(Object v) {
        this.newValue = v;
    }

    public void setParameter(Parameter p) {
        this.parameter = p;
    }
    
    public Parameter getParameter() {
        return this.parameter;
    }

    
}
