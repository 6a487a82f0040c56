package com.beldaza.reader.core.util.cipher;

import java.io.IOException;
import java.io.OutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

/**
 * Encrypts all data as one continuous cipher stream. write passes bytes through Cipher.update and
 * writes whatever it returns. finish calls doFinal to emit the last block and any padding, so it
 * must come after the final write.
 */
public class DirectCipherOutput extends CipherOutput 
{
	public DirectCipherOutput(OutputStream output, Cipher cipher)
	{
		super(output, cipher);
	}

	@Override
	public void write(byte[] chunk, int offset, int count) throws IOException 
	{
		byte[] encrypted = cipher.update(chunk, offset, count);

		if (encrypted != null)

			output.write(encrypted);
		
	}
	@Override
	public void finish() throws IOException, BadPaddingException, IllegalBlockSizeException
	{
		byte[] encrypted = cipher.doFinal();

		if (encrypted != null)

			output.write(encrypted);
	}
}
