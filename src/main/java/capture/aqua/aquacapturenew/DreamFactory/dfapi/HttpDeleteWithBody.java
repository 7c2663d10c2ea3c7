/*
 * Keeps HttpPost's request-body support but reports DELETE as the method, so a DELETE request can
 * carry an entity.
 */
package capture.aqua.aquacapturenew.DreamFactory.dfapi;

import org.apache.http.client.methods.HttpPost;

public class HttpDeleteWithBody extends HttpPost {
    public static final String METHOD_DELETE = "DELETE";
    public HttpDeleteWithBody(String url) { super(url); }
    @Override
    public String getMethod() { return METHOD_DELETE; }
}
