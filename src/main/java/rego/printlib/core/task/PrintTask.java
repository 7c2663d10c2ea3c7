package rego.printlib.core.task;

import java.util.ArrayList;

import rego.printlib.printdeviceorganizer.interacion.Connection;

/**
 * Sends a job's command list over a connection. execute answers 1 when the whole job went through
 * and 0 otherwise.
 */
public abstract class PrintTask {
    protected final Connection connection;
    protected final ArrayList commands;

    protected PrintTask(Connection connection, ArrayList commands) {
        this.connection = connection;
        this.commands = commands;
    }

    public abstract int execute(int retries);

    /** Sends one block, STX, length (two bytes, low first), data, check, ETX, until the printer acknowledges it (06). */
    protected int sendBlock(byte[] data, byte[] check, int retries) {
        byte[] block = new byte[4 + data.length + check.length];
        block[0] = 0x02;
        block[1] = (byte) data.length;
        block[2] = (byte) (data.length >> 8);
        System.arraycopy(data, 0, block, 3, data.length);
        System.arraycopy(check, 0, block, 3 + data.length, check.length);
        block[block.length - 1] = 0x03;
        byte[] ack = new byte[1];
        for (int attempt = 0; attempt <= retries; attempt++) {
            if (connection.write2(block, 0, block.length) == block.length
                    && connection.read(ack, 1) == 1 && ack[0] == 0x06) {
                return 1;
            }
        }
        return 0;
    }
}
