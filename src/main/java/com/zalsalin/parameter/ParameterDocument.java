/*
 * Stores keywords by read ID, text elements and included documents, and looks up keywords across
 * that tree. Lookups search this document first and then each include in list order, depth-first.
 * The device is kept on every document in the tree; it is transient, so after deserialization it
 * stays null until setDevice is called again.
 */
package com.zalsalin.parameter;

import com.zalsalin.unirem.device.Device;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Holds {@link Keyword}s, {@link TextElement}s and included parameter documents.
 */
public class ParameterDocument implements Serializable {
    /**
     * Insertion-ordered, so own keywords are listed in the order added; a second keyword with the
     * same read ID replaces the first but keeps its slot.
     */
    private Map<Integer, Keyword> keywords;
    private String title; //name and description of the document
    private String version; //document version
    
    private List<TextElement> textList; // A list of text elements that describe instructions and that sort of thing.
    private List<ParameterDocument> includes;
    private transient Device device;
    
    public ParameterDocument() {
        this.keywords = new LinkedHashMap<Integer, Keyword>();
        this.title = "Untitled document";
        this.version = "[unknown]";
        this.textList = new ArrayList<TextElement>();
        this.includes = new ArrayList<ParameterDocument>();
    }
    
    public void setDevice(Device device) {
        this.device = device;
        // Recurses, so every nested include gets the same device, even null.
        List<ParameterDocument> docs = getIncludedDocuments();
        Iterator<ParameterDocument> iter = docs.iterator();
        while (iter.hasNext()) {
            ParameterDocument pd = iter.next();
            pd.setDevice(device);
        }
    }
    
    public Device getDevice() {
        return this.device;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
    
    public String getTitle() {
        return this.title;
    } 
    
    public void setVersion(String version) {
        this.version = version;
    }
    
    public String getVersion() {
        return this.version;
    } 
    
    public void addKeyword(Keyword key) {
        // The key is the read ID at the time of adding, and the keyword gets a back-reference to
        // this document.
        this.keywords.put(new Integer(key.getReadID()), key);
        key.setDocument(this);
    }
    
    public Keyword getKeyword(int number) {
        Keyword key = keywords.get(new Integer(number));
        // Own keywords shadow included ones: includes are searched only on a miss, and the loop
        // stops at the first include whose subtree returns a match.
        if (key == null) {
            List<ParameterDocument> docs = getIncludedDocuments();
            Iterator<ParameterDocument> iter = docs.iterator();
            while (iter.hasNext() && key == null) {
                ParameterDocument pd = iter.next();
                key = pd.getKeyword(number);
            }
        }
        return key;
    }
    
    public List<Keyword> getKeywords() {
        // Builds a new list on each call: this document's keywords, then each include's full list
        // appended, so keywords with equal IDs from different documents all appear.
        List<Keyword> keys = new LinkedList<Keyword>(this.keywords.values());
        List<ParameterDocument> docs = getIncludedDocuments();
        Iterator<ParameterDocument> iter = docs.iterator();
        while (iter.hasNext()) {
            ParameterDocument pd = iter.next();
            keys.addAll(pd.getKeywords());
        }
        return keys;
    }
    
    public void addTextBlock(TextElement t) {
        this.textList.add(t);
    }
    
    /**
     * Import another parameter document into this one.
     * @param pd - The other parameter document
     */
    public void includeDocument(ParameterDocument pd) {
        this.includes.add(pd);
        // Overwrites the included document's device with this one's, possibly null.
        pd.setDevice(this.device);
    }
    
    /**
     * Returns the internal list itself; a document added to it directly does not get the device.
     */
    public List<ParameterDocument> getIncludedDocuments() {
        return this.includes;
    }
    
    public List<TextElement> getTextBlocks() {
        return this.textList;
    }
    
    /**
     * Returns the keyword with the given mnemonic, or null if it doesn't exist.
     * @param keyMnemonic - The mnemonic of the keyword.
     */
    public Keyword getKeyword(String keyMnemonic) {
        boolean groupFound = false;
        // Scans the merged list, so the first match wins: a mnemonic in this document beats the
        // same mnemonic in an include; null when nothing matches.
        Iterator<Keyword> iter = getKeywords().iterator();
        Keyword group = null;
        while (!groupFound && iter.hasNext()) {
            Keyword pg = iter.next();
            if (pg.getMnemonic().equals(keyMnemonic)) {
                groupFound = true;
                group = pg;
            }
        }
        return group;
    }

    public String toString() {
        return "[ParameterDocument: " + this.title + "]";
    }
}
