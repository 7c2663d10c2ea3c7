/*
 * Sends each command byte array straight to the connection in list order, with no framing, check
 * or acknowledgement.
 */
package rego.printlib.core.task;

import java.util.ArrayList;

import rego.printlib.printdeviceorganizer.interacion.Connection;

/**
 * Writes the commands as they are, one after another.
 */
public class PlainTask extends PrintTask {

    public PlainTask(Connection connection, ArrayList commands) {
        super(connection, commands);
    }

    /**
     * Answers 0 at the first short write, leaving later commands unsent, and 1 once every command
     * went through, even for an empty list.
     */
    @Override
    public int execute(int retries) {
        for (Object command : commands) {
            byte[] bytes = (byte[]) command;
            if (connection.write2(bytes, 0, bytes.length) != bytes.length) {
                return 0;
            }
        }
        return 1;
    }
}
