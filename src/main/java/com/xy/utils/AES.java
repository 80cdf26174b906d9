package com.xy.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The payload encoding shared with the game's server (payment bodies and the download-link reply):
 * AES/CBC with the key below and a random IV, sent as Base64 of IV followed by the cipher text.
 */
public class AES {
    /**
     * These are 16 bytes in UTF-8, which makes it AES-128, and the server must hold the same key.
     */
    private static final byte[] KEY = "xy7game4pay2link".getBytes(StandardCharsets.UTF_8);

    /**
     * Returns "" when encoding fails.
     */
    public static String encode(String text) {
        try {
            // 16 bytes is the AES block size, which CBC needs as its IV.
            byte[] iv = new byte[16];
            // A new IV for each call means the same text encodes differently every time.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            // The layout is the IV then the cipher text. For example, a 5-byte text pads to 16
            // bytes, giving 32 in all and 44 Base64 characters.
            byte[] out = Arrays.copyOf(iv, iv.length + body.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns "" when data is not something encode made.
     */
    public static String decode(String data) {
        try {
            byte[] in = Base64.decode(data, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The first 16 bytes are the IV; input shorter than that throws, and decode returns
            // "".
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
