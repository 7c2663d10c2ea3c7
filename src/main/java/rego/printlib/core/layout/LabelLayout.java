package rego.printlib.core.layout;

/**
 * A layout page: its size in millimetres scaled by the printer's x and y factors. As bytes it is
 * 1A 5B 02, the layout format (1 to 7), then width and height in dots (8 a millimetre), each two
 * bytes low first.
 */
public class LabelLayout {
    private final int width;
    private final int height;

    private LabelLayout(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static LabelLayout create(int width, int height, float scaleX, float scaleY) {
        return new LabelLayout(Math.round(width * 8 * scaleX), Math.round(height * 8 * scaleY));
    }

    public byte[] toBytes(int layoutIndex) {
        return new byte[]{0x1A, 0x5B, 0x02, (byte) layoutIndex,
                (byte) width, (byte) (width >> 8), (byte) height, (byte) (height >> 8)};
    }
}
