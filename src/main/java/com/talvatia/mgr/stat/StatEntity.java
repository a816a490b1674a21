/*
 * Base for stored stat rows, holding an int key marked with an annotation from the com.b.a package
 * that DbManager uses.
 */
package com.talvatia.mgr.stat;

public class StatEntity {

    @com.b.a.c.a.e
    private int key;

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }
}
