package com.zalsalin.parameter;

import java.util.StringTokenizer;

/**
 * Intended to create {@link TextElement}s from tokenized text.  The constructor currently does nothing.
 */
public class TextParser {
    public TextParser(StringTokenizer tokker) {
    }
    
}
