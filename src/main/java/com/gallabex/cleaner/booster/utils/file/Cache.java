/*
 * Keyed object store where entries are put, read and removed by string id, with the serializer
 * chosen on each call.
 */
package com.gallabex.cleaner.booster.utils.file;

public abstract class Cache {


	
	public abstract void put(String id, Object object,
			CacheSerializer serializer);

	public abstract Object get(String id, CacheSerializer serializer);

	public abstract void remove(String id);

}
