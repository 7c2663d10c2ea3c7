package rego.printlib.core.command;

import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * The printers' command bytes. Every command starts with 1A and a command letter:
 * labelstartascii 1A 5B 00; labelstartpage 1A 5B 01 then each argument (two bytes, low first;
 * one byte each for the RG-MLP58A, whose arguments are already bytes); labelend 1A 5D 00;
 * text 1A 54 x(2) y(2) font-size(1) then the text in GBK and 00. status is ESC/POS's real-time
 * status request 10 04 01 and statusreply the online answer 12. Other names give null.
 */
public class CommandBuilder {

    public byte[] build(String model, String cmd, ArrayList params, String content) {
        Integer[] args = null;
        if (params != null) {
            args = new Integer[params.size()];
            for (int i = 0; i < args.length; i++) {
                args[i] = Integer.valueOf(params.get(i).toString());
            }
        }
        return build(model, cmd, args, null, content);
    }

    public byte[] build(String model, String cmd, Integer[] args, String font, String content) {
        if (cmd == null) {
            return null;
        }
        switch (cmd) {
            case "labelstartascii":
                return new byte[]{0x1A, 0x5B, 0x00};
            case "labelend":
                return new byte[]{0x1A, 0x5D, 0x00};
            case "status":
                return new byte[]{0x10, 0x04, 0x01};
            case "statusreply":
                return new byte[]{0x12};
            case "labelstartpage": {
                boolean bytesOnly = "RG-MLP58A".equalsIgnoreCase(model);
                int width = bytesOnly ? 1 : 2;
                byte[] out = new byte[3 + args.length * width];
                out[0] = 0x1A;
                out[1] = 0x5B;
                out[2] = 0x01;
                for (int i = 0; i < args.length; i++) {
                    out[3 + i * width] = (byte) (int) args[i];
                    if (!bytesOnly) {
                        out[4 + i * width] = (byte) (args[i] >> 8);
                    }
                }
                return out;
            }
            case "text": {
                if (args == null || args.length < 2 || content == null) {
                    return null;
                }
                byte[] text = content.getBytes(Charset.forName("GBK"));
                byte[] out = new byte[8 + text.length];
                out[0] = 0x1A;
                out[1] = 0x54;
                out[2] = (byte) (int) args[0];
                out[3] = (byte) (args[0] >> 8);
                out[4] = (byte) (int) args[1];
                out[5] = (byte) (args[1] >> 8);
                out[6] = (byte) (font != null && font.matches("\\d+") ? Integer.parseInt(font) : 0);
                System.arraycopy(text, 0, out, 7, text.length);
                return out;
            }
            default:
                return null;
        }
    }
}
