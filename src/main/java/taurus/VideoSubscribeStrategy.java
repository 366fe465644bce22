/*
 * Chooses the stream subscription for a page of members: small pages get the fluid-stream factory
 * at Middle resolution, and larger pages get the nine-grid factory at Low resolution.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.moziapp.fragment.VideoConfPageFragment;
import com.alibaba.android.mozisdk.conf.ConfStream;
import com.alibaba.android.mozisdk.conf.SubscribeOption;

import java.util.List;

/**
 * 视频订阅流控制
 */
public class VideoSubscribeStrategy extends PageModePresenter {

    private static final int LOW_RES_MEMBER_LIMIT = 4;

    public VideoSubscribeStrategy(Context context, VideoConfPageFragment fragment, PagedList2.Page2<SubscribedStream> current) {
        super(context, fragment, current);
    }

    @Override
    public Converter<ConfStream, SubscribeOption> buildSubscribeConverter(PagedList2.Page2<SubscribedStream> range) {
        Converter<ConfStream, SubscribeOption> converter;
        // A null range, or one with more than 4 members, takes the Low branch. Pages of up to 4
        // also pass the active stream keys for that page size.
        if (range != null && range.getPageSize() <= LOW_RES_MEMBER_LIMIT) {
            String key = StreamCursor.activeStreamKey(range.getPageSize());
            SubscribeOptionFactory factory = new SubscribeOptionFactory(StreamCursor.fluidStream, key);
            factory.setResolutionLevel(SubscribeOption.ResolutionLevel.Middle);
            converter = factory;
        } else {
            SubscribeOptionFactory factory = new SubscribeOptionFactory(StreamCursor.nineGridStream);
            factory.setResolutionLevel(SubscribeOption.ResolutionLevel.Low);
            converter = factory;
        }
        return converter;
    }

}
