/*
 * Implements MemoService over two remote services looked up in the constructor, one for notes and
 * one for memos. Each public method first checks the network. It then calls one service method
 * through a LoadCallback adapter that reports success to the caller's DataCallback as null and
 * forwards the error code and reason. Service results are discarded, so callers learn only success
 * or failure. A null DataCallback is accepted and simply gets no notification.
 */
package taurus;

import com.alibaba.android.note.idl.model.MemoDetailModel;
import com.alibaba.android.note.idl.model.MsgToMemoModel;
import com.alibaba.android.note.idl.model.NoteDetailModel;
import com.alibaba.android.note.idl.service.MemoIService;
import com.alibaba.android.note.idl.service.NotesIService;
import com.selrovel.idl.client.ServiceFactory;

public class MemoServiceImpl implements MemoService {

    private NotesIService notesService;
    private MemoIService memoService;

    /**
     * Both services are looked up once and later used without null checks.
     */
    public MemoServiceImpl() {
        this.notesService = ServiceFactory.get(NotesIService.class);
        this.memoService = ServiceFactory.get(MemoIService.class);
    }

    @Override
    public void updateMemo(MsgToNoteRequest request, final DataCallback<Void> callback) {
        // A null request fails synchronously with code -1 and an empty reason, before the network
        // check runs.
        if (request == null) {
            notifyError(callback, "-1", "");
            return;
        }

        // When offline, the error arrives later through a MainHandler2 post, not inside this call.
        if(rejectIfOffline(callback)) return;

        final LoadCallback<NoteDetailModel> callback2 = new LoadCallback<NoteDetailModel>() {
            @Override
            public void onLoadSuccess(NoteDetailModel noteDetailModel) {
                MemoServiceImpl.this.notifySuccess(callback, (Void) null);
            }

            @Override
            public void onException(String code, String reason, Throwable exception) {
                notifyError(callback, code, reason);
            }
        };
        // The created note model is dropped, and success is reported as null.
        this.notesService.createNoteWithMsg(request.toMsgToNoteModel(), callback2);

    }

    /**
     * Passes key straight to notesService.saveToMyNote without checking it for null or empty.
     */
    @Override
    public void searchMemos(String key, final DataCallback<Void> callback) {
        if(rejectIfOffline(callback)) return;

        final LoadCallback<Void> callback2 = new LoadCallback<Void>() {
            @Override
            public void onLoadSuccess(Void aVoid) {
                MemoServiceImpl.this.notifySuccess(callback, aVoid);
            }

            @Override
            public void onException(String code, String reason, Throwable exception) {
                notifyError(callback, code, reason);
            }
        };
        this.notesService.saveToMyNote(key, callback2);
    }

    /**
     * Sends id to msgToNote and drops the returned note detail.
     */
    @Override
    public void fetchMemoById(long id, final DataCallback<Void> callback) {

        if(rejectIfOffline(callback)) return;

        final LoadCallback<NoteDetailModel> callback2 = new LoadCallback<NoteDetailModel>() {
            @Override
            public void onLoadSuccess(NoteDetailModel noteDetailModel) {
                MemoServiceImpl.this.notifySuccess(callback, (Void) null);
            }

            @Override
            public void onException(String code, String reason, Throwable exception) {
                notifyError(callback, code, reason);
            }
        };
        this.notesService.msgToNote(id, callback2);
    }

    @Override
    public void saveMemo(MsgToMemoModel msgToMemoModel, final DataCallback<Void> callback) {

        // The network check runs before the null check, so a null model while offline gets -1 and
        // the network error, while online it gets 400.
        if(rejectIfOffline(callback)) return;

        if (msgToMemoModel == null) {
            notifyError(callback, "400", "msgToMemoModel can't be null");
            return;
        }

        final LoadCallback<MemoDetailModel> callback2 = new LoadCallback<MemoDetailModel>() {
            @Override
            public void onLoadSuccess(MemoDetailModel memoDetailModel) {
                MemoServiceImpl.this.notifySuccess(callback, (Void) null);
            }

            @Override
            public void onException(String code, String reason, Throwable exception) {
                notifyError(callback, code, reason);
            }
        };
        this.memoService.msgToMemo(msgToMemoModel, callback2);
    }

    /**
     * Like notifyError below, skips a null callback and calls it on the current thread.
     */
    private <T> void notifySuccess(final DataCallback<T> callback, final T t) {
        if (callback != null) {
            callback.onDataReceived(t);
        }
    }

    private <T> void notifyError(final DataCallback<T> callback, final String code, final String reason) {
        if (callback != null) {
            callback.onException(code, reason);
        }
    }

    /**
     * Returns true when offline, even with a null callback, so the caller still stops. The
     * callback, if any, then gets -1 and the network_error string on a later MainHandler2 turn.
     */
    private <T> boolean rejectIfOffline(final DataCallback<T> callback){
        if(! ActivityUtils.isNetworkAvailable(AppContextHolder.getInstance().getContext())){
            if (callback != null) {
                //离线时通过Handler异步回调网络错误
                MainHandler2.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onException("-1", StringResolver.getString(R.string.network_error));
                    }
                });
            }

            return true;
        }

        return false;
    }
}
