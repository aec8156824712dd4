/*
 * Clears Parse's global setup so the next test can initialize it again.
 */
package com.parse;

public final class ParseTestReset {

    public static void destroy() {
        Parse.eventuallyQueue = null;
        ParseCorePlugins.getInstance().reset();
        ParsePlugins.reset();
    }
}
