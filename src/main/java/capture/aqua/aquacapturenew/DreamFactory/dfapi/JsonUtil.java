/*
 * Provides one shared Jackson ObjectMapper, configured once in a static block. Unknown JSON
 * properties are ignored when reading, and dates are written as text rather than numeric
 * timestamps. The field is public, so the getter and direct access return the same instance.
 */
package capture.aqua.aquacapturenew.DreamFactory.dfapi;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

public class JsonUtil {
    public static ObjectMapper mapper = new ObjectMapper();
    static {
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);
    }
    public static ObjectMapper getJsonMapper() {
        return mapper;
    }
}
