/*
 * Checks a host string against a label pattern and bounds the optional port.
 */
package com.miraro.chatbot.net.validate;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DomainValidator {
    /**
     * Group 6 holds the port digits; each label is 1 to 63 characters with no leading or trailing
     * hyphen.
     */
    private static final Pattern HOST = Pattern.compile(
            "([A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?)(\\.[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?)*(:(\\d{1,5}))?");

    /** A host name, optionally with a port, such as "chat.example.com" or "127.0.0.1:1234". */
    public static boolean isValid(String domain) {
        if (domain == null || domain.length() > 260) {
            return false;
        }
        Matcher m = HOST.matcher(domain);
        if (!m.matches()) {
            return false;
        }
        String port = m.group(6);
        // The pattern allows five digits, so 70000 matches and is rejected here.
        return port == null || Integer.parseInt(port) <= 65535;
    }
}
