/*
 * Holds one region's inclusive byte bounds and whether it is encrypted.
 */
package com.beldaza.reader.core.util.cipher;

public class ChunkInfo
{
	public long start;
	public long end;
	public boolean header = false;
}
