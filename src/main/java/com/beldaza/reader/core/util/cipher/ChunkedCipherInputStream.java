/*
 * Reads back plaintext from data written by ChunkedCipherOutputStream, given the same chunkSize
 * and a cipher initialised to decrypt. Each read tracks the plaintext position and asks
 * ChunkedCipherOutputStream.computeChunkInfo which region it falls in. Encrypted regions are
 * served from a buffer filled by decrypting one length-prefixed block. Plain regions, and
 * everything beyond the last encrypted region, pass straight through from the wrapped stream. A
 * request crossing a region boundary is split, and a recursive call handles the rest. Besides
 * position, the decrypted buffer is the only state kept between calls.
 */
package com.beldaza.reader.core.util.cipher;

import com.beldaza.reader.core.util.ReaderException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

public class ChunkedCipherInputStream extends InputStream
{
	/*
	 * Two chunks are used, and alternated.
	 * - First chunk is 10K encrypted. It is decrypted as a whole, so before
	 *   the encrypted data a 4-byte integer containing its length is read.
	 * - Second chunk is 100K clear, and accessed without buffering.
	 */
	
	protected InputStream input;
	protected Cipher cipher;
	protected ByteArrayInputStream buffer; //for decrypted data
	protected long position = 0;
	protected long chunkSize;

	public ChunkedCipherInputStream (InputStream input, Cipher cipher, long chunkSize)
	{
		super();

		this.input = input;
		this.cipher = cipher;
		this.chunkSize = chunkSize;
		
		// This guarantees the first 10 KB region always ends before chunkSize, so the layout
		// starts with an encrypted block.
		if (chunkSize < ChunkedCipherOutputStream.SMALL_CHUNK_SIZE)

			throw new ReaderException("INTERNAL ERROR");
	}

	@Override
	public int read() throws IOException 
	{
		byte buffer[] = new byte[1];		
		int count = read (buffer, 0, 1);
		return count == 1 ? (buffer[0] & 0xFF) : -1;
	}
	
	@Override
	public int read (byte[] buffer, int offset, int length) throws IOException
	{
		int readBytes = 0;
		
		long currentPosition = position;
		
		// A null result means the position lies where computeChunkInfo finds no full region before
		// chunkSize, so the bytes are raw.
		ChunkInfo currentChunk = ChunkedCipherOutputStream.computeChunkInfo (currentPosition, chunkSize);
		
		if (currentChunk != null) {

			if (currentChunk.header) {
		
				// This is the number of plaintext bytes left in the 10 KB region. For example, at
				// position 10000 it is 240.
				int available = (int)((currentChunk.start + ChunkedCipherOutputStream.SMALL_CHUNK_SIZE) - currentPosition);

				if (length < available) {
		
					int readAmount = readChunk (buffer, offset, length);
			
					readBytes += readAmount;
					
					position += readAmount;

				} else {
								
					int readAmount = readChunk (buffer, offset, available);

					position += readAmount;
					
					endChunk();
			
					readBytes += readAmount;
					
					// The rest of the request continues in the next region. Its result is added
					// only when it is not -1 at end of stream.
					readAmount = read (buffer, offset + readAmount, length - available);
					
					if (readAmount > 0)
						readBytes += readAmount;
				}						
				
			} else {

				/*
				 * Read directly from the underlying stream
				 */
				
				int available = (int)((currentChunk.start + ChunkedCipherOutputStream.BIG_CHUNK_SIZE) - currentPosition);

				if (length < available) {			

					int readAmount = readRaw (buffer, offset, length);

					readBytes += readAmount;
				
					position += readAmount;

				} else {

					int readAmount = readRaw (buffer, offset, available);

					position += readAmount;

					readBytes += readAmount;
					
					readAmount = read (buffer, offset + readAmount, length - available);
					
					if (readAmount > 0)
						readBytes += readAmount;					
				}						
			}					
			
		} else {

			// Everything from here on is unencrypted, so the request is passed to the wrapped
			// stream unchanged.
			int readAmount = readRaw (buffer, offset, length);
			
			readBytes += readAmount;
			
			position += readAmount;
		}
		
		return readBytes;
	}
	
	/*
	 * Read from the decrypted chunk, decrypting the next length-prefixed block first if needed.
	 */
		
	private int readChunk (byte[] buffer, int offset, int length) throws IOException
	{
		// The buffer is null at the start of each encrypted region. It is filled once, then
		// drained over one or more calls.
		if (this.buffer == null) {
			
			byte lengthBytes[] = new byte [4];

			// The big-endian length prefix of exactly 4 bytes is read fully.
			int readed = 0;
			while (readed < lengthBytes.length) {
				int count = input.read (lengthBytes, readed, lengthBytes.length - readed);
				if (count < 0)
					break;
				readed += count;
			}
					
			if (readed != 4)

				throw new ReaderException("INTERNAL ERROR");
			
			// ByteBuffer reads big-endian by default, matching the prefix written by
			// ChunkedCipherOutputStream.
			int ciphertextSize = ByteBuffer.wrap(lengthBytes).getInt();

			if (ciphertextSize < 0)

				throw new ReaderException("INTERNAL ERROR");
						
			// The whole ciphertext block must be present before doFinal can decrypt it in one
			// call.
			byte ciphertext[] = readCiphertext (ciphertextSize);
			
			byte plaintext[] = null;
			
			try {

				plaintext = cipher.doFinal (ciphertext);

			} catch (IllegalBlockSizeException e) {
			
				throw new ReaderException(e);
				
			} catch (BadPaddingException e) {
					
				throw new ReaderException(e);
			}
	
			this.buffer = new ByteArrayInputStream (plaintext);
		}
		
		// Callers never ask for more than the bytes left in the region. If the block decrypts to
		// fewer bytes, the mismatch throws.
		int readed = this.buffer.read (buffer, offset, length);

		if (readed != length)
	
			throw new ReaderException("INTERNAL ERROR");
		
		return length;
	}
	
	private byte[] readCiphertext (int size) throws IOException
	{
		// Reads exactly size bytes in pieces of up to 10 KB. It throws if the stream ends first,
		// because a short block cannot be decrypted.
		ByteArrayOutputStream out = new ByteArrayOutputStream (Math.min (size, ChunkedCipherOutputStream.SMALL_CHUNK_SIZE));
		byte block[] = new byte [ChunkedCipherOutputStream.SMALL_CHUNK_SIZE];
		int remaining = size;

		while (remaining > 0) {

			int count = input.read (block, 0, Math.min (block.length, remaining));

			if (count < 0)

				throw new ReaderException("INTERNAL ERROR");

			out.write (block, 0, count);
			remaining -= count;
		}

		return out.toByteArray();
	}

	private void endChunk() 
	{
		// A region boundary must coincide with the end of the decrypted block. Leftover plaintext
		// means the layout is out of step, so this throws.
		if (buffer.available() != 0)

			throw new ReaderException("INTERNAL ERROR");
		
		buffer = null;
	}

	private int readRaw (byte[] buffer, int offset, int length) throws IOException
	{
		return input.read (buffer, offset, length);
	}
		
	@Override
	public void close() throws IOException 
	{
		input.close();
	}
}
