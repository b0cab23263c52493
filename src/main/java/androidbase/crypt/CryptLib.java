/*
 * Turns a text and a key string into a one-line Base64 token and back. Both directions derive the
 * same AES key from the key string, so decryptSimple only reads what encryptSimple wrote with an
 * equal key. One Cipher instance is kept and re-initialised on every call, so calls on the same
 * CryptLib from two threads share that cipher's state.
 */
package androidbase.crypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Text encryption for the step and schedule backups: AES/CBC/PKCS5Padding with the SHA-256 of the
 * key string as the AES key. The output is one line of Base64 (NO_WRAP) holding a random 16-byte
 * IV followed by the cipher text. A wrong key or broken input throws.
 */
public class CryptLib {

    private static final int IV_LENGTH = 16;

    private final Cipher cipher;

    public CryptLib() throws NoSuchAlgorithmException, NoSuchPaddingException {
        cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    }

    public String encryptSimple(String plain, String key) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        // A fresh IV on each call makes two encryptions of the same text differ. The IV travels at
        // the front of the output so decryption can recover it.
        new SecureRandom().nextBytes(iv);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));

        byte[] out = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public String decryptSimple(String cipherText, String key) throws Exception {
        byte[] in = Base64.decode(cipherText, Base64.NO_WRAP);
        // The first 16 bytes are the IV and the rest is the cipher text. An input shorter than the
        // IV leaves a negative length for doFinal, and the call throws.
        cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new IvParameterSpec(Arrays.copyOfRange(in, 0, IV_LENGTH)));
        byte[] plain = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
        return new String(plain, StandardCharsets.UTF_8);
    }

    private static SecretKeySpec secretKey(String key) throws NoSuchAlgorithmException {
        // SHA-256 always yields 32 bytes, so a key string of any length becomes a 256-bit AES key.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(hash, "AES");
    }
}
