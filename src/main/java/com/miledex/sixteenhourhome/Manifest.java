/*
 * Holds the app's custom JPush message permission name as one constant.
 */
package com.miledex.sixteenhourhome;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.miledex.sixteenhourhome.permission.JPUSH_MESSAGE";
    }
}
