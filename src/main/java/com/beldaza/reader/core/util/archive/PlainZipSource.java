/*
 * Reads unencrypted zip entries, returning the archive's own inflated stream with no further
 * wrapping.
 */
package com.beldaza.reader.core.util.archive;

import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class PlainZipSource extends ZipFileSource {

	public PlainZipSource(ZipFile zipFile) {
		super(zipFile);
	}

	@Override
	public InputStream openEntryStream(ZipEntry zipEntry) {
		return super.openRawStream(zipEntry);
	}
}
