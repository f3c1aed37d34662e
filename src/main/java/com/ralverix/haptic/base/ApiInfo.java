/*
 * Holds the library's version as a numeric code and a readable name.
 */
package com.ralverix.haptic.base;

public class ApiInfo {

    public static final int VERSION_CODE = 20113;

    public static final String VERSION_NAME = "2.1.13_20240704";

}
