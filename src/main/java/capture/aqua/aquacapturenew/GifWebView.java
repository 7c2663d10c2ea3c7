/*
 * Declares GifWebView as an empty class with no members.
 */
package capture.aqua.aquacapturenew;

public class GifWebView {
}
