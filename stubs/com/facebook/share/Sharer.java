/*
 * Stand-in for the Facebook SDK (not served as a jar here): the type of a share's result.
 */
package com.facebook.share;

public interface Sharer {
    /**
     * No post id, unlike Facebook's Result.
     */
    final class Result {
    }
}
