/*
 * The web module's built-in JS API handlers, which WebActivator adds to ApiRegistry before any
 * other basket: pictures, files and uploads, dialogs, multi-select sheets and toasts, clipboard, location, page
 * lifecycle, page storage, config, tracking, sharing, app opening and app install status,
 * network requests and status, the contact and department pickers, the JS API permission check, the
 * app's language setting, and the extension bundles' JS APIs (exclusiveInvoke/Subscribe/Unsubscribe); also
 * the host's own JS APIs of that bridge (document preview).
 */
package taurus;

import com.alibaba.taurus.web.core.open.jsapi.network.NetworkServiceImpl;

import java.util.ArrayList;
import java.util.List;

public class TaurusJsApiHandlers implements ServiceProvider {

    @Override
    public List<JsApiHandler> getServices() {
        List<JsApiHandler> list = new ArrayList<>();
        list.add(ApiAuthServiceImpl.getInstance());
        list.add(new ChooseImageServiceImpl());
        list.add(new PreviewImageServiceImpl());
        list.add(new CompressImageServiceImpl());
        list.add(new ImageBase64ServiceImpl());
        list.add(new ChooseFileServiceImpl());
        list.add(new UploadService());
        list.add(new DialogService2());
        list.add(new SelectServiceImpl());
        list.add(new ToastService2());
        list.add(new ClipboardService());
        list.add(new GeolocationJsApi());
        list.add(new WebLifecycleBridge());
        list.add(new PageLifecycleServiceImpl());
        list.add(new DataServiceImpl());
        list.add(new JsApiConfigService());
        list.add(new MonitorApi());
        list.add(new UtDataService());
        list.add(new TaurusShareService());
        list.add(new OpenProgramApi());
        list.add(new AppInstallStatusService());
        list.add(new TianZhouService());
        list.add(new NetworkServiceImpl());
        list.add(new ChooseContactPlugin());
        list.add(new LanguageSettingServiceImpl());
        list.add(new ExternalJsApiService());
        return list;
    }

    /**
     * The host's own JS APIs of the extension bridge, which JsBridgeServiceImpl serves when no
     * bundle offers the called API. previewImage, chooseFile and getLanguageSetting have handlers
     * above (PreviewImageServiceImpl, ChooseFileServiceImpl, LanguageSettingServiceImpl), so their
     * bridge twins are not added.
     */
    public static List<JsApiService> getJsApiServices() {
        List<JsApiService> list = new ArrayList<>();
        list.add(new DocPreviewJsApi());
        return list;
    }
}
