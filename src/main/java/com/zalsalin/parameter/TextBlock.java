/*
 * Builds a tree of text blocks, each holding a heading, text appended over time, child blocks and
 * a link to its parent. addSubBlock sets the child's parent link, and getText puts the heading in
 * an h1 element before the appended text.
 */
package com.zalsalin.parameter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A block of html text with a heading and optional sub-blocks, so it can be presented as a tree in the GUI.
 */
public class TextBlock implements TextElement, Serializable {
    /**
     * Child blocks in the order they were added; getSubBlocks copies them into a new array.
     */
    private List subBlocks;
    private StringBuffer text;
    private String heading;
    private TextBlock parent;
    
    public TextBlock(String heading) {
        this.subBlocks = new ArrayList();
        this.text = new StringBuffer();
        this.heading = heading;
    }
    
    public TextBlock() {
        this("");
    }
    
    public String getHeading() {
        return this.heading;
    }
    
    public void setHeading(String h) {
        this.heading = h;
    }
    
    public TextBlock[] getSubBlocks() {
        TextBlock[] elements = new TextBlock[this.subBlocks.size()];
        return (TextBlock[])this.subBlocks.toArray(elements);
    }
    
    public void addSubBlock(TextBlock t) {
        this.subBlocks.add(t);
        // Sets the back link that getParent returns.
        t.parent = this;
    }
    
    public void addText(String t) {
        this.text.append(t);
    }
    
    public String getText() {
        // For heading "A" after addText("b"), this returns "<h1>A</h1>b".
        return "<h1>" + this.heading + "</h1>" + this.text.toString();
    }
    
    public TextBlock getParent() {
        return this.parent;
    }
    
    public String toString() {
        return this.heading;
    }
}
