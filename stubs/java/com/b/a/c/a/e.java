/*
 * Stand-in for an annotation of the obfuscated ORM (com.b.a.c.a.e), read by com.b.a.b_2, which
 * hands the mapped rows on to android.database.sqlite.
 * Marks the id field; an int or long id is given by the database on insert.
 */
package com.b.a.c.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface e {
}
