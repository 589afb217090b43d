/*
 * Base for parameter items with a name, mnemonic and description, which are set only at
 * construction since no setters exist.
 */
package com.zalsalin.parameter;

import java.io.Serializable;

/**
 * Describes a general parameter-related thing.
 */
public abstract class ParameterEntity implements Serializable {
    private String name;
    private String mnemonic;
    private String description;

    public ParameterEntity() {
        name = "";
        mnemonic = "";
        description = "";
    }

    public ParameterEntity(String name, String mnemonic, String description) {
        this.name = name;
        this.mnemonic = mnemonic;
        this.description = description;
    }

    public String getName() {
        return this.name;
    }

    public String getMnemonic() {
        return this.mnemonic;
    }

    public String getDescription() {
        return this.description;
    }

    /**
     * Hashes the concatenation, so name "ab" with mnemonic "c" hashes the same as "a" with "bc"; a
     * null field adds the text "null".
     */
    public int hashCode() {
        return new String(this.name + this.mnemonic).hashCode();
    }

}
