/*
 * Decodes nothing itself. It wraps each payload, unchanged, in a one-element list and hands it to
 * SyncDispatcher. onTooLong does nothing.
 */
package taurus;

import com.alibaba.android.ark.AIMSyncData;
import com.alibaba.wukong.idl.im.models.CategoryChangeModel;

import java.util.ArrayList;
import java.util.List;

public class CategoryChangeDataHandler implements DataHandler<CategoryChangeModel> {

  @Override
  public void handleData(AIMSyncData aimSyncData) {
    List<AIMSyncData> list = new ArrayList<>();
    // A null payload is still wrapped and dispatched, because nothing here checks it.
    list.add(aimSyncData);
    SyncDispatcher.getInstance().dispatch(list);
  }

  @Override
  public void onTooLong() {
    
  }

  @Override
  public Class<CategoryChangeModel> getModelClass() {
    return CategoryChangeModel.class;
  }
}
