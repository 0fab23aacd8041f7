package ru.dordania.commons.identity;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import ru.dordania.commons.exceptions.UnauthorizedException;
import ru.dordania.commons.identity.service.to.service.ServicesSecrets;

/**
 * Stand-in for the maker's commons library, which cannot be had. A token is "payload.signature":
 * the payload is encoded as a {@link Token} of "service:expiry", the signature is the URL-safe
 * base64 of HMAC-SHA256 of the payload text under the service's secret.
 */
public class ServiceToServiceToken {

    private final Token token;

    private ServiceToServiceToken(Token token) {
        this.token = token;
    }

    /**
     * A wrong signature or malformed text throws UnauthorizedException.
     */
    public static ServiceToServiceToken decode(String encoded, ServicesSecrets servicesSecrets) {
        int dot = encoded.indexOf('.');
        if (dot < 0) {
            throw new UnauthorizedException();
        }
        String payload = encoded.substring(0, dot);
        byte[] signature = Token.decodeBytes(encoded.substring(dot + 1));
        if (!MessageDigest.isEqual(sign(payload, servicesSecrets.getSecret()), signature)) {
            throw new UnauthorizedException();
        }
        return new ServiceToServiceToken(Token.decode(payload));
    }

    private static byte[] sign(String payload, String secret) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return mac.doFinal(payload.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getServiceName() {
        return token.getSubject();
    }

    public boolean isExpired() {
        return token.isExpired();
    }
}
