/*
 * Supplies image requests to doraemon's artifact lookup. Each getArtifact call fetches a fresh
 * REQUEST artifact and wraps it in a new ImageRequest, so downloads go through OkHttp while the
 * other request settings stay on the wrapped request.
 */
package taurus;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.memory.DoraemonMemTrimRegImpl;
import com.alibaba.doraemon.image.memory.PoolFactory;
import com.alibaba.doraemon.impl.request.Volley;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.utils.ByteArrayPool;

public class ImageRequestArtifactFetcher implements ArtifactFetcher {

    public static final String ARTIFACT_NAME = "IMAGE_REQUEST_ARTIFACT";

    @Override
    public Object getArtifact() {
        // If this lookup returns null, the ImageRequest constructor throws
        // IllegalArgumentException.
        Request request = (Request) Doraemon.getArtifact("REQUEST");
        return new ImageRequest(request);
    }

    @Override
    public void init(Context context) {
        PoolFactory.getInstance().init(context);
        ByteArrayPool arrayPool = ByteArrayPool.getCommonByteArrayPool(DoraemonMemTrimRegImpl.getInstance(context));
        Volley.instance(context);
    }
}
