/*
 * Reads and writes zips whose entries carry their own encryption settings as Properties text in
 * each entry's extra field, plus a root marker entry holding archive-wide flags. Writers call
 * writeRootMetadata and writeEntryMetadata, pick a mode with chooseEncryption, and wrap output
 * with createEncryptingStream. Readers go through decrypt, which parses and caches each entry's
 * properties by name. Those properties choose between a whole-stream cipher (mode 1) and a chunked
 * cipher that needs the plaintext size (mode 2).
 */
package com.beldaza.reader.core.util.archive;

import com.beldaza.reader.core.util.ReaderException;
import com.beldaza.reader.core.util.cipher.CipherOutput;
import com.beldaza.reader.core.util.cipher.ChunkedCipherInputStream;
import com.beldaza.reader.core.util.cipher.ChunkedCipherOutputStream;
import com.beldaza.reader.core.util.cipher.DirectCipherOutput;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;

public class MetadataZipSource extends EncryptedZipSource {

	/**
	 * Created on the first property lookup and keyed by entry name, so later lookups for the same
	 * name reuse one parsed object.
	 */
	protected Map metadataCache;

	public MetadataZipSource(ZipFile zipFile) {
		super(zipFile);
	}

	public static boolean hasMetadata(ZipFile zipFile) {
		// An archive counts as carrying metadata when the root marker entry exists.
		return hasEntry(zipFile, "__root__.metadata");
	}

	public static void writeRootMetadata(ZipArchiveOutputStream zipOutStream, boolean hasVideos, boolean hasAudios) throws IOException {

		// The entry is opened before the properties are stored so the text becomes its content;
		// closeArchiveEntry must follow before another entry starts.
		zipOutStream.putArchiveEntry(new ZipArchiveEntry("__root__.metadata"));

		Properties p = new Properties();

		p.setProperty("version", Long.toString(2L));
		p.setProperty("hasVideos", Boolean.toString(hasVideos));
		p.setProperty("hasAudios", Boolean.toString(hasAudios));

		p.store(zipOutStream, null);
		p.clear();

		zipOutStream.closeArchiveEntry();
	}

	public static void writeEntryMetadata(ZipArchiveOutputStream zipOutStream, ZipEntry entry, long size, int mode) throws IOException {

		Properties p = new Properties();

		p.setProperty("fileSize", Long.toString(size));
		p.setProperty("encryption", Integer.toString(mode));

		ByteArrayOutputStream pout = new ByteArrayOutputStream();
		p.store(pout, null);
		pout.close();

		byte[] pbytes = pout.toByteArray();

		// The properties go into the extra field, not the entry data, and getEntryProperties reads
		// them back from there.
		entry.setExtra(pbytes);
	}

	public Properties getEntryProperties(ZipEntry entry) {

		String name = entry.getName();

		Properties p = null;

		if ((metadataCache != null) && ((p = (Properties)metadataCache.get(name)) != null)) {
			return p;
		}

		// Parsing happens only on a cache miss; later calls for the same name return the stored
		// object.
		byte[] pbytes = entry.getExtra();
		ByteArrayInputStream pin = new ByteArrayInputStream(pbytes);

		p = new Properties();
		try {
			p.load(pin);
		} catch (IOException e) {
			throw new ReaderException(e);
		}

		if (metadataCache == null) {
			metadataCache = new HashMap();
		}

		metadataCache.put(name, p);

		return p;
	}

	public long getFileSize(ZipEntry entry) {
		// If the property is absent, parseLong receives null and throws NumberFormatException.
		return Long.parseLong(getEntryProperties(entry).getProperty("fileSize"));
	}

	public int getEncryption(ZipEntry entry) {
		return Integer.parseInt(getEntryProperties(entry).getProperty("encryption"));
	}

	@Override
	protected InputStream decrypt(ZipEntry entry, InputStream in, Cipher des) {

		InputStream decryptStream = null;

		// Modes other than 1 or 2 leave decryptStream null, so openEntryStream returns null for
		// such entries.
		int encryption = getEncryption(entry);

		if (encryption == 1) {
			decryptStream = new CipherInputStream(in, des);
		} else if (encryption == 2) {
			long fileSize = getFileSize(entry);
			// The chunked stream receives the plaintext size from the metadata; for example, an
			// 80000-byte video entry is written with fileSize 80000.
			decryptStream = new ChunkedCipherInputStream(in, des, fileSize);
		}

		return decryptStream;
	}

	public static CipherOutput createEncryptingStream(int encryptionMode, OutputStream rawOutStream, Cipher des, long size) {

		CipherOutput cipherOutStream = null;

		// Mirrors decrypt: mode 1 writes one continuous cipher stream, mode 2 writes chunks sized
		// from the given length, and any other mode returns null.
		if (encryptionMode == 1) {
			cipherOutStream = new DirectCipherOutput(rawOutStream, des);
		} else if (encryptionMode == 2) {
			cipherOutStream = new ChunkedCipherOutputStream(rawOutStream, des, size);
		}

		return cipherOutStream;
	}

	public static boolean isLargeSize(long fileSize) {
		// 51200 bytes is 50 KB; for example, 51199 counts as small and 51200 as large.
		return fileSize >= 51200L;
	}

	// 1 encrypts the whole entry directly, 2 encrypts it in chunks
	public static int chooseEncryption(boolean hasVideos, boolean hasAudios, long fileSize) {
		// Example: a 60000-byte entry gives 2 in an archive with videos and 1 in an archive with
		// neither videos nor audios.
		return (hasVideos || hasAudios) && isLargeSize(fileSize) ? 2 : 1;
	}
}
