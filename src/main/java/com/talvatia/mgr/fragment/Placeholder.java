/*
 * Declares an empty class with no members or behavior.
 */
package com.talvatia.mgr.fragment;

public class Placeholder {
}
