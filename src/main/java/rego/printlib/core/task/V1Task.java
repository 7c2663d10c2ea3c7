package rego.printlib.core.task;

import java.util.ArrayList;

import rego.printlib.printdeviceorganizer.interacion.Connection;

/**
 * Sends each command as its own acknowledged block, checked by the XOR of its bytes.
 */
public class V1Task extends PrintTask {

    public V1Task(Connection connection, ArrayList commands) {
        super(connection, commands);
    }

    @Override
    public int execute(int retries) {
        for (Object command : commands) {
            byte[] bytes = (byte[]) command;
            byte xor = 0;
            for (byte b : bytes) {
                xor ^= b;
            }
            if (sendBlock(bytes, new byte[]{xor}, retries) == 0) {
                return 0;
            }
        }
        return 1;
    }
}
