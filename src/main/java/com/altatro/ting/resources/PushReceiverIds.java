/*
 * Exposes one fixed permission name as a compile-time String constant, inlined into callers.
 */
package com.altatro.ting.resources;

public final class PushReceiverIds {
    public static final String mipushReceivePermission = "com.altatro.ting.de.permission.MIPUSH_RECEIVE";
}
