package com.zalsalin.parameter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class holds the details and helper methods of a parameter group.
 * In addition it also functions as a container for parameters.  A
 * parameter group represents a collection of related parameters.
 *
 * @see com.zalsalin.parameter.Parameter
 */
public class Keyword extends ParameterEntity {

    /**
     * Static class to track a parameter group's mode and use.
     */
    public static class Mode implements Serializable {
        private String desc = "";

        public Mode() {}

        public Mode(String desc) {
            this.desc = desc;
        }
        
        /**
         * Returns a pretty version of the mode.
         */
        public String toString() {
            return desc;
        }
    }
    
    /**
     * Indicates that this parameter group is handled by the remote and
     * the microcontroller.
     */
    public static final Mode MODE_REMOTE_MICRO = new Mode("Remote->Micro");

    /**
     * Indicates that this parameter group is handled by the
     * microcontroller and the DSP.
     */
    public static final Mode MODE_MICRO_DSP = new Mode("Micro->DSP");

    /**
     * Indicates that this parameter group is handled by the remote, the
     * microcontroller, and the DSP.
     */
    public static final Mode MODE_BOTH = new Mode("Remote->Micro->DSP");

    /**
     * Indicates that this parameter group is for internal, test, or
     * experimental use only.  These parameters are handled by the DSP
     * only.
     */
    public static final Mode MODE_INTERNAL = new Mode("Internal");
    
    /**
     * Indicates that this parameter group is for handled by the
     * remote and does not communicate with the microcontroller of DSP
     */
    public static final Mode MODE_REMOTE = new Mode("Remote Only");
    
    /**
     * Tracks the mode of this parameter group
     */
    private Mode mode;
    
    /**
     * Holds the the read ID of this parameter group.
     */
    private int readID;
    
    /**
     * Holds the the write ID of this parameter group.
     */
    private int writeID;
    
    /**
     * Holds references to this parameter group's collection of parameters
     */
    private List parameterList = new ArrayList();

    /**
     * A reference to this parameter group's encasing parameter document
     */
    private transient ParameterDocument document = null;

    /**
     * Constructor
     *
     * @param name a long, human-style name for the parameter group
     * @param mnem a unique mnemonic used when loading a parameter
     * document.
     * @param desc a human-style description of the collection of parameters
     * @param mode the handling mode of the parameter group
     * @param readID the read ID of the parameter group
     * @param writeID the write ID of the parameter group
     * @see com.zalsalin.parameter.Parameter
     */
    public Keyword(String name, String mnem, Mode mode, String desc, 
                  int readID, int writeID) {
        super(name, mnem, desc);
        this.mode = mode;
        this.readID = readID;
        this.writeID = writeID;
    }

    /**
     * Returns this parameter document instance that this parameter group
     * is a part of.
     *
     * @return the owning parameter document instance of this parameter
     * group
     */
    public ParameterDocument getDocument() {
        return document;
    }

    /**
     * Sets the owning parameter document.
     *
     * @param doc the owning parameter document
     */
    protected void setDocument(ParameterDocument doc) {
        document = doc;
    }

    /**
     * Adds a parameter to the parameter group.
     *
     * @param p the parameter to add
     */
    public void addParameter(Parameter p) {
        p.setNumber(parameterList.size());
        parameterList.add(p);
        p.setKeyword(this);
    }
    
    /**
     * Retreive all parameters for this keyword
     * 
     * @return List of parameters
     */
    public List getParameterList() {
        return parameterList;
    }
    
    /**
     * Method to replace the parameter list - used during the
     * copy statement of keyword processing.
     * 
     * @param paramList
     */
    public void setParameterList(List paramList) {
        this.parameterList = paramList;
    }

    /**
     * Returns the write ID of this parameter group or -1 if there is no
     * write ID.
     *
     * @return the write ID of this parameter group or -1 if no write ID
     * is defined
     */
    public int getWriteID() { 
        return writeID;
    }

    /**
     * Returns the read ID of this parameter group or -1 if there is no
     * read ID.
     *
     * @return the read ID of this parameter group or -1 if no read ID
     * is defined
     */
    public int getReadID() {
        return readID;
    }

    /**
     * Returns the operating mode of this parameter group.
     *
     * @return the operating mode of this parameter group
     */
    public Mode getMode() {
        return mode;
    }

    /**
     * Returns a String representation of this parameter group.
     *
     * @return a String representation of this parameter group
     */
    public String toString() {
        return super.getName();
    }

    /**
     * Returns the parameter associated with the parameter ID.
     *
     * @param id the parameter ID of the parameter to return
     * @return the parameter that corresponds to the input parameter ID
     */
    public Parameter getParameter(int id){
        return (Parameter)parameterList.get(id);
    }
    
    /**
     * Retreives the parameter with the given mnemonic
     * 
     * @param name Mnemonic for the desired parameter
     * @return Parameter with specific mnemonic for this keyword, or null if none matches
     */
    public Parameter getParameter(String name){
        boolean found = false;
        Iterator iter = parameterList.iterator();
        Parameter currentParam = null;
        while (!found && iter.hasNext()) {
            currentParam = (Parameter)iter.next();
            if (currentParam.getMnemonic().equals(name)) found = true;
        }
        if (found) 
            return currentParam;
        else 
            return null;
    }
}
