/*
 * Decrypts a whole file with an AES cipher, parses the plaintext as a zip stream, and keeps every
 * entry's bytes in a name-keyed map, all during construction. All later reads are served from that
 * map: byte lookups return the cached array itself, and streams wrap that array. Unknown names
 * give null, or a size of -1.
 */
package com.beldaza.reader.core.util.archive;

import com.beldaza.reader.core.reading.InstallSecurity;
import com.beldaza.reader.core.util.ReaderException;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;

public class InMemoryZipSource extends ContentSource {

	protected File file;

	protected Map entries = new HashMap();

	public InMemoryZipSource(final File file) {
		this.file = file;
		
		Cipher des = InstallSecurity.createAesCipher(Cipher.DECRYPT_MODE);

		ZipArchiveInputStream zipInStream = null;

		try {
			// The cipher runs over the entire file before zip parsing, so the file on disk is an
			// encrypted zip rather than a zip of encrypted entries.
			zipInStream = new ZipArchiveInputStream(new CipherInputStream(new BufferedInputStream(new FileInputStream(file)), des));

			// One 50 KB buffer is reused for every entry; the output stream starts at the same
			// capacity but grows for larger entries.
			byte[] entryBuffer = new byte[50 * 1024];
			ByteArrayOutputStream clearStream = new ByteArrayOutputStream(entryBuffer.length);

			ZipEntry zipEntry = null;
			while ((zipEntry = zipInStream.getNextZipEntry()) != null) {				
				
				int chunkSize;

				// The archive stream's read returns -1 at the end of the current entry, not of the
				// whole archive, so this loop copies exactly one entry.
				while ((chunkSize = zipInStream.read(entryBuffer, 0, entryBuffer.length)) != -1) {
					clearStream.write(entryBuffer, 0, chunkSize);
				}

				// A duplicate name replaces the earlier entry, and the reset lets the next entry
				// reuse the same output stream without carrying over bytes.
				entries.put(zipEntry.getName(), new CachedEntry(this, zipEntry, clearStream.toByteArray()));
				clearStream.reset();
			}

		} catch (IOException e) {
			// Checked IO failures surface as the unchecked ReaderException, so a partly read file
			// leaves no constructed object.
			throw new ReaderException(e);
		} finally {
			if (zipInStream != null) {
				try {
					zipInStream.close();
				} catch (IOException e) {
					throw new ReaderException(e);
				}
			}
		}
	}

	@Override
	public boolean isLoaded() {
		return false;
	}

	@Override
	public String getPath() {
		return file.getAbsolutePath();
	}

	public InputStream openBytesStream(String name) {
		byte[] data = getEntryBytes(name);
		return data == null ? null : new ByteArrayInputStream(data);
	}

	@Override
	public InputStream openStream(String name) {
		return openBytesStream(name);
	}

	@Override
	public byte[] readBytes(String name) {
		return getEntryBytes(name);
	}

	public byte[] getEntryBytes(String name) {
		CachedEntry entry = (CachedEntry)entries.get(name);
		return entry == null ? null : entry.getData();
	}


	@Override
	public long getSize(String name) {
		CachedEntry entry = (CachedEntry)entries.get(name);
		return entry == null ? -1 : entry.getSize();
	}
}
