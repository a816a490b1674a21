/*
 * Implements java.net.CookieStore with an in-memory map per host that is mirrored into a
 * SharedPreferences file. Each cookie is stored under "cookie_" plus its key, as Base64 of a
 * serialized SerializableCookie. Each host is stored under its own name, with a comma-joined list
 * of its cookie keys as the value. The constructor rebuilds the memory map from the host entries,
 * add and remove update memory and the file together, and get drops expired cookies as it reads.
 * Every public method synchronizes on the store.
 */
package com.talvatia.mgr.network.okhttp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 保存在SharedPreferences中的cookie，按host分组，重启后仍然有效
 */
public class PersistentCookieStore implements CookieStore {
	private static final String PREF_NAME = "CookiePrefsFile";
	private static final String COOKIE_PREFIX = "cookie_";

	private final SharedPreferences preferences;
	// host -> (cookie名+域+路径 -> cookie)
	private final Map<String, Map<String, HttpCookie>> cookies = new HashMap<String, Map<String, HttpCookie>>();

	public PersistentCookieStore(Context context) {
		preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// The prefix tells the two kinds of entry apart: a key without it is a host name whose
		// value lists cookie keys.
		for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
			if (entry.getKey().startsWith(COOKIE_PREFIX)) {
				continue;
			}
			Map<String, HttpCookie> hostCookies = new HashMap<String, HttpCookie>();
			for (String key : TextUtils.split(String.valueOf(entry.getValue()), ",")) {
				// A key whose cookie entry is missing or cannot be decoded is left out of that
				// host's map.
				HttpCookie cookie = decodeCookie(preferences.getString(COOKIE_PREFIX + key, null));
				if (cookie != null) {
					hostCookies.put(key, cookie);
				}
			}
			cookies.put(entry.getKey(), hostCookies);
		}
	}

	private static String cookieKey(HttpCookie cookie) {
		// For example, cookie "sid" with domain "host" and path "/app" gets the key
		// "sid@host/app". A new cookie with the same name, domain and path replaces the stored
		// one.
		return cookie.getName() + "@" + cookie.getDomain() + cookie.getPath();
	}

	@Override
	public synchronized void add(URI uri, HttpCookie cookie) {
		// Cookies are grouped by the request host, not by the cookie's domain attribute, so get
		// returns them only for the exact same host.
		String host = uri.getHost();
		Map<String, HttpCookie> hostCookies = cookies.get(host);
		if (hostCookies == null) {
			hostCookies = new HashMap<String, HttpCookie>();
			cookies.put(host, hostCookies);
		}
		String key = cookieKey(cookie);
		SharedPreferences.Editor editor = preferences.edit();
		// An expired cookie passed to add deletes the stored cookie with the same key; this is how
		// a server-side expiry removes a cookie.
		if (cookie.hasExpired()) {
			hostCookies.remove(key);
			editor.remove(COOKIE_PREFIX + key);
		} else {
			hostCookies.put(key, cookie);
			editor.putString(COOKIE_PREFIX + key, encodeCookie(cookie));
		}
		// The host's key list is rewritten on every add, even when it is empty, so the constructor
		// can rebuild the map from it.
		editor.putString(host, TextUtils.join(",", hostCookies.keySet()));
		// apply writes to disk in the background; reads in this process use the memory map, which
		// is already up to date.
		editor.apply();
	}

	@Override
	public synchronized List<HttpCookie> get(URI uri) {
		List<HttpCookie> result = new ArrayList<HttpCookie>();
		Map<String, HttpCookie> hostCookies = cookies.get(uri.getHost());
		if (hostCookies != null) {
			// The loop runs over a copy because remove changes hostCookies, which would otherwise
			// throw ConcurrentModificationException.
			for (HttpCookie cookie : new ArrayList<HttpCookie>(hostCookies.values())) {
				if (cookie.hasExpired()) {
					remove(uri, cookie);
				} else {
					result.add(cookie);
				}
			}
		}
		return result;
	}

	@Override
	public synchronized List<HttpCookie> getCookies() {
		List<HttpCookie> result = new ArrayList<HttpCookie>();
		// No expiry check happens here, so cookies that have expired but have not yet been read
		// through get are included.
		for (Map<String, HttpCookie> hostCookies : cookies.values()) {
			result.addAll(hostCookies.values());
		}
		return result;
	}

	@Override
	public synchronized List<URI> getURIs() {
		List<URI> result = new ArrayList<URI>();
		for (String host : cookies.keySet()) {
			try {
				// Each URI is rebuilt with the http scheme and the host alone.
				result.add(new URI("http", host, null, null));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	@Override
	public synchronized boolean remove(URI uri, HttpCookie cookie) {
		Map<String, HttpCookie> hostCookies = cookies.get(uri.getHost());
		String key = cookieKey(cookie);
		// Returns false for an unknown host or key and leaves the file untouched.
		if (hostCookies == null || hostCookies.remove(key) == null) {
			return false;
		}
		preferences.edit().remove(COOKIE_PREFIX + key)
				.putString(uri.getHost(), TextUtils.join(",", hostCookies.keySet())).apply();
		return true;
	}

	@Override
	public synchronized boolean removeAll() {
		// Clears the whole preferences file, host lists and cookie entries alike.
		preferences.edit().clear().apply();
		cookies.clear();
		return true;
	}

	private static String encodeCookie(HttpCookie cookie) {
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(os);
			out.writeObject(new SerializableCookie(cookie));
			out.close();
			// decodeCookie must use the same NO_WRAP flag to read this string back.
			return Base64.encodeToString(os.toByteArray(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static HttpCookie decodeCookie(String encoded) {
		// Both a missing entry and a decoding error give null, so the constructor skips that
		// cookie.
		if (encoded == null) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(
					new ByteArrayInputStream(Base64.decode(encoded, Base64.NO_WRAP)));
			return ((SerializableCookie) in.readObject()).getCookie();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
