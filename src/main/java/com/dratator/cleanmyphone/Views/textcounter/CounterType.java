package com.dratator.cleanmyphone.Views.textcounter;

/**
 * Type of the counter which indicates whether it must count numbers or numbers
 * and decimals.
 */
public enum CounterType {

    /**
     * Counter will only show integers.
     */
    NUMBER,
    /**
     * Counter will only show decimals.
     */
    DECIMAL,
    /**
     * Counter will show integers and decimals.
     */
    BOTH
}
