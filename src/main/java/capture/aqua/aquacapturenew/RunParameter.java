package capture.aqua.aquacapturenew;

import java.util.UUID;

/**
 * The run settings of the meter link, one per process.
 */
public class RunParameter {
    /** The serial-port (SPP) service the classic Bluetooth meter link listens on. */
    public static final UUID Const_BlueUUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static RunParameter mInstance;

    private RunParameter() {
    }

    public static synchronized RunParameter getInstance() {
        if (mInstance == null) {
            mInstance = new RunParameter();
        }
        return mInstance;
    }
}
