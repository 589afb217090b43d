package com.zalsalin.parameter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.swing.event.EventListenerList;

import org.apache.log4j.Logger;

/**
 * A parameter is a single value that the user can change in the device.  Parameters are part of {@link Keyword}s.
 * 
 */
public class Parameter extends ParameterEntity {
    private static Logger logger = Logger.getLogger(Parameter.class);
    
    /** For parameters that have a numeric range.  */
    public static final Type TYPE_LINEAR = new Type("Linear");
    
    /** For parameters whose value is a bit-map.  */
    public static final Type TYPE_BITMAP = new Type("Bit-map");
    
    public static final Type TYPE_STRING = new Type("String");

    public static final Type TYPE_OBJECT = new Type("Object");
    
    /**
     * First byte of every set message built by sendNewValue, for both the string and the numeric
     * layout.
     */
    private final static byte SET_PARAM_CMD = 0x17;
    /**
     * The parameter type.
     */
    private Type type;

    /**
     * If this is a {@link Parameter#TYPE_LINEAR} parameter, this is the minimum numeric value.
     */
    private int min;

    /**
     * If this is a {@link Parameter#TYPE_LINEAR} parameter, this is the maximum numeric value.
     */
    private int max;

    /**
     * The default value, used when {@link Parameter}s are initialized.
     */
    private Object defaultValue;

    private Map valueDescriptions = new HashMap();

    /**
     * The parent keyword.
     */
    private Keyword keyword;

    /**
     * This is the number used by the device.  This and the keyword number make up the ID for this parameter.
     */
    private int number;

    /**
     * Whether or not to send an update even when the value hasn't changed from the last update.
     */
    private boolean alwaysUpdate = false;

    /**
     * The time of the last value update, in milliseconds.
     */
    private long lastUpdate = System.currentTimeMillis();

    /**
     * Returned in the event that is fired to update listeners.
     */
    private ParameterUpdateEvent evt;

    /**
     * The last value that was set in the device.
     */
    private transient Object value;
    private EventListenerList listenerList;
    
    /**
     * The int default is boxed, so defaultValue is an Integer here.
     */
    public Parameter(String mnem, Type type, int min, int max, int def, String name, String desc) {
        this(mnem, type, min, max, new Integer(def), name, desc);
    }
    
    public Parameter(String mnem, Type type, int min, int max, Object def, String name, String desc) {
        super(name, mnem, desc);
        listenerList = new EventListenerList();
        this.type = type;
        this.min = min;
        this.max = max;
        this.defaultValue = def;
        // The value starts equal to the default, so a later setValue with an equal value fires
        // nothing unless alwaysUpdate is set.
        this.value = this.defaultValue;
        // One event object is reused and refilled on every update, so a listener that keeps it
        // will see later values.
        this.evt = new ParameterUpdateEvent(this);
    }
    
    protected void setKeyword(Keyword key) {
        this.keyword = key;
    }
    
    protected void setNumber(int num) {
        this.number = num;
    }
    
    public int getNumber() {
        return this.number;
    }
    
    public int getMinimum() {
        return this.min;
    }
    
    public int getMaximum() {
        return this.max;
    }
    
    public Type getType() {
        return this.type;
    }
    
    public Object getDefaultValue() {
        return this.defaultValue;
    }
    
    public Keyword getKeyword() {
        return this.keyword;
    }
    
    public String toString() {
        return super.getName() + ": " + getValue();
    }
    
    /**
     * Returns the current value, or the default value if none is set.
     */
    public Object getValue() {
        // A null value falls back to the default, so after setValue(null) the default is reported
        // again.
        if (this.value != null) {
            return this.value;
        } else {
            return this.defaultValue;
        }
    }
    
    /**
     * Stores a new value and notifies the update listeners if it changed (or if alwaysUpdate is set).
     */
    public void setValue(Object value) {
        // Null to null fires nothing, and a change to null fires. Otherwise equals decides, so
        // Integer 1 and Long 1 count as a change.
        if ((value == null && this.value != null) || (value != null && !value.equals(this.value)) || this.alwaysUpdate) {
            Object oldValue = this.value;
            this.value = value;
            // lastUpdate moves only when an update actually fires.
            this.lastUpdate = System.currentTimeMillis();
            // oldValue is the raw field and may be null even where getValue returned the default.
            this.evt.setValues(this, oldValue, value);
            fireParameterUpdate(this.evt);
            if (logger.isDebugEnabled()) {
                logger.debug("Parameter updated: " + this);
            }
        }
    }
    
    /**
     * Sets an integer value on a parameter.
     * @param value - The new value for this parameter.
     */
    public void sendNewValue(int value) {
        sendNewValue(new Integer(value));
    }
    
    /**
     * Sets a boolean value on a parameter.  Note:  do not call the parameter's <code>setValue</code> method unless you intend to
     * write the value back to it.  That's what this is for.
     * @param value - The new value for this parameter.
     */
    public void sendNewValue(boolean value) {
        // Booleans go to the device as the integers 1 or 0.
        sendNewValue(new Integer(value ? 1 : 0));
    }
    
    /**
     * This method will determine the data type of the object sent, and if it is of a supported type, will send
     * data back to the device.  Nothing is sent when the keyword is in {@link Keyword#MODE_REMOTE}.
     */
    public void sendNewValue(Object value) {
        // The keyword must have been set first. The keyword's mode is checked on every call, and
        // remote mode drops the value silently.
        if (getKeyword().getMode() != Keyword.MODE_REMOTE) {
            // For now only Strings and Numbers are handled.
            if (value instanceof String) {
                try {
                    ByteArrayOutputStream boas = new ByteArrayOutputStream();
                    DataOutputStream out = new DataOutputStream(boas);
                    // getBytes uses the platform default charset.
                    byte[] strVal = ((String)value).getBytes();
                    out.writeByte(SET_PARAM_CMD);
                    out.writeByte(getKeyword().getWriteID());
                    // Only the string layout has this 0xff byte. "AB" becomes cmd, writeID, 0xff,
                    // number, 2, 'A', 'B', which is seven bytes.
                    out.writeByte(0xff);
                    out.writeByte(getNumber());
                    // The length goes out as one byte, and writeByte keeps the low 8 bits, so 300
                    // is written as 44.
                    out.writeByte(strVal.length);
                    out.write(strVal);
                    // The string message goes straight to the connection, while numbers go through
                    // the connection's protocol.
                    getKeyword().getDocument().getDevice().getConnection().sendData(boas.toByteArray());
                    out.close();
                } catch (IOException e) {
                    logger.error("Could not write String value to memory buffer.  Data not sent.", e);
                }
            } else if (value instanceof Number) {
                try {
                    ByteArrayOutputStream boas = new ByteArrayOutputStream();
                    DataOutputStream out = new DataOutputStream(boas);
                    // intValue drops any fraction, so 2.9 is sent as 2.
                    int intVal = ((Number)value).intValue();
                    out.writeByte(SET_PARAM_CMD);
                    out.writeByte(getKeyword().getWriteID());
                    out.writeByte(getNumber());
                    // Only the low 16 bits are sent, high byte first: 300 becomes 0x01 0x2C, and
                    // 70000 arrives as 4464.
                    out.writeShort(intVal);
                    getKeyword().getDocument().getDevice().getConnection().getProtocol().sendData(boas.toByteArray());
                    out.close();
                } catch (IOException e) {
                    logger.error("Could not write Integer value to memory buffer.  Data not sent.", e);
                }
            } else {
                // Null is neither a String nor a Number and ends up here, so the value must be
                // non-null.
                logger.error("No protocol for sending data of this class: " + value.getClass());
            }
        }
    }

    /**
     * Add a {@link ParameterUpdateListener} to this parameter.
     * @param listener The registering listener.
     */
    public synchronized void addUpdateListener(ParameterUpdateListener listener) {
        int previousCount = this.listenerList.getListenerCount();
        this.listenerList.add(ParameterUpdateListener.class, listener);
        // The parameter is registered with the device only on the change from no listeners to one.
        // The same listener added twice counts twice.
        if (previousCount < 1 && this.listenerList.getListenerCount() >= 1) {
            if (logger.isDebugEnabled()) {
                logger.debug("Parameter registered. " + this);
            }
            getKeyword().getDocument().getDevice().getParameterRegister().addParameter(this);
        }
    }

    /**
     * Removes a listener from the parameter so that it no longer receives events when the parameter value is changed.
     * @param listener The listener that was registered.
     */
    public synchronized void removeUpdateListener(ParameterUpdateListener listener) {
        int prevCount = this.listenerList.getListenerCount();
        this.listenerList.remove(ParameterUpdateListener.class, listener);
        // The parameter is unregistered only when the last listener goes. Removing an unknown
        // listener changes nothing.
        if (prevCount >= 1 && this.listenerList.getListenerCount() < 1) {
            if (logger.isDebugEnabled()) {
                logger.debug("Parameter unregistered. " + this);
            }
            getKeyword().getDocument().getDevice().getParameterRegister().removeParameter(this);
        }
    }

    /**
     * The array alternates class and listener, hence the step of 2. It is a snapshot, so adds or
     * removes during notification do not disturb this loop.
     */
    private void fireParameterUpdate(ParameterUpdateEvent evt) {
        // Guaranteed to return a non-null array
        Object[] listeners = this.listenerList.getListenerList();
        // Process the listeners first to last, notifying
        // those that are interested in this event
        for (int i = 0; i < listeners.length; i+=2) {
            if (listeners[i] == ParameterUpdateListener.class) {
                ((ParameterUpdateListener)listeners[i + 1]).parameterUpdated(evt);
            }
        }
    }

    public long getLastUpdate() {
        return this.lastUpdate;
    }
    
    /**
     * Represents a generic parameter type.
     */
    public static class Type implements Serializable {
        /**
         * Type has no equals, so types compare by identity. A deserialized Type is a new object
         * that is never == to the TYPE_ constants.
         */
        private String desc;
        
        public Type() {
            this.desc = "";
        }

        public Type(String desc) {
            this.desc = desc;
        }
        
        public String toString() {
            return this.desc;
        } 
        
    }

    /**
     * Describes what a value means.
     */
    public static class ValueDescription implements Serializable {
        private String description;
        private String mnemonic;
        private int value;

        public ValueDescription() {
            this(0, "", "");
        }
        
        /**
         * Arguments come in the order value, description, mnemonic.
         */
        public ValueDescription(int value, String desc, String mnem) {
            this.value = value;
            this.description = desc;
            this.mnemonic = mnem;
        }
        
    }

    /**
     * Getter for property alwaysUpdate.
     * @return Value of property alwaysUpdate.
     */
    public boolean isAlwaysUpdate() {
        return this.alwaysUpdate;
    }
    
    /**
     * Setter for property alwaysUpdate.
     * @param alwaysUpdate New value of property alwaysUpdate.
     */
    public void setAlwaysUpdate(boolean alwaysUpdate) {
        this.alwaysUpdate = alwaysUpdate;
    }

}
