package com.zalsalin.parameter;

import java.io.Serializable;

/**
 * Similar to {@link TextBlock}, except it can't have any sub-elements.
 * @see TextBlock
 */
public class StringText implements TextElement, Serializable {
    private String text;

    /**
     * The text is kept as given. A null is returned by getString and toString alike.
     */
    public StringText(String text) {
        this.text = text;
    }

    public String getString() {
        return this.text;
    }

    public String toString() {
        return this.text;
    }
}
