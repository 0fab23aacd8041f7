package ru.dordania.commons.exceptions;

/**
 * Stand-in for the maker's commons library, which cannot be had: a required parameter is missing,
 * answered with 400.
 */
public class MissingParameterException extends ServiceException {

    public MissingParameterException(String description, Throwable cause) {
        super(400, description, cause);
    }
}
