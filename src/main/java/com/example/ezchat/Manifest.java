/*
 * Holds one permission name as a string constant, grouped under a nested permission class.
 */
package com.example.ezchat;

public final class Manifest { 
    public static final class permission { 
        public static final String GetuiService="getui.permission.GetuiService";
    }
}
