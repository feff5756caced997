/*
 * Writes an object to a byte stream and reads it back, so cache implementations can store and load
 * entries.
 */
package com.gallabex.cleaner.booster.utils.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface CacheSerializer {

	public void serializeToOutputStream(OutputStream os, Object object)
			throws IOException;

	public Object deserializeFromInputStream(InputStream is) throws IOException;

}
