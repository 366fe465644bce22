/*
 * Asynchronous memo operations; each reports back through a DataCallback typed with Void instead
 * of returning a value.
 */
package taurus;

import com.alibaba.android.note.idl.model.MsgToMemoModel;

public interface MemoService {

    void fetchMemoById(long memoId, DataCallback<Void> cb);

    void searchMemos(String params, DataCallback<Void> cb);

    void saveMemo(MsgToMemoModel model, DataCallback<Void> cb);

    void updateMemo(MsgToNoteRequest saveModel, DataCallback<Void> cb);
}
