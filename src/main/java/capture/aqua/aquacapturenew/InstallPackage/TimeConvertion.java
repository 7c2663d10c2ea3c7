package capture.aqua.aquacapturenew.InstallPackage;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats a time given in seconds since 1970 with a date pattern, in the phone's time zone.
 */
public class TimeConvertion {

    public static String Epoch2DateString(long seconds, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(seconds * 1000L));
    }
}
