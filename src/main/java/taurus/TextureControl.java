/*
 * Owns the texture buffers drawn into: create, resize, pick current, release.
 */
package taurus;

public interface TextureControl {
    void createBuffers(int width, int height);

    void release();

    FlippedVideoFrame getFrame();

    void setBufferSize(int width, int height);

    SurfaceTextureBuffer getCurrentBuffer();
}
