package com.beldaza.reader.core.util.cipher;

import java.io.IOException;
import java.io.OutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

/**
 * Pairs an output stream with a cipher. Subclasses encrypt bytes given to write, and callers call
 * finish once after the last write to complete the output.
 */
public abstract class CipherOutput 
{
	protected OutputStream output;
	protected Cipher cipher;
	
	public CipherOutput(OutputStream output, Cipher cipher)
	{
		this.output = output;
		this.cipher = cipher;
	}
	
	public abstract void write(byte[] chunk, int offset, int count) throws IOException;
	public abstract void finish() throws IOException, BadPaddingException, IllegalBlockSizeException;
}
