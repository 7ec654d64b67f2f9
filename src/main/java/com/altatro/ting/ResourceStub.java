/*
 * Declares an empty final class with no members.
 */
package com.altatro.ting;

public final class ResourceStub {
}
