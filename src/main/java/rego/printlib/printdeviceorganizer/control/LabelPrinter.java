/*
 * Drives a label printer session: connect picks a transport from the connection string and, when
 * the selector version contains "v2", runs an encrypted handshake before reporting success.
 * Printing follows a fixed order: connect, then startPage to create the command queue, then
 * addListCommand or addIntCommand to append bytes that CommandBuilder builds for the model, then
 * printJob to append layout and end bytes and send the queue through a task. The command list, the
 * connection and labelLayout are state shared by these calls, and startPage discards any earlier
 * queue and layout. queryStatus, readBytes and writeBytes talk to the open connection directly.
 */
package rego.printlib.printdeviceorganizer.control;

import java.util.ArrayList;

import rego.printlib.core.command.CommandBuilder;
import rego.printlib.core.layout.LabelLayout;
import rego.printlib.core.task.PlainTask;
import rego.printlib.core.task.PrintTask;
import rego.printlib.core.task.V1Task;
import rego.printlib.core.task.V2Task;
import rego.printlib.export.TransmitDataType;
import rego.printlib.printdeviceorganizer.interacion.BluetoothConnection;
import rego.printlib.printdeviceorganizer.interacion.Connection;
import rego.printlib.printdeviceorganizer.interacion.EthernetConnection;
import rego.printlib.printdeviceorganizer.interacion.SerialPort;
import rego.printlib.printdeviceorganizer.interacion.UsbConnection;

public final class LabelPrinter {
    /**
     * Queue of built command byte arrays; it is null until startPage creates it, so startPage must
     * run before any add*Command call.
     */
    private ArrayList commands;
    private Connection connection;
    /**
     * Built with this printer and consulted for supported transports, the version string and the
     * scale factors.
     */
    private DeviceSelector selector;
    String model;
    /**
     * Set by startPage only when useLayout is true and height is nonzero; printJob serializes it
     * ahead of the end command.
     */
    public LabelLayout labelLayout;
    private CommandBuilder commandBuilder;

    public LabelPrinter(String printerModel) {
        model = printerModel;
        connection = null;
        commandBuilder = new CommandBuilder();
        selector = new DeviceSelector(this);
        commands = null;
    }

    // Challenge/response handshake: sends an encrypted timestamp and checks the decrypted reply.
    private boolean checkAuthentication() {
        // Builds a 13-byte request made of five fixed header bytes followed by the 8-byte
        // challenge encrypted twice.
        BlockCipher cipher = new BlockCipher();
        byte[] commandBuffer = new byte[13];
        commandBuffer[0] = 31;
        commandBuffer[1] = 12;
        commandBuffer[2] = 29;
        commandBuffer[3] = 47;
        commandBuffer[4] = 62;
        byte[] plainText = new byte[8];
        // The low 32 bits of the current time fill both halves of the plaintext as b0..b3 then
        // b0..b3 again, so the challenge changes from call to call.
        long timestamp = System.currentTimeMillis();
        plainText[0] = (byte)((int)(timestamp >> 24 & 255L));
        plainText[1] = (byte)((int)(timestamp >> 16 & 255L));
        plainText[2] = (byte)((int)(timestamp >> 8 & 255L));
        plainText[3] = (byte)((int)(timestamp & 255L));
        plainText[4] = (byte)((int)(timestamp >> 24 & 255L));
        plainText[5] = (byte)((int)(timestamp >> 16 & 255L));
        plainText[6] = (byte)((int)(timestamp >> 8 & 255L));
        plainText[7] = (byte)((int)(timestamp & 255L));
        byte[] encryptedData = new byte[8];
        cipher.encrypt(plainText, encryptedData);
        byte[] encryptedResponse = new byte[8];
        cipher.encrypt(encryptedData, encryptedResponse);

        // After encryption the first eight key bytes are replaced by the plaintext, so the reply
        // is decrypted under a key derived from this call's timestamp.
        for(int i = 0; i < 8; ++i) {
            commandBuffer[i + 5] = encryptedResponse[i];
            cipher.key[i] = plainText[i];
        }

        byte[] responseBuffer = new byte[8];
        byte[] decryptedResponse = new byte[8];
        byte[] tempBuffer = new byte[8];

        try {
            connection.write2(commandBuffer, 0, commandBuffer.length);
            // Gives the printer 100 ms to answer; a read of fewer than 8 bytes fails the
            // handshake.
            Thread.sleep(100L);
            int bytesRead = connection.read(responseBuffer, 8);
            if(bytesRead != 8) {
                return false;
            }

            cipher.decrypt(responseBuffer, decryptedResponse);
            cipher.decrypt(decryptedResponse, tempBuffer);

            // Passes only if the first four key bytes appear reversed at the end of the
            // twice-decrypted reply, e.g. key[0] must equal tempBuffer[7] and key[3] must equal
            // tempBuffer[4].
            for(int j = 0; j < 4; ++j) {
                if(cipher.key[j] != tempBuffer[7 - j]) {
                    return false;
                }
            }

            return true;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return false;
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the transport's disconnect result and clears connection so later calls see no
     * printer; returns 0 when nothing was connected.
     */
    public int disconnect() {
        if(connection != null) {
            int ret = connection.disconnect();
            connection = null;
            return ret;
        } else {
            return 0;
        }
    }

    /**
     * Returns the transport's connect status, or 0 when no transport was created or the v2
     * handshake failed; a status of 1 is treated as connected.
     */
    public int connect(String connectionString) {
        int status = 0;
        // 0 = bluetooth, 1 = ethernet (a.b.c.d:port), 2 = usb, 3 = serial device
        int connectionType;
        // The checks run in order: "usb" or "USB" wins first, then "/dev" or "/DEV" selects
        // serial, so "/dev/usb0" is treated as USB.
        if(!connectionString.contains("usb") && !connectionString.contains("USB")) {
            if(!connectionString.contains("/dev") && !connectionString.contains("/DEV")) {
                int dotCount = 0;
                int colonCount = 0;

                for(int index = 0; index < connectionString.length(); ++index) {
                    if(connectionString.charAt(index) == '.') {
                        ++dotCount;
                    }

                    if(connectionString.charAt(index) == ':') {
                        ++colonCount;
                    }
                }

                connectionType = dotCount == 3 && colonCount == 1?1:0;
            } else {
                connectionType = 3;
            }
        } else {
            connectionType = 2;
        }

        switch(connectionType) {
            case 0:
                // A transport is created only if the selector lists it as supported; otherwise no
                // new transport is made in this call.
                if(this.selector.supports("bluetooth")) {
                    this.connection = new BluetoothConnection();
                }
                break;
            case 1:
                if(this.selector.supports("ethernet")) {
                    this.connection = new EthernetConnection();
                }
                break;
            case 2:
                if(this.selector.supports("usb")) {
                    this.connection = new UsbConnection();
                }
                break;
            case 3:
                if(selector.supports("serial")) {
                    this.connection = new SerialPort();
                }
                break;
            default:
                this.connection = null;
        }

        if(this.connection != null) {
            status = this.connection.connect(connectionString);
        }

        boolean authenticated = true;
        // The handshake runs only after a successful connect, and only when the selector version
        // string contains "v2".
        if(status == 1) {
            boolean needsAuthentication = this.selector.version.contains("v2");
            if(needsAuthentication && !this.checkAuthentication()) {
                this.connection.disconnect();
                authenticated = false;
            }
        }

        return authenticated?status:0;
    }

    /**
     * Builds one command from a parameter list and appends it. Returns 1 if bytes were queued, and
     * 0 when there is no connection, the command name is null or the builder returns null.
     */
    public int addListCommand(String command, ArrayList parameters, String content) {
        int result = 0;
        if(this.connection != null && command != null) {
            byte[] cmdBytes = this.commandBuilder.build(this.model, command, parameters, content);
            if(cmdBytes != null) {
                this.commands.add(cmdBytes);
                result = 1;
            }
        }

        return result;
    }

    /**
     * Same contract as addListCommand, but passes integer arguments and a font to the builder.
     */
    public int addIntCommand(String str, Integer[] args, String font, String content) {
        byte result = 0;
        if(this.connection != null) {
            if(str != null) {
                byte[] cmdBytes = this.commandBuilder.build(this.model, str, args, font, content);
                if(cmdBytes != null) {
                    this.commands.add(cmdBytes);
                    result = 1;
                }
            }

            return result;
        } else {
            return 0;
        }
    }


    /**
     * Returns 0 without sending if no page was started or the connection is not open; otherwise
     * returns 1 unless the task's execute reports 0.
     */
    public int printJob(TransmitDataType type) {
        int result = 1;
        if(this.commands == null || this.connection == null || !this.connection.isOpen()) {
            return 0;
        }

        if(labelLayout != null) {
            int layoutIndex = -1;

            // Maps the selector version to a layout format index from 1 to 7; an unrecognized
            // version uses 1.
            if(selector.isVersion("v1")) {
                layoutIndex = 1;
            } else if(selector.isVersion("v2")) {
                layoutIndex = 2;
            } else if(selector.isVersion("v3")) {
                layoutIndex = 3;
            } else if(selector.isVersion("v4")) {
                layoutIndex = 4;
            } else if(selector.isVersion("v5")) {
                layoutIndex = 5;
            } else if(selector.isVersion("v6")) {
                layoutIndex = 6;
            } else if(selector.isVersion("v7")) {
                layoutIndex = 7;
            } else {
                layoutIndex = 1;
            }

            byte[] layoutData = labelLayout.toBytes(layoutIndex);
            if(layoutData != null) {
                commands.add(layoutData);
            }
        }

        // The "labelend" command is appended last, after any layout bytes.
        byte[] endCommand = commandBuilder.build(model, "labelend", null, null, null);
        if(endCommand != null) {
            commands.add(endCommand);
        }

        PrintTask task;
        // type picks the task class that sends the queue; TM_NONE and any other value use
        // PlainTask.
        switch(type) {
            case TM_DT_V1:
                task = new V1Task(this.connection, this.commands);
                break;
            case TM_DT_V2:
                task = new V2Task(this.connection, this.commands);
                break;
            case TM_NONE:
            default:
                task = new PlainTask(this.connection, this.commands);
                break;
        }

        // case 0 falls through into default, so a 0 from execute returns 0 and any other value
        // returns 1.
        switch(task.execute(0)) {
            case 0:
                result = 0;
            default:
                return result;
        }
    }

    /**
     * Starts a new page by replacing the queue and clearing labelLayout, and always returns 1. A
     * height of 0 selects ASCII mode and ignores width and useLayout.
     */
    public int startPage(boolean useLayout, int width, int height) {
        this.labelLayout = null;
        this.commands = new ArrayList();

        if(height == 0) {
            byte[] asciiCmd = this.commandBuilder.build(model, "labelstartascii", null, null, null);
            if(asciiCmd != null) {
                this.commands.add(asciiCmd);
            }
        } else {
            float scaleX;
            float scaleY;

            if(useLayout) {
                scaleX = 1.0F;
                scaleY = 1.0F;

                // scale is an "x,y" string, e.g. "1.5,2" gives scaleX 1.5 and scaleY 2.0; without
                // it the layout is unscaled.
                if(this.selector.scale != null) {
                    String[] scaleFactors = this.selector.scale.split(",");
                    scaleX = Float.parseFloat(scaleFactors[0]);
                    scaleY = Float.parseFloat(scaleFactors[1]);
                }

                this.labelLayout = LabelLayout.create(width, height, scaleX, scaleY);

            } else {
                Integer[] params = new Integer[2];
                params[0] = width;
                params[1] = height;

                // For this one model, matched case-insensitively, the start-page command takes
                // eight parameters instead of width and height.
                if(model.equalsIgnoreCase("RG-MLP58A")) {
                    int[] pageCommand = new int[8];
                    pageCommand[0] = 0x14;
                    pageCommand[1] = 0;
                    pageCommand[2] = 0;
                    pageCommand[3] = 0;
                    // Each dimension is multiplied by 8 and split into a low byte then a high
                    // byte: width 40 gives 320, so 64 then 1.
                    pageCommand[4] = (width << 3) % 256;
                    pageCommand[5] = (width << 3) / 256;
                    pageCommand[6] = (height << 3) % 256;
                    pageCommand[7] = (height << 3) / 256;
                    params = new Integer[8];

                    for(int i = 0; i < 8; ++i) {
                        params[i] = pageCommand[i];
                    }
                }

                byte[] pageCmd = commandBuilder.build(model, "labelstartpage", params, null, null);
                if(pageCmd != null) {
                    commands.add(pageCmd);
                }
            }
        }

        return 1;
    }

    /**
     * Returns 1 without reading when there is no connection, otherwise the transport's read count.
     */
    public int readBytes(byte[] data, int length) {
        return this.connection == null?1:this.connection.read(data, length);
    }

    /**
     * Uses connection directly, so connect must have succeeded first.
     */
    public int writeBytes(byte[] data, int offset, int length) {
        return this.connection.write2(data, offset, length);
    }

    /**
     * Returns 0 when the printer's reply matches the model's expected "statusreply" bytes exactly,
     * and 3 when a reply of the right length differs. Returns 1 for no connection, no command for
     * the model, a failed write or a short read.
     */
    public int queryStatus() {
        if(connection == null) {
            return 1;
        }
        byte[] command = commandBuilder.build(model, "status", null, null, null);
        byte[] response = commandBuilder.build(model, "statusreply", null, null, null);
        if(command != null && response != null) {
            byte[] responseBuffer = new byte[response.length];
            if(connection.write2(command, 0, command.length) > 0) {
                if(connection.read(responseBuffer, responseBuffer.length) == responseBuffer.length) {
                    for(int i = 0; i < response.length; i++) {
                        if(response[i] != responseBuffer[i]) {
                            return 3;
                        }
                    }
                    return 0;
                }
            }
        }
        return 1;
    }

}
