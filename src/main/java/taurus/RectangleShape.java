/*
 * Holds seven property objects for a rectangle shape: position, size, corner radius, smoothness,
 * offset, rotation and opacity. They are final fields fixed at construction and exposed through
 * plain getters. toContent wraps this shape in a DtconfTeleShareItemCopyFactory. In the
 * no-argument constructor, both position and size receive their own new HolmesTraceImplFactory,
 * which the size field accepts under its ImChatAddAppNameCardFactory<PointF, PointF> type.
 */
package taurus;

import android.graphics.PointF;

import com.airbnb.lottie.LottieDrawable;

public class RectangleShape implements ContainerConfRoomFactory, ImChatAddGeoFactory {

    private final HolmesTraceImplFactory position;
    private final ImChatAddAppNameCardFactory<PointF, PointF> size;
    private final ImChatAddAppAlbumFactory cornerRadius;
    private final GeneratedPluginFactoryB smoothness;
    private final HolmesTraceForUTImplFactory offset;
    private final GeneratedPluginFactoryB rotation;
    private final GeneratedPluginFactoryB opacity;

    /**
     * Every default is a separate new instance, so two shapes built this way share no property
     * objects.
     */
    public RectangleShape() {
        this(new HolmesTraceImplFactory(), new HolmesTraceImplFactory(), new ImChatAddAppAlbumFactory(),
                new GeneratedPluginFactoryB(), new HolmesTraceForUTImplFactory(), new GeneratedPluginFactoryB(), new GeneratedPluginFactoryB());
    }

    /**
     * Arguments are stored as given with no null checks, so a getter returns null if null was
     * passed.
     */
    public RectangleShape(HolmesTraceImplFactory position, ImChatAddAppNameCardFactory<PointF, PointF> size, ImChatAddAppAlbumFactory cornerRadius,
                   GeneratedPluginFactoryB smoothness, HolmesTraceForUTImplFactory offset, GeneratedPluginFactoryB rotation,
                   GeneratedPluginFactoryB opacity) {
        this.position = position;
        this.size = size;
        this.cornerRadius = cornerRadius;
        this.smoothness = smoothness;
        this.offset = offset;
        this.rotation = rotation;
        this.opacity = opacity;
    }

    public HolmesTraceImplFactory getPosition() {
        return position;
    }

    public ImChatAddAppNameCardFactory<PointF, PointF> getSize() {
        return size;
    }

    public ImChatAddAppAlbumFactory getCornerRadius() {
        return cornerRadius;
    }

    public GeneratedPluginFactoryB getSmoothness() {
        return smoothness;
    }

    public HolmesTraceForUTImplFactory getOffset() {
        return offset;
    }

    public GeneratedPluginFactoryB getRotation() {
        return rotation;
    }

    public GeneratedPluginFactoryB getOpacity() {
        return opacity;
    }

    /**
     * Each call creates a new object that receives this shape itself.
     */
    public DtconfTeleShareItemCopyFactory toContent() {
        return new DtconfTeleShareItemCopyFactory(this);
    }

    @Override
    public DynamicSoInfoFactory createContent(LottieDrawable drawable, ImChatMenuCopyGbFactory layer) {
        return null;
    }
}
