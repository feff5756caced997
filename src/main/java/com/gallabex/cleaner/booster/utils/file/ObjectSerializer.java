/*
 * Turns objects into bytes and back with Java's built-in object serialization, through one shared,
 * lazily created instance.
 */
package com.gallabex.cleaner.booster.utils.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class ObjectSerializer implements CacheSerializer {

	private static ObjectSerializer instance;

	public static ObjectSerializer instance() {
		if (instance == null) {
			instance = new ObjectSerializer();
		}
		return instance;
	}

	@Override
	public void serializeToOutputStream(OutputStream os, Object object)
			throws IOException {
		ObjectOutputStream oos = new ObjectOutputStream(os);
		oos.writeObject(object);
		// Closing here also closes the stream passed in by the caller.
		oos.close();
	}

	@Override
	public Object deserializeFromInputStream(InputStream is) throws IOException {
		ObjectInputStream ois = new ObjectInputStream(is);
		try {
			return ois.readObject();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			ois.close();
		}
		return null;
	}

}
