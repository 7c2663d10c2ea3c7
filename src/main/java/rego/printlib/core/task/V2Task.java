package rego.printlib.core.task;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import rego.printlib.printdeviceorganizer.interacion.Connection;

/**
 * Sends the whole job as one acknowledged block, checked by its CRC-16/MODBUS (low byte first).
 */
public class V2Task extends PrintTask {

    public V2Task(Connection connection, ArrayList commands) {
        super(connection, commands);
    }

    @Override
    public int execute(int retries) {
        ByteArrayOutputStream job = new ByteArrayOutputStream();
        for (Object command : commands) {
            job.write((byte[]) command, 0, ((byte[]) command).length);
        }
        byte[] bytes = job.toByteArray();
        int crc = 0xFFFF;
        for (byte b : bytes) {
            crc ^= b & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >> 1) ^ 0xA001 : crc >> 1;
            }
        }
        return sendBlock(bytes, new byte[]{(byte) crc, (byte) (crc >> 8)}, retries);
    }
}
