/*
 * Holds a single compile-time debug switch for the share package, currently turned off.
 */
package com.yz.share;

public final class ShareConfig {

    public static final boolean DEBUG_MODE = false;
}
