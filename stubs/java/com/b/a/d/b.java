/*
 * Stand-in for the obfuscated ORM's checked exception (com.b.a.d.b): what com.b.a.b_2 throws when
 * android.database.sqlite or the field mapping fails.
 */
package com.b.a.d;

public class b extends Exception {

    public b(String message) {
        super(message);
    }

    public b(Throwable cause) {
        super(cause);
    }
}
