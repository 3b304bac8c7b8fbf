/*
 * Stand-in for the Adjust SDK (not served as a jar here): its log levels.
 */
package com.adjust.sdk;

public enum LogLevel {
    /**
     * Only one level, unlike Adjust's full set.
     */
    VERBOSE
}
