/*
 * Uses the HttpPost body support in the same way, but reports PATCH as the HTTP method.
 */
package capture.aqua.aquacapturenew.DreamFactory.dfapi;

import org.apache.http.client.methods.HttpPost;

public class HttpPatch extends HttpPost {
    public static final String METHOD_PATCH = "PATCH";
    public HttpPatch(String url) { super(url); }
    @Override
    public String getMethod() { return METHOD_PATCH; }
}
