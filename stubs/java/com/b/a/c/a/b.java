/*
 * Stand-in for an annotation of the obfuscated ORM (com.b.a.c.a.b), read by com.b.a.b_2, which
 * hands the mapped rows on to android.database.sqlite.
 * Column name of a field (an unannotated field is stored under its own name).
 */
package com.b.a.c.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface b {
    String a();
}
