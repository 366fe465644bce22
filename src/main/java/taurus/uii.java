/*
 * The sizes a camera of the video SDK offers (kept under its short name, which the SDK's files
 * use), each as {width, height}: a gives the output sizes for an image format or an output class,
 * b the high-resolution sizes for an image format; null when there are none.
 */
package taurus;

public interface uii {

    int[][] a(int format);

    int[][] a(Class<?> klass);

    int[][] b(int format);
}
