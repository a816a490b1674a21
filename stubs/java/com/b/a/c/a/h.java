/*
 * Stand-in for an annotation of the obfuscated ORM (com.b.a.c.a.h), read by com.b.a.b_2, which
 * hands the mapped rows on to android.database.sqlite.
 * Table name of an entity class (without it the table is named after the class).
 */
package com.b.a.c.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface h {
    String a();
}
