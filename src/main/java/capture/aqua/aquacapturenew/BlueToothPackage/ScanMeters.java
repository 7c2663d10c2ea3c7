/*
 * Declares an empty class with no fields or methods.
 */
package capture.aqua.aquacapturenew.BlueToothPackage;

public class ScanMeters {
}
