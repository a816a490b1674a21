/*
 * Stand-in for an annotation of the obfuscated ORM (com.b.a.c.a.i), read by com.b.a.b_2, which
 * hands the mapped rows on to android.database.sqlite.
 * Marks a field that is not stored.
 */
package com.b.a.c.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface i {
}
