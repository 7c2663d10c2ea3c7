/*
 * An HttpPost that reports DELETE as its method, so a DELETE request can still carry a body
 * entity.
 */
package capture.aqua.aquacapturenew.dfapi;

import org.apache.http.client.methods.HttpPost;

public class HttpDeleteWithBody extends HttpPost {

    public final static String METHOD_DELETE = "DELETE";

    public HttpDeleteWithBody(final String url) {
        super(url);
    }

    @Override
    public String getMethod() {
        return METHOD_DELETE;
    }

}
