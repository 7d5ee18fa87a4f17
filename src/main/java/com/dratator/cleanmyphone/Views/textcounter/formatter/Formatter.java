/*
 * Builds display text from a format, integer part and decimal part.
 */
package com.dratator.cleanmyphone.Views.textcounter.formatter;

public interface Formatter {

    String format(String format, String integerPart, float decimalPart);
}
