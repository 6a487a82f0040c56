/*
 * Holds one archive entry's fully decoded bytes along with the in-memory source that read it; its
 * size is the byte array length.
 */
package com.beldaza.reader.core.util.archive;

import java.util.zip.ZipEntry;

public class CachedEntry {

	private byte[] data;

	final InMemoryZipSource source;
	private ZipEntry entry;

	public CachedEntry(InMemoryZipSource source, ZipEntry entry, byte[] data) {
		this.source = source;
		this.entry = entry;
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}

	public long getSize() {
		return data.length;
	}
}
