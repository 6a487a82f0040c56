/*
 * Thin wrappers over java.util.zip that turn checked IO failures into ReaderException, plus a
 * signature check that tells whether a file starts like a zip.
 */
package com.beldaza.reader.core.util.archive;

import com.beldaza.reader.core.util.ReaderException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ZipUtils {

	public static InputStream openEntry(ZipFile zipFile, ZipEntry entry) {
		InputStream zin = null;

		try {
			zin = zipFile.getInputStream(entry);
		} catch (IOException e) {
			throw new ReaderException(e);
		}

		return zin;
	}

	public static ZipEntry getEntry(ZipFile zipFile, String name) {
		// Returns null for an unknown name; hasEntry builds on the same lookup.
		return zipFile.getEntry(name);
	}

	public static boolean hasEntry(ZipFile zipFile, String name) {
		return zipFile.getEntry(name) != null;
	}

	public static boolean isZipFile(File file) {

		RandomAccessFile raf = null;

		try {
			// readInt reads four bytes big-endian, so a file shorter than four bytes raises
			// EOFException, which ends in ReaderException rather than a false result.
			raf = new RandomAccessFile(file, "r");
			// local file header signature "PK\3\4"
			return (raf.readInt() == 1347093252);
		} catch (FileNotFoundException e) {
			throw new ReaderException(e);
		} catch (IOException e) {
			throw new ReaderException(e);
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
					// An exception thrown here replaces the value already being returned from the
					// try block.
					throw new ReaderException(e);
				}
			}
		}
	}

	public static ZipFile openZip(File file) {

		ZipFile zip = null;

		try {
			zip = new ZipFile(file);
		} catch (ZipException e) {
			throw new ReaderException(e);
		} catch (IOException e) {
			throw new ReaderException(e);
		}

		return zip;
	}
}
