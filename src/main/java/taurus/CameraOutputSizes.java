/*
 * The sizes a camera of the video SDK offers, each as {width, height}: getOutputSizes gives the
 * output sizes for an image format or an output class, getHighResolutionOutputSizes the
 * high-resolution sizes for an image format; null when there are none.
 */
package taurus;

public interface CameraOutputSizes {

    int[][] getOutputSizes(int format);

    int[][] getOutputSizes(Class<?> klass);

    int[][] getHighResolutionOutputSizes(int format);
}
