package ru.dordania.commons.exceptions;

/**
 * Stand-in for the maker's commons library, which cannot be had: a token is expired, forged or
 * malformed, answered with 401.
 */
public class UnauthorizedException extends ServiceException {

    public UnauthorizedException() {
        super(401, "Unauthorized", null);
    }
}
