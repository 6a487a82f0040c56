/*
 * Writes data in alternating regions. Each region is 10 KB of plaintext buffered and encrypted as
 * one block, followed by 100 KB passed through unchanged. The pattern repeats until a region would
 * reach chunkSize, and from there everything is written raw. write tracks the plaintext position,
 * asks computeChunkInfo for the current region, and recurses for the part of a request that spills
 * into the next region. The 10 KB buffer is the only state carried between writes, and flushChunk
 * empties it when a region fills. ChunkedCipherInputStream reverses this layout using the same
 * computeChunkInfo.
 */
package com.beldaza.reader.core.util.cipher;

import com.beldaza.reader.core.util.ReaderException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

import javax.crypto.Cipher;

public class ChunkedCipherOutputStream extends CipherOutput
{
	/**
	 * One encrypted region covers 10240 plaintext bytes, and each plain region covers 102400.
	 */
	public static final int SMALL_CHUNK_SIZE = 10*1024;
	public static final int BIG_CHUNK_SIZE = 10*SMALL_CHUNK_SIZE;
	
	/*
	 * Two chunks are used, and alternated.
	 * - First chunk is 10K, buffered and encrypted as a whole; before the
	 *   encrypted data a 4-byte integer containing its length is written.
	 * - Second chunk is 100K clear.
	 */
	
	protected ByteArrayOutputStream buffer; //for the chunk to be encrypted
	protected long position = 0;
	protected long chunkSize;
	
	public ChunkedCipherOutputStream(OutputStream output, Cipher cipher, long chunkSize)
	{
		super (output, cipher);
		
		this.chunkSize = chunkSize;
		
		if (chunkSize < SMALL_CHUNK_SIZE)

			throw new ReaderException("INTERNAL ERROR");
	}

	@Override
	public void write (byte[] chunk, int offset, int count) throws IOException 
	{	
		long currentPosition = position;
		
		ChunkInfo currentChunk = getChunkInfo (currentPosition);
		
		if (currentChunk != null) {
			
			if (currentChunk.header) {
			
				// For example, at position 10000 a 500-byte write buffers 240 bytes and flushes.
				// The remaining 260 then recurse into the raw region starting at 10240.
				int available = (int)((currentChunk.start + SMALL_CHUNK_SIZE) - currentPosition);

				if (count < available) {
				
					bufferData (chunk, offset, count);
					
					position += count;

				} else {

					bufferData (chunk, offset, available);
					
					position += available;
					
					// Each region is encrypted with its own doFinal call, so the reader can
					// decrypt blocks independently and in order.
					flushChunk();
					
					write (chunk, offset + available, count - available);
				}						
				
			} else {

				/*
				 * Write directly to the underlying stream
				 */
				
				int available = (int)((currentChunk.start + BIG_CHUNK_SIZE) - currentPosition);

				if (count < available) {			

					writeRaw (chunk, offset, count);
					
					position += count;

				} else {

					writeRaw (chunk, offset, available);
					
					position += available;
					
					int leftOffset = offset + available;
					int leftCount = count - available;
	
					// When the request exactly fills the raw region, nothing is left over and no
					// recursion happens.
					if (leftCount > 0)

						write (chunk, leftOffset, leftCount);
				}						
			}					
			
		} else {

			writeRaw (chunk, offset, count);
			
			position += count;
		}
	}

	private void bufferData (byte[] chunk, int offset, int count)
	{
		if (buffer == null) {
			
			buffer = new ByteArrayOutputStream (SMALL_CHUNK_SIZE);
		}
		
		buffer.write (chunk, offset, count);
	}

	private void flushChunk() throws IOException
	{
		byte plaintext[] = buffer.toByteArray();
		byte ciphertext[] = null;
		
		try {
			
			ciphertext = cipher.doFinal (plaintext);

		} catch (Exception e) 
		{	
			throw new ReaderException(e);
		}
	
		if (ciphertext != null) {
			
			int ciphertextSize = ciphertext.length;			
			// The ciphertext length is written as a 4-byte big-endian prefix, because the reader
			// needs it to know how many bytes to collect.
			byte lengthBytes[] = ByteBuffer.allocate(4).putInt(ciphertextSize).array();
			
			output.write (lengthBytes);
			output.write (ciphertext);
		}
		
		// Clearing the buffer makes bufferData start a fresh one for the next encrypted region.
		buffer = null;
	}
	
	private void writeRaw (byte[] chunk, int offset, int count) throws IOException
	{
		output.write (chunk, offset, count);
	}

	/**
	 * Nothing is emitted here. Encrypted blocks are written only from write, when a 10 KB region
	 * fills.
	 */
	@Override
	public void finish() 
	{
	}

	/*
	 * Return info about current block.
	 */
	
	private ChunkInfo getChunkInfo (long position)
	{
		return computeChunkInfo (position, chunkSize);
	}
	
	/**
	 * Maps a plaintext position to its region within repeating 112640-byte cycles. For example,
	 * 5000 falls in encrypted region 0–10239, and 20000 falls in plain region 10240–112639. With a
	 * chunkSize of 50000, the second region's end of 112639 reaches past the limit, so null is
	 * returned.
	 */
	protected static ChunkInfo computeChunkInfo (long position, long chunkSize)
	{
		ChunkInfo info = new ChunkInfo();
		
		long largeBlockSize = SMALL_CHUNK_SIZE + BIG_CHUNK_SIZE;
		
		info.header = ((position % largeBlockSize) < SMALL_CHUNK_SIZE);

		long start = (position / largeBlockSize) * largeBlockSize;
		
		if (info.header)

			info.start = start;
		else
			info.start = start + SMALL_CHUNK_SIZE;
				
		if (info.header)

			info.end = info.start + SMALL_CHUNK_SIZE - 1;

		else

			info.end = info.start + BIG_CHUNK_SIZE - 1;
		
		// A region is reported only if it ends wholly before chunkSize. Otherwise callers treat
		// the bytes as raw.
		if (info.end >= chunkSize)

			return null;
		
		return info;
	}
}
