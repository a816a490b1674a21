/*
 * Lets an HttpCookie pass through Java serialization by writing its fields by hand. A cookie is
 * written from getCookie, and reading builds a new cookie into decodedCookie, which getCookie
 * prefers over the wrapped one.
 */
package com.talvatia.mgr.network.okhttp;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpCookie;

public class SerializableCookie implements Serializable {
	private static final long serialVersionUID = 6374381323722046732L;

	/**
	 * Transient, so default serialization skips it; it is null on a deserialized instance, where
	 * getCookie returns decodedCookie instead.
	 */
	private transient final HttpCookie originalCookie;
	private transient HttpCookie decodedCookie;

	public SerializableCookie(HttpCookie cookie) {
		this.originalCookie = cookie;
	}

	public HttpCookie getCookie() {
		HttpCookie cookie = originalCookie;
		if (decodedCookie != null) {
			cookie = decodedCookie;
		}
		return cookie;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		HttpCookie originalCookie = getCookie();
		out.writeObject(originalCookie.getName());
		out.writeObject(originalCookie.getValue());
		out.writeObject(originalCookie.getComment());
		out.writeObject(originalCookie.getCommentURL());
		out.writeObject(originalCookie.getDomain());
		out.writeLong(originalCookie.getMaxAge());
		out.writeObject(originalCookie.getPath());
		out.writeObject(originalCookie.getPortlist());
		out.writeInt(originalCookie.getVersion());
		out.writeBoolean(originalCookie.getSecure());
		out.writeBoolean(originalCookie.getDiscard());
	}

	/**
	 * Fields are read in exactly the order writeObject writes them, with max age as a long and
	 * version as an int; adding or moving a field in one method but not in the other breaks every
	 * stored cookie.
	 */
	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		String name = (String) in.readObject();
		String value = (String) in.readObject();
		decodedCookie = new HttpCookie(name, value);

		decodedCookie.setComment((String) in.readObject());
		decodedCookie.setCommentURL((String) in.readObject());
		decodedCookie.setDomain((String) in.readObject());
		decodedCookie.setMaxAge(in.readLong());
		decodedCookie.setPath((String) in.readObject());
		decodedCookie.setPortlist((String) in.readObject());
		decodedCookie.setVersion(in.readInt());
		decodedCookie.setSecure(in.readBoolean());
		decodedCookie.setDiscard(in.readBoolean());
	}
}
