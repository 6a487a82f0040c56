/*
 * Adds a decryption step to zip entry reads: each raw entry stream is handed, with an AES decrypt
 * cipher, to the subclass, which chooses how to wrap it.
 */
package com.beldaza.reader.core.util.archive;

import com.beldaza.reader.core.reading.InstallSecurity;

import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.crypto.Cipher;

public abstract class EncryptedZipSource extends ZipFileSource {

	public EncryptedZipSource(ZipFile zipFile) {
		super(zipFile);
	}

	@Override
	public InputStream openEntryStream(ZipEntry zipEntry) {

		InputStream rawStream = super.openRawStream(zipEntry);

		// When the raw stream is null, null is returned and no cipher is built.
		return rawStream == null ? null : decrypt(zipEntry, rawStream, InstallSecurity.createAesCipher(Cipher.DECRYPT_MODE));
	}

	protected abstract InputStream decrypt(ZipEntry entry, InputStream in, Cipher des);
}
