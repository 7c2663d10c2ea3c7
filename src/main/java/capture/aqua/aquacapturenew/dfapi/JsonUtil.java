/*
 * Shares one Jackson ObjectMapper, set up once in a static block before first use.
 */
package capture.aqua.aquacapturenew.dfapi;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

public class JsonUtil {

    public static ObjectMapper mapper = new ObjectMapper();

    static {
        // Unknown JSON properties are skipped instead of failing the read.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // Dates are written as text, not numeric timestamps.
        mapper.disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);
    }

    public static ObjectMapper getJsonMapper() {

        return mapper;
    }
}
