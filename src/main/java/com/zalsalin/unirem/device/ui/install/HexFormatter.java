/*
 * Shows the Integer values of a spinner field as uppercase hexadecimal, for example 15 as F. Any
 * other value falls back to DefaultFormatter.
 */
package com.zalsalin.unirem.device.ui.install;

import java.text.ParseException;

import javax.swing.text.DefaultFormatter;

/**
 * Formats Integer instances as Hex (e.g., for RS485 unit ID)
 */

class HexFormatter
     extends DefaultFormatter {

  public HexFormatter() {
     super.setValueClass(String.class);
  }

  public String valueToString(Object value) throws ParseException {
     if (value instanceof Integer) {
        Integer i = (Integer)value;
        return Integer.toHexString(i).toUpperCase();
     }

     return super.valueToString(value);
  }
}
