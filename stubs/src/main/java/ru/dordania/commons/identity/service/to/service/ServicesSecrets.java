package ru.dordania.commons.identity.service.to.service;

/**
 * Stand-in for the maker's commons library, which cannot be had: the services whose tokens are
 * accepted, each with the secret its tokens are signed with.
 */
public enum ServicesSecrets {
    EXAMPLE_SERVICE("example-service-secret");

    private final String secret;

    ServicesSecrets(String secret) {
        this.secret = secret;
    }

    public String getSecret() {
        return secret;
    }
}
