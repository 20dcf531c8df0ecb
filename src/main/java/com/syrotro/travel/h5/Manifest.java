/*
 * Holds the app's custom permission names as string constants, each the package name plus
 * ".permission." and a push-related suffix; nothing here grants or checks them.
 */
package com.syrotro.travel.h5;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE = "com.syrotro.travel.h5.permission.JPUSH_MESSAGE";
        public static final java.lang.String MIPUSH_RECEIVE = "com.syrotro.travel.h5.permission.MIPUSH_RECEIVE";
        public static final java.lang.String PROCESS_PUSH_MSG = "com.syrotro.travel.h5.permission.PROCESS_PUSH_MSG";
        public static final java.lang.String PUSH_PROVIDER = "com.syrotro.travel.h5.permission.PUSH_PROVIDER";
        public static final java.lang.String PUSH_WRITE_PROVIDER = "com.syrotro.travel.h5.permission.PUSH_WRITE_PROVIDER";
    }
}
