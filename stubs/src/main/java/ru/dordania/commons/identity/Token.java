package ru.dordania.commons.identity;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import ru.dordania.commons.exceptions.UnauthorizedException;

/**
 * Stand-in for the maker's commons library, which cannot be had. A token is the URL-safe base64 of
 * "subject:expiry", the expiry in epoch milliseconds.
 */
public class Token {

    private final String subject;
    private final long expiry;

    Token(String subject, long expiry) {
        this.subject = subject;
        this.expiry = expiry;
    }

    /**
     * Text that is not URL-safe base64 of "subject:expiry" throws UnauthorizedException.
     */
    public static Token decode(String encoded) {
        String text = new String(decodeBytes(encoded), StandardCharsets.UTF_8);
        int colon = text.lastIndexOf(':');
        if (colon < 1) {
            throw new UnauthorizedException();
        }
        try {
            return new Token(text.substring(0, colon), Long.parseLong(text.substring(colon + 1)));
        } catch (NumberFormatException e) {
            throw new UnauthorizedException();
        }
    }

    static byte[] decodeBytes(String encoded) {
        try {
            return Base64.getUrlDecoder().decode(encoded.trim());
        } catch (IllegalArgumentException e) {
            throw new UnauthorizedException();
        }
    }

    public String getSubject() {
        return subject;
    }

    public boolean isExpired() {
        return expiry <= System.currentTimeMillis();
    }
}
