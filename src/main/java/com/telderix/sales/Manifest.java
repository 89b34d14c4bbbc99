/*
 * Holds the JPush message permission name as a string constant.
 */
package com.telderix.sales;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.telderix.sales.permission.JPUSH_MESSAGE";
    }
}
