/*
 * Decrypts single base32 values with the same key derivation and AES-CBC settings as
 * FileReaderUtil, taking either separate ciphertext and IV strings or one string holding the IV, a
 * colon and the ciphertext. Any failure, including malformed input, is wrapped in
 * DecodingException.
 */
package com.bravaza.util;

import com.google.common.io.BaseEncoding;

import java.nio.charset.Charset;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class PropertyReader {

    /**
     * Same values as FileReaderUtil, so both classes derive the same key.
     */
    final static char[] TOKEN = "TOKEN_PLACEHOLDER".toCharArray();
    final static byte[] SALT = { 0, 0, 0, 0, 0, 0, 0, 0 };
    final static String ALGORITHM = "PBKDF2WithHmacSHA1";

    public static String decode(String fileContents, String iv) throws DecodingException {
        try {
            final SecretKeyFactory factory = SecretKeyFactory.getInstance(ALGORITHM);
            final KeySpec keySpec = new PBEKeySpec(TOKEN, SALT, 1024, 128);
            final SecretKey secretKey = factory.generateSecret(keySpec);

            final SecretKey secretAes = new SecretKeySpec(secretKey.getEncoded(), "AES");
            final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            final IvParameterSpec ivSpec = new IvParameterSpec(
                    BaseEncoding.base32().decode(iv));
            cipher.init(Cipher.DECRYPT_MODE, secretAes, ivSpec);

            // No separator is configured, so a line break in fileContents makes base32 decoding
            // fail.
            BaseEncoding decoder = BaseEncoding.base32();

            byte[] decrypted = cipher.doFinal(decoder.decode(fileContents));
            return new String(decrypted, Charset.defaultCharset());
        } catch (Exception e) {
            throw new DecodingException(e);
        }
    }

    public static String decode(String obfuscated) throws DecodingException {
        try {
            // The part before the first colon is the IV and the part after it is the ciphertext;
            // text after a second colon is ignored, and input without a non-empty second part
            // fails with an index error that is wrapped below.
            final String[] creds = obfuscated.split(":");
            return decode(creds[1], creds[0]);
        } catch (Exception e) {
            throw new DecodingException(e);
        }
    }

}
