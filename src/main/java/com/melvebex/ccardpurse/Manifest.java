/*
 * Declares permission-name constants so code can refer to them, one of them under this app's own
 * package namespace.
 */
package com.melvebex.ccardpurse;

public final class Manifest {
    public static final class permission {
        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
public static final String JPUSH_MESSAGE="com.melvebex.ccardpurse.permission.JPUSH_MESSAGE";
    }
}
