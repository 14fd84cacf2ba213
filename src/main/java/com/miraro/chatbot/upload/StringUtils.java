/*
 * Null-or-empty checks and MD5 hex signing of query strings.
 */
package com.miraro.chatbot.upload;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** The signature of a query string: its UTF-8 MD5 in lower-case hex. */
    public static String sign(String query) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // A null query is signed as the empty string instead of failing.
            byte[] digest = md.digest((query == null ? "" : query).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The 0xff mask keeps each byte unsigned, so it gives exactly two hex digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this should not happen; it is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }
}
