package rego.printlib.export;

/**
 * The library's printer handle as applications declare it; printing goes through
 * printdeviceorganizer.control.LabelPrinter.
 */
public class regoPrinter {
}
