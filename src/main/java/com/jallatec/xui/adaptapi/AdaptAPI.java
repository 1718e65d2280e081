/*
 * Holds the adapt API version both as text and as an integer.
 */
package com.jallatec.xui.adaptapi;

public class AdaptAPI {
    public static final String VERSION = "1.0.19";
    public static final int VERSION_INT = 19;
}
