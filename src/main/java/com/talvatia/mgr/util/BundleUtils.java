/*
 * Builds an Android Bundle through chained putExtra calls for string, boolean and int values.
 * getInstance returns a new Builder each time, and getBundle returns that builder's own Bundle, so
 * later puts on the same builder also change a Bundle already returned.
 */
package com.talvatia.mgr.util;

import android.os.Bundle;

public class BundleUtils {

	private BundleUtils() {
	}

	public static Builder getInstance() {
		return new Builder();
	}
	
	public static class Builder {
		Bundle bundle = new Bundle();

		private Builder() {
		}

		public Builder putExtra(String key,String value){
			bundle.putString(key, value);
			return this;
		}
		public Builder putExtra(String key,boolean value){
			bundle.putBoolean(key, value);
			return this;
		}
		public Builder putExtra(String key,int value){
			bundle.putInt(key, value);
			return this;
		}
		public Bundle getBundle() {
			return bundle;
		}
	}
}
