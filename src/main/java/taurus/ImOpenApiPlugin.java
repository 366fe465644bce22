/*
 * The IM module's open API register: supplies a new ImOpenApi (conversation, member, message and
 * file upload APIs) on each call.
 */
package taurus;

import com.alibaba.android.dingtalk.extension.api.OpenApiModule;
import com.alibaba.taurus.im.open.ImOpenApi;

import java.util.ArrayList;
import java.util.List;

public class ImOpenApiPlugin implements ImOpenApiRegister {

    @Override
    public List<OpenApiModule> getOpenApis() {
        List<OpenApiModule> openApis = new ArrayList<>();
        openApis.add(new ImOpenApi());
        return openApis;
    }
}
