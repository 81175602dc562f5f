/*
 * Reads text from a file or stream and decrypts it, where the first line holds a base32
 * initialization vector and the remaining lines, joined together, hold base32 AES-CBC ciphertext.
 * Both public line-gathering overloads hand their lines to the private list overload, which splits
 * off the IV and calls read(String, String) to derive the key and decrypt. Every failure surfaces
 * as DecodingException.
 */
package com.bravaza.util;

import com.google.common.base.Joiner;
import com.google.common.io.BaseEncoding;
import com.google.common.io.CharStreams;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.security.spec.KeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class FileReaderUtil {

    /**
     * Password, salt and algorithm feed PBKDF2 in read(String, String); changing any of them
     * changes the derived key, so content encrypted with the current values would fail to decode.
     */
    final static char[] TOKEN = "TOKEN_PLACEHOLDER".toCharArray();
    final static byte[] SALT = {
        0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };
    final static String ALGORITHM = "PBKDF2WithHmacSHA1";
    /**
     * Passed with the newline separator so the base32 decoder accepts line breaks inside the
     * ciphertext.
     */
    final static int WIDTH = 100;

    public static String read(File file) throws DecodingException {
        final List<String> lines = new ArrayList<String>();

        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), Charset.defaultCharset()));

            String line;

            // Lines are stored without terminators, and read(List) later joins them with no
            // separator, so line breaks inside the ciphertext disappear.
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }

        } catch (IOException e) {
            throw new DecodingException(e);

        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // do nothing.
                }
            }
        }

        return read(lines);
    }

    public static String read(final InputStream inputStream) throws DecodingException {
        final List<String> lines = readLines(inputStream);
        return read(lines);
    }
    
    public static List<String> readLines(final InputStream inputStream) throws DecodingException {
        String text = null;
        InputStreamReader isr = new InputStreamReader(inputStream, Charset.defaultCharset());
        try {
            text = CharStreams.toString(isr);
        } catch (IOException e) {
            throw new DecodingException(e);
        }

        // An empty stream splits into one empty line, so it reaches decryption with an empty IV
        // and ends in DecodingException, whereas an empty file yields no lines and returns the
        // empty string.
        return Arrays.asList(text.split("\n"));
    }

    private static String read(final List<String> lines) throws DecodingException {
        String obfuscated;
        String iv;

        if (lines.size() > 0) {
            iv = lines.get(0);
            final List<String> obfuscatedLines = lines.subList(1, lines.size());

            obfuscated = Joiner.on("").join(obfuscatedLines);
        } else {
            return "";
        }

        return read(obfuscated, iv);
    }

    /**
     * Derives a 128-bit key with 1024 PBKDF2 iterations, reuses its bytes as the AES key, and
     * decrypts with CBC and PKCS5 padding; iv must base32-decode to 16 bytes or init fails.
     */
    public static String read(String fileContents, String iv) throws DecodingException {
        try {
            final SecretKeyFactory factory = SecretKeyFactory.getInstance(ALGORITHM);
            final KeySpec keySpec = new PBEKeySpec(TOKEN, SALT, 1024, 128);
            final SecretKey secretKey = factory.generateSecret(keySpec);

            final SecretKey secretAes = new SecretKeySpec(secretKey.getEncoded(), "AES");
            final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            final IvParameterSpec ivSpec = new IvParameterSpec(BaseEncoding.base32().decode(iv));
            cipher.init(Cipher.DECRYPT_MODE, secretAes, ivSpec);

            BaseEncoding decoder = BaseEncoding.base32();
            // Only text that still contains newlines gets the separator-aware decoder; the file
            // and stream paths have already joined their lines, so this matters for direct
            // callers.
            if (fileContents.contains("\n")) {
                decoder = decoder.withSeparator("\n", WIDTH);
            }

            byte[] decrypted = cipher.doFinal(decoder.decode(fileContents));
            // The platform default charset is used here as well as when reading the input.
            return new String(decrypted, Charset.defaultCharset());
        } catch (Exception e) {
            throw new DecodingException(e);
        }
    }
}
