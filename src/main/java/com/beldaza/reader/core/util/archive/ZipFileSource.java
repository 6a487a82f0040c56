/*
 * Serves named entries from an open ZipFile: name lookups go through ZipUtils, and every byte read
 * and stream open funnels into openEntryStream, which subclasses define to add or skip decryption.
 */
package com.beldaza.reader.core.util.archive;

import com.beldaza.reader.core.util.IoUtil;

import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public abstract class ZipFileSource extends ContentSource {

	/**
	 * Starts false, and nothing in this class changes it.
	 */
	protected boolean loaded = false;
	protected ZipFile zipFile;

	public ZipFileSource(final ZipFile zipFile) {
		this.zipFile = zipFile;
	}

	@Override
	public boolean isLoaded() {
		return loaded;
	}

	@Override
	public String getPath() {
		return zipFile.getName();
	}

	public ZipEntry findEntry(String name) {
		return ZipUtils.getEntry(zipFile, name);
	}

	public static boolean hasEntry(ZipFile zipFile, String name) {
		return ZipUtils.hasEntry(zipFile, name);
	}

	@Override
	public byte[] readBytes(String name) {
		ZipEntry entry = findEntry(name);
		return entry == null ? null : readEntryBytes(entry);
	}

	public byte[] readEntryBytes(ZipEntry zipEntry) {
		// Reads through openEntryStream, so subclasses that decrypt return decrypted bytes here.
		return IoUtil.readStreamBytes(openEntryStream(zipEntry));
	}

	@Override
	public long getSize(String name) {
		ZipEntry entry = findEntry(name);
		return entry == null ? -1 : getEntrySize(entry);
	}

	public long getEntrySize(ZipEntry entry) {
		// Reports the uncompressed size recorded in the zip, or -1 if the zip does not record one;
		// for encrypting subclasses this is the stored data's length, not the decrypted length.
		return entry.getSize();
	}

	public InputStream openRawStream(ZipEntry entry) {
		return ZipUtils.openEntry(zipFile, entry);
	}

	public abstract InputStream openEntryStream(ZipEntry entry);

	@Override
	public InputStream openStream(String name) {
		ZipEntry entry = findEntry(name);
		return entry == null ? null : openEntryStream(entry);
	}
}
