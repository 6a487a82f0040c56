/*
 * Reads zip entries that were encrypted as one continuous stream, wrapping each raw entry stream
 * in a CipherInputStream driven by the supplied decrypt cipher.
 */
package com.beldaza.reader.core.util.archive;

import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

public class CipherZipSource extends EncryptedZipSource {

	public CipherZipSource(ZipFile zipFile) {
		super(zipFile);
	}

	@Override
	protected InputStream decrypt(ZipEntry entry, InputStream in, Cipher des) {
		return new CipherInputStream(in, des);
	}

}
