package ru.dordania.commons.exceptions;

/**
 * Stand-in for the maker's commons library, which cannot be had: an unchecked error that carries
 * the HTTP status it answers with and a description.
 */
public class ServiceException extends RuntimeException {

    private final int defaultHttpStatusCode;
    private final String description;

    public ServiceException(int defaultHttpStatusCode, String description, Throwable cause) {
        super(description, cause);
        this.defaultHttpStatusCode = defaultHttpStatusCode;
        this.description = description;
    }

    public Integer getDefaultHttpStatusCode() {
        return defaultHttpStatusCode;
    }

    public String getDescription() {
        return description;
    }
}
