/*
 * Exposes two custom permission names, each prefixed with this package name, as string constants
 * for code to use.
 */
package com.obrarel.toughenough.android;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.obrarel.toughenough.android.permission.C2D_MESSAGE";
        public static final String UA_DATA="com.obrarel.toughenough.android.permission.UA_DATA";
    }
}
