/*
 * Gives this installation a lasting identity: a random UUID and an RSA key pair. Both are kept in
 * the app's private "install" directory and held in static fields once init has run. The getters
 * return null until then. The key pair is stored AES-encrypted in two files. loadKeys decrypts
 * them, or, when no private key file exists, generateKeys makes a new pair and saveEncryptedKeys
 * writes it. Each checked exception on these paths is rethrown as the unchecked ReaderException.
 */
package com.beldaza.reader.core.reading;

import android.content.Context;

import com.beldaza.reader.core.util.ReaderException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class InstallSecurity {
    private static String installationId = null;
    /**
     * DER encodings of the key pair (PKCS#8 private, X.509 public). This is the form encrypted
     * onto disk, parsed back by loadKeys and handed out by getPublicKeyEncoded.
     */
    private static byte[] privateKeyEncoded;
    private static byte[] publicKeyEncoded;
    private static PrivateKey privateKey;
    private static PublicKey publicKey;

    /**
     * The id is handled first, then the keys. Both use the same directory from context.getDir,
     * which creates it when missing.
     */
    public static void init(Context context) {
        loadInstallationId(context);
        loadKeys(context);
    }

    public static String getInstallationId() {
        return installationId;
    }

    public static byte[] getPublicKeyEncoded() {
        return publicKeyEncoded;
    }

    public static PrivateKey getPrivateKey() {
        return privateKey;
    }


    private static void loadInstallationId(Context context) {
        // Mode 0 is Context.MODE_PRIVATE. The id file sits next to the two key files.
        File file = new File(context.getDir("install", 0) + "/installation_id");
        try {
            // The first run writes a new UUID and later runs read that text back. The id therefore
            // stays the same across launches as long as the file remains.
            if (file.exists()) {
                installationId = readInstallationId(file);
            } else {
                installationId = createInstallationId(file);
            }
        } catch (Exception e) {
            throw new ReaderException(e);
        }
    }

    /**
     * file is the private key path and file2 the public key path, as loadKeys passes them.
     */
    private static void generateKeys(File file, File file2) throws IOException, NoSuchAlgorithmException,
            NoSuchProviderException, BadPaddingException, IllegalBlockSizeException {
        // Old files are removed before a new pair is made. saveEncryptedKeys deletes again before
        // writing, so either entry point starts from empty files.
        if (file.exists()) {
            file.delete();
        }
        if (file2.exists()) {
            file2.delete();
        }
        KeyPairGenerator instance = KeyPairGenerator.getInstance("RSA");
        // 1024-bit RSA from the platform's provider; the encoded forms are kept so they can be stored
        // and handed out without re-encoding.
        instance.initialize(1024, new SecureRandom());
        KeyPair generate = instance.genKeyPair();
        // The static fields are set before saving, so the keys are in memory for this run even if
        // writing then throws.
        privateKey = generate.getPrivate();
        publicKey = generate.getPublic();
        privateKeyEncoded = privateKey.getEncoded();
        publicKeyEncoded = publicKey.getEncoded();
        saveEncryptedKeys(file, file2);
    }

    private static void saveEncryptedKeys(File file, File file2) throws IOException, BadPaddingException,
            IllegalBlockSizeException {
        if (file.exists()) {
            file.delete();
        }
        if (file2.exists()) {
            file2.delete();
        }
        // Mode 1 is Cipher.ENCRYPT_MODE. One cipher serves both calls because doFinal resets it to
        // its initialized state.
        Cipher createAesCipher = createAesCipher(1);
        byte[] doFinal = createAesCipher.doFinal(privateKeyEncoded);
        byte[] doFinal2 = createAesCipher.doFinal(publicKeyEncoded);
        writeFile(file, doFinal);
        writeFile(file2, doFinal2);
    }

    private static void loadKeys(Context context) {
        try {
            // Only the private key file's presence decides between loading and generating. If the
            // private file exists but the public one doesn't, readFile throws
            // FileNotFoundException, which ends up as ReaderException.
            File file = new File(context.getDir("install", 0) + "/private_key");
            File file2 = new File(context.getDir("install", 0) + "/public_key");
            if (file.exists()) {
                byte[] readFile = readFile(file);
                byte[] readFile2 = readFile(file2);
                // Mode 2 is Cipher.DECRYPT_MODE. As in saving, one cipher handles both files
                // because doFinal resets it.
                Cipher createAesCipher = createAesCipher(2);
                // With padding, decryption throws IllegalBlockSizeException when the input length
                // isn't a multiple of the 16-byte AES block. That case is taken as plain stored
                // keys. A BadPaddingException instead falls through to the outer catch.
                try {
                    privateKeyEncoded = createAesCipher.doFinal(readFile);
                    publicKeyEncoded = createAesCipher.doFinal(readFile2);
                } catch (IllegalBlockSizeException e2) {
                    // Stored keys are not encrypted yet: use them as they are and store them encrypted
                    privateKeyEncoded = readFile;
                    publicKeyEncoded = readFile2;
                    saveEncryptedKeys(file, file2);
                }
                // The decrypted or raw bytes must parse as PKCS#8 and X.509 encodings. Bytes that
                // don't parse raise InvalidKeySpecException.
                PKCS8EncodedKeySpec pKCS8EncodedKeySpec = new PKCS8EncodedKeySpec(privateKeyEncoded);
                X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(publicKeyEncoded);
                KeyFactory instance = KeyFactory.getInstance("RSA");
                privateKey = instance.generatePrivate(pKCS8EncodedKeySpec);
                publicKey = instance.generatePublic(x509EncodedKeySpec);
                return;
            }
            // Reached only when the private key file is absent, as on first run.
            generateKeys(file, file2);
        } catch (IOException e3) {
            throw new ReaderException(e3);
        } catch (NoSuchProviderException e4) {
            throw new ReaderException(e4);
        } catch (NoSuchAlgorithmException e5) {
            throw new ReaderException(e5);
        } catch (InvalidKeySpecException e6) {
            throw new ReaderException(e6);
        } catch (IllegalBlockSizeException e7) {
            throw new ReaderException(e7);
        } catch (BadPaddingException e8) {
            throw new ReaderException(e8);
        }
    }

    private static String readInstallationId(File file) throws IOException {
        // Decodes with the platform default charset, the same one getBytes uses when the id is
        // written.
        return new String(readFile(file));
    }

    private static String createInstallationId(File file) throws IOException {
        String uuid = UUID.randomUUID().toString();
        writeFile(file, uuid.getBytes());
        return uuid;
    }

    private static byte[] readFile(File file) throws IOException {
        RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r");
        // The buffer is sized from the file length. readFully then throws EOFException if fewer
        // bytes than that can be read.
        byte[] bArr = new byte[((int) randomAccessFile.length())];
        randomAccessFile.readFully(bArr);
        randomAccessFile.close();
        return bArr;
    }

    private static void writeFile(File file, byte[] bArr) throws IOException {
        // FileOutputStream truncates an existing file, so each write replaces the whole previous
        // content.
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        fileOutputStream.write(bArr);
        fileOutputStream.close();
    }

    /**
     * Every caller gets a new AES/ECB/PKCS5Padding cipher from the platform's provider; setup failures become
     * ReaderException.
     */
    public static Cipher createAesCipher(int opMode) {
        try {
            // Placeholder for the 32-byte AES key
            SecretKeySpec secretKeySpec = new SecretKeySpec(new byte[32], "AES");
            // ECB takes no IV, so the same setup works for both directions with only opMode
            // changing.
            Cipher instance = Cipher.getInstance("AES/ECB/PKCS5Padding");
            instance.init(opMode, secretKeySpec);
            return instance;
        } catch (NoSuchAlgorithmException e) {
            throw new ReaderException(e);
        } catch (NoSuchPaddingException e2) {
            throw new ReaderException(e2);
        } catch (InvalidKeyException e3) {
            throw new ReaderException(e3);
        }
    }
}
