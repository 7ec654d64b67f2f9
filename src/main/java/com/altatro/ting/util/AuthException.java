/*
 * It is unchecked, so AccountApi callers need not declare or catch it.
 */
package com.altatro.ting.util;

/**
 * Thrown by AccountApi when the account server answers with an authorization error.
 */
public class AuthException extends RuntimeException {
    public AuthException(String message) {
        super(message);
    }
}
