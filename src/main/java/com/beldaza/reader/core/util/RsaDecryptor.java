/*
 * Turns a Base64 string into key bytes: the data is decrypted with raw RSA using the install
 * private key, read as text in the platform charset, trimmed, then parsed as hex.
 */
package com.beldaza.reader.core.util;

import com.beldaza.reader.core.reading.InstallSecurity;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaDecryptor {
	
    public static byte[] decrypt(String data)
            throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException,
            		BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        byte[] encoded = ConvertUtil.decodeBase64(data);
        Cipher cipher = Cipher.getInstance("RSA/ECB/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, InstallSecurity.getPrivateKey());

        // trim drops characters at or below a space at both ends, such as zero bytes, before
        // hexToBytes reads the text.
        return ConvertUtil.hexToBytes(new String(cipher.doFinal(encoded)).trim());
    }
}
