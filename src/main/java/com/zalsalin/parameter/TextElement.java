package com.zalsalin.parameter;

/**
 * See {@link TextBlock} for a description of this.
 */
public interface TextElement {
}
