/*
 * Holds the SDK version string as a public compile-time constant.
 */
package rego.printlib.export;

public class preDefiniation {
     public static final String SDK_VERSION = "3.0.6a";
}
