/*
 * Contract for objects that supply a single char and a String letter.
 */
package com.talvatia.mgr.callback;

public interface CharLetter {

    char getChar();

    String getLetter();
}
