package rego.printlib.export;

/**
 * How a print job travels to the printer: as plain command bytes, in acknowledged blocks (V1) or
 * as one acknowledged block with a CRC (V2).
 */
public enum TransmitDataType {
    TM_NONE, TM_DT_V1, TM_DT_V2
}
