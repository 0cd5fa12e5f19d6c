/*
 * Holds custom Android permission names as string constants, nested under a permission class.
 */
package com.velrotro.wifidemo;

public final class Manifest { 
    public static final class permission {
        public static final String wifidemo="baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.xpg.wifidemo";
        /**
         * Permission name prefixed with this app's package.
         */
        public static final String JPUSH_MESSAGE="com.velrotro.wifidemo.permission.JPUSH_MESSAGE";
    }
}
