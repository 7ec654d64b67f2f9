/*
 * The fields are public and named as in the JSON, so Gson fills them by reflection.
 */
package com.altatro.ting.util;

/**
 * Gson model of the account server's error body: {"data": {"message": ...}}.
 */
public class ErrorResponse {
    public Data data;

    public static class Data {
        public String message;
    }
}
