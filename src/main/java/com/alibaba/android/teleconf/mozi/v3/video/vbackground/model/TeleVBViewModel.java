/*
 * Holds the virtual background card list for the UI. loadCards subscribes to the repository's card
 * stream and posts non-empty results to the cardItems LiveData, while errors are only logged. The
 * repository is built with the same CompositeDisposable that addDisposable fills, so whatever it
 * registers there is disposed with the load subscription when the view model is cleared.
 * findCardByPath and createCustomCard build single cards through the repository for callers that
 * add them to a list.
 */
package com.alibaba.android.teleconf.mozi.v3.video.vbackground.model;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.android.mozisdk.utils.DDLog;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import taurus.VirtualBackgroundCard;
import taurus.VirtualBgDataRepo;

public class TeleVBViewModel extends BaseViewModel<VirtualBgDataRepo> {
    public final MutableLiveData<List<VirtualBackgroundCard>> cardItems = new MutableLiveData<>();
    private static final String TAG = "TeleVBViewModel";

    public TeleVBViewModel() {
        // getDisposables creates the CompositeDisposable here if needed, so the repository and
        // this view model share one instance from construction on.
        repository = new VirtualBgDataRepo(getDisposables());
    }

    public MutableLiveData<List<VirtualBackgroundCard>> getCardItems() {
        return cardItems;
    }

    /**
     * 加载数据
     */
    public void loadCards(Context context) {
        // The Disposable returned by wiring the two Consumer handlers onto the stream is
        // registered, so clearing the view model also ends a load still in progress.
        addDisposable(repository.loadCards(context).subscribeOn(Schedulers.io()).subscribe
                (new Consumer<List<VirtualBackgroundCard>>() {
                    @Override
                    public void accept(List<VirtualBackgroundCard> skinCardItems) throws Exception {
                        onCards(skinCardItems);
                    }

                    public void onCards(final List<VirtualBackgroundCard> items) {
                        // Null or empty results are ignored, so an already shown list is never
                        // replaced by nothing. postValue accepts calls from any thread, so the
                        // handler's thread does not matter.
                        if (items == null || items.size() == 0) {
                            return;
                        }
                        cardItems.postValue(items);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onError(throwable);
                    }

                    public void onError(Throwable e) {
                        // Failures are only logged; cardItems keeps its previous value and no
                        // retry is made.
                        DDLog.c(TAG, "loadSkinCardItems failed" + e.getMessage());
                    }
                }));
    }

    /**
     * 根据路径寻找卡片
     */
    public VirtualBackgroundCard findCardByPath(String path) {
        // Returns null when nothing exists at the path; otherwise the repository wraps the file in
        // a user card.
        File file = new File(path);
        if (file.exists()) {
            return repository.createUserCard(file);
        }
        return null;
    }

    public VirtualBackgroundCard createCustomCard() {
        return repository.createDividerCard();
    }
}
