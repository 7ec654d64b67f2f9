// Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves: its (unchecked) error.
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
    public SocializeException(String message) {
        super(message);
    }
}
