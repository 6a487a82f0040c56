/*
 * Reads plaintext from a file encrypted with AES in ECB mode with no cipher padding, given an
 * encrypted key string. open() checks the file, gets the key bytes from RsaDecryptor, sets up the
 * cipher and reads the last block to learn how many trailing bytes are padding; it must run before
 * any other call. readDecrypted then serves reads from a plaintext position and decrypts only the
 * 16-byte blocks that cover each request. seek moves that position, and all calls share one
 * RandomAccessFile and one position.
 */
package com.beldaza.reader.core.crypto;

import com.beldaza.reader.core.util.RsaDecryptor;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesFileDecryptor {

    private String path;
	private RandomAccessFile file;
	/**
	 * Plaintext offset of the next read; readDecrypted advances it and seek sets it.
	 */
	private long position;
	private long fileSize;
	private String aesKey;
	/**
	 * Number of trailing bytes in the last block that are not plaintext, equal to fileSize minus
	 * decryptedSize.
	 */
	private long paddingLength;
	private long blockCount;
	private long decryptedSize;
	private SecretKeySpec keySpec;
	private Cipher cipher = null;


	public AesFileDecryptor(String path,String encryptedAESKey) {
		this.path = path;
		this.aesKey = encryptedAESKey;
	}
	
	
	public void open() {
	
		File aesFile = new File(path);
		try {
			if (!aesFile.exists() || !aesFile.isFile()) {
				throw new RuntimeException("The path \"" + path
						+ "\" does not exist or is not a file");
			}
			this.fileSize = aesFile.length();
			// ECB decryption works on whole 16-byte blocks, so a size that is not a multiple of 16
			// is rejected.
			if (this.fileSize % 16 != 0) {
				throw new RuntimeException("The file size of \"" + path
						+ "\" is not valid");
			}
			file = new RandomAccessFile(path, "rw");
			this.blockCount = fileSize / 16;

			byte[] decrypted = RsaDecryptor.decrypt(aesKey);
			this.keySpec = new SecretKeySpec(decrypted, "AES");

			cipher = Cipher.getInstance("AES/ECB/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, keySpec);

			// This needs keySpec and file set up above, and it also rewinds the file to 0.
			this.decryptedSize = this.readPaddingLength();
			// The padding must be at least 1. A last byte of zero, or one Java reads as negative,
			// makes decryptedSize at least fileSize, so open throws.
			if (this.decryptedSize >= this.fileSize) {
				throw new RuntimeException("The decrypted file size is not valid");
			}
			this.paddingLength = this.fileSize - this.decryptedSize;
			
		} catch (Exception e) {
			// Every failure is rethrown as a RuntimeException that carries only the original
			// message.
			throw new RuntimeException(e.getMessage());
		}
		
	}

	public long readDecrypted(byte[] buf) {

		try {

			// Returns 0 at the end of the plaintext, just as it does after a caught exception.
			if (this.position >= this.decryptedSize) {
				return 0;
			}
			int bufferSize = buf.length;

			/*
			 * the valid bytes form the current position until the buffer size
			 * are read. To do so, the encrypted bytes has to be read in order to
			 * be decrypted
			 */

			long startBlockPos = this.position / 16;
			long startOffset = this.position % 16;
			// The end of the request is clamped to fileSize and then turned into the index of the
			// block that holds the last requested byte. An exact multiple of 16 belongs to the
			// previous block, so an end of 64 gives block 3.
			long endBlockPos = (this.position + bufferSize >= this.fileSize) ? this.fileSize
					: (this.position + bufferSize);

			endBlockPos = endBlockPos / 16
					- (endBlockPos % 16 == 0 ? 1 : 0);

			// Example: with position 20, a 40-byte buffer and fileSize 96, the start is block 1 at
			// offset 4 and the end is 60 in block 3. So 3 blocks (48 bytes) are read and validData
			// is 40.
			long blocksToRead = endBlockPos + 1 - startBlockPos;
			long dataToRead = blocksToRead * 16;
			long validData = this.position + bufferSize
					- startBlockPos * 16 - startOffset;

			// True only when the range ends in the file's final block, which holds the padding.
			boolean withPadding = (endBlockPos * 16 == (this.fileSize - 16));
			
			/*
			 * Movs the file pointer to the start block
			 */
			this.file.seek(startBlockPos * 16);

			/*
			 * Reads all blocks that has to be decrypted in one byte []
			 */
			byte[] encData = new byte[(int) dataToRead];
			int read = file.read(encData);
			
			/*
			 * Decrypts the whole blocks
			 */
			if (read > 0) {
				// All the blocks read are decrypted in one call, and only the read bytes are
				// passed to doFinal.
				byte[] decryptedData = cipher.doFinal(encData, 0, read);
				if (decryptedData != null) {
					/*
					 * If we are in the last block and the expected data is
					 * larger than the last block has, we need to reduce it.
					 * This reduction makes no sense in any other block because
					 * we content to less need to finish the buffer in order to
					 * give an smaller size
					 */
					if (withPadding) {
						// Trims bytes past the plaintext in the final block. Example: with
						// fileSize 96, padding 5, position 80 and a 40-byte buffer, one block is
						// read and validData is 40. The relative end is 40 and the last valid end
						// is 11, so 29 bytes are dropped and 11 are returned.
						int endRelativePosition = (int) (this.position
								+ bufferSize - endBlockPos * 16);
						int endPositionOfLastBlock = (int) (16 - this.paddingLength);
						if (endRelativePosition > endPositionOfLastBlock) {
							int dif = endRelativePosition
									- endPositionOfLastBlock;
							validData -= dif;
						}
					}

					/*
					 * Copies the correct number of bytes to the last buffer
					 */

					System.arraycopy(decryptedData, (int) startOffset, buf, 0, (int) validData);

					/*
					 * Moves the position to the next byte, sets is to the file
					 * class and return the number of valid bytes to use
					 */
					this.position += validData;
					// The file pointer is set to the plaintext position because getPosition
					// reports the pointer, not the field.
					this.file.seek(this.position);
					return validData;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		}
		return 0;

	}
	

	public long seek(long pos) {
		try {

			// Negative positions become 0 and positions beyond decryptedSize become decryptedSize
			// - 1, while decryptedSize itself is accepted. Returns 0 on success and -1 if the file
			// seek fails.
			if (pos < 0) {
				this.position = 0;
			} else if (pos > this.decryptedSize) {
				this.position = this.decryptedSize - 1;
			} else {
				this.position = pos;
			}
			file.seek(this.position);
		} catch (IOException e) {
			return -1;
		}
		return 0;
	}
	
	public long getPosition() {
		try {
			// Reads the file pointer, not position, and clamps it the way seek does. Any exception
			// gives 0.
			int s = (int) this.file.getFilePointer();
			if (s < 0){
				return 0;
			}
			return (s > this.decryptedSize)?(int) this.decryptedSize -1 :s;
		}catch (Exception e) {
			return 0;
		}
	}

	public void close() {
		try {
			if (this.file !=null) {
				this.file.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public long getDecryptedSize() {
		return this.decryptedSize;
	}

	private long readPaddingLength()
			throws IOException, InvalidKeyException,
			NoSuchAlgorithmException, NoSuchProviderException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {

		// Uses a Cipher instance separate from the field. It decrypts the final block and takes
		// its last byte as the padding length, so a 96-byte file whose last byte is 5 gives 91.
		Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, this.keySpec);

		this.file.seek(this.fileSize - 16);
		byte[] buff = new byte[16];
		this.file.read(buff);
		byte[] lastBlock = cipher.doFinal(buff);
		// Rewinds to the start so that reading begins at offset 0 after open.
		this.file.seek(0);
		return this.fileSize - lastBlock[15];
	}
}
