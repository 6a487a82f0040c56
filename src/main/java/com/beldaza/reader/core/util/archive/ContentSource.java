/*
 * Common contract for reading named entries from an archive-backed source as bytes, streams or
 * sizes.
 */
package com.beldaza.reader.core.util.archive;

import java.io.InputStream;

public abstract class ContentSource {

	public abstract boolean isLoaded();
	public abstract String getPath();

	public abstract long getSize(String name);
	public abstract byte[] readBytes(String name);
	public abstract InputStream openStream(String name);
}
