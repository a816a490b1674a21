/*
 * Wraps a map so it can travel as one Serializable extra. Serialization only succeeds if the map
 * implementation and every value in it are serializable.
 */
package com.talvatia.mgr.model;

import java.io.Serializable;
import java.util.Map;

/**
 * 可放入Intent传递的Map
 */
public class SerializableMap implements Serializable {

	private Map<String, Object> map;

	public Map<String, Object> getMap() {
		return map;
	}

	public void setMap(Map<String, Object> map) {
		this.map = map;
	}
}
