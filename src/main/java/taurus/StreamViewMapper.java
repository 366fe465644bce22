package taurus;

public interface StreamViewMapper {
    SubscribeSettings toRenderView(Stream2 stream);
}
