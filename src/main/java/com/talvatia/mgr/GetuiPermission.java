/*
 * Holds a permission name string as a constant inside the nested Permissions class.
 */
package com.talvatia.mgr;

public final class GetuiPermission {

	public static final class Permissions {
		public static final String PERMISSION = "getui.permission.GetuiService.com.talvatia.mgr";
	}
}
