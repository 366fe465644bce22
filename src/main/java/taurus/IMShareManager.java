/*
 * Holds the share in progress between the contact picker and the share dialog: what is shared
 * (the ShareHandler, or the ShareItem of ImShareServiceImpl), who reports the outcome (the
 * ShareCallback, or a ResultView), the picked contacts and the receivers made from them. reset
 * (clear) drops all of it once the share is over.
 */
package taurus;

import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.im.share.bean.IMShareReceiver;

import java.util.ArrayList;
import java.util.List;

public class IMShareManager {

    private static final IMShareManager INSTANCE = new IMShareManager();

    private ShareHandler shareHandler;
    private ShareCallback shareCallback;
    private ShareItem shareItem;
    private ResultView resultView;
    private List<ContactSelectModel> selectedModels = new ArrayList<>();
    private List<IMShareReceiver> receivers = new ArrayList<>();

    public static IMShareManager getInstance() {
        return INSTANCE;
    }

    public synchronized ShareHandler getShareHandler() {
        return shareHandler;
    }

    public synchronized void setShareHandler(ShareHandler shareHandler) {
        this.shareHandler = shareHandler;
    }

    public synchronized ShareCallback getShareCallback() {
        return shareCallback;
    }

    public synchronized void setShareCallback(ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
    }

    /** The share item form of the pending share (ImShareServiceImpl) and its caller's result view. */
    public synchronized ShareItem getShareItem() {
        return shareItem;
    }

    public synchronized void setShareItem(ShareItem shareItem) {
        this.shareItem = shareItem;
    }

    public synchronized ResultView getResultView() {
        return resultView;
    }

    public synchronized void setShareCallback(ResultView resultView) {
        this.resultView = resultView;
    }

    public synchronized List<ContactSelectModel> getSelectedModels() {
        return selectedModels;
    }

    public synchronized void setSelectedModels(List<ContactSelectModel> selectedModels) {
        this.selectedModels = selectedModels != null ? selectedModels : new ArrayList<>();
    }

    public synchronized void setSelectedContacts(List<ContactSelectModel> selectedModels) {
        setSelectedModels(selectedModels);
    }

    public synchronized List<IMShareReceiver> getReceivers() {
        return receivers;
    }

    public synchronized void setReceivers(List<IMShareReceiver> receivers) {
        this.receivers = receivers != null ? receivers : new ArrayList<>();
    }

    public synchronized void reset() {
        shareHandler = null;
        shareCallback = null;
        shareItem = null;
        resultView = null;
        selectedModels = new ArrayList<>();
        receivers = new ArrayList<>();
    }

    public void clear() {
        reset();
    }
}
