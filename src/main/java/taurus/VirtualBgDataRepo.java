/*
 * Builds the ordered list of virtual background cards for display and emits it through an
 * Observable. loadCards reads the saved background name and joins four groups in order: the
 * fixed system cards, the user's pictures found in the local image directory, a divider when any
 * pictures exist, and fifteen built-in backgrounds. The built-in backgrounds come either from the
 * static bgModels table or from the parallel ICON_RES_IDS and BG_URLS arrays, depending on
 * useNewBgList. At class load, bgModels' remote URLs may be replaced from a JSON list of media
 * ids. A card is selected when its name equals the saved name.
 */
package taurus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.mozi.v3.video.vbackground.model.TeleVBCardType;
import com.alibaba.doraemon.Doraemon;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class VirtualBgDataRepo extends ContextHolder2 {

    private static final String TAG = "TeleVBBaseDataRepo";
    private static final String DEFAULT_IMAGE_URL = "https://images.example/vbg/tiger_new_year.png";
    private static final String BG_PREFIX = "tele_virtual_bg_";
    /**
     * Icons for the fourteen numbered built-in backgrounds. Entry i pairs with BG_URLS[i] and with
     * the name BG_PREFIX plus i as two digits, so both arrays must keep the same length and order.
     */
    private static final int ICON_RES_IDS[] = {
            CommonResources.UiDrawables.tele_virtual_bg_icon_01,
            CommonResources.UiDrawables.tele_virtual_bg_icon_02,
            CommonResources.UiDrawables.tele_virtual_bg_icon_03,
            CommonResources.UiDrawables.tele_virtual_bg_icon_04,
            CommonResources.UiDrawables.tele_virtual_bg_icon_05,
            CommonResources.UiDrawables.tele_virtual_bg_icon_06,
            CommonResources.UiDrawables.tele_virtual_bg_icon_07,
            CommonResources.UiDrawables.tele_virtual_bg_icon_08,
            CommonResources.UiDrawables.tele_virtual_bg_icon_09,
            CommonResources.UiDrawables.tele_virtual_bg_icon_10,
            CommonResources.UiDrawables.tele_virtual_bg_icon_11,
            CommonResources.UiDrawables.tele_virtual_bg_icon_12,
            CommonResources.UiDrawables.tele_virtual_bg_icon_13,
            CommonResources.UiDrawables.tele_virtual_bg_icon_14};
    private static final String[] BG_URLS = {
            "https://images.example/vbg/bg_01.png",
            "https://images.example/vbg/bg_02.png",
            "https://images.example/vbg/bg_03.png",
            "https://images.example/vbg/bg_04.png",
            "https://images.example/vbg/bg_05.png",
            "https://images.example/vbg/bg_06.png",
            "https://images.example/vbg/bg_07.png",
            "https://images.example/vbg/bg_08.png",
            "https://images.example/vbg/bg_09.png",
            "https://images.example/vbg/bg_10.png",
            "https://images.example/vbg/bg_11.png",
            "https://images.example/vbg/bg_12.png",
            "https://images.example/vbg/bg_13.png",
            "https://images.example/vbg/bg_14.png"
    };
    private static final int TIGER_NEW_YEAR_ICON = CommonResources.UiDrawables.tele_virtual_bg_icon_tiger_new_year;

    /**
     * Chooses which of the two card-building branches buildBgCards takes; it is read once, when
     * the instance is created.
     */
    private boolean useNewBgList = ConferenceFeatureFlags.isEnableTaurusCode();

    public VirtualBgDataRepo(CompositeDisposable compositeDisposable) {
        super(compositeDisposable);
    }

    /**
     * Fifteen entries in display order, with tiger_new_year first. Each entry's position is also
     * the position of its media id in the JSON list read below. The list is shared by all
     * instances and is changed only in this static block.
     */
    private static final List<BgEntry> bgModels = new ArrayList<>(16);
    static {
        bgModels.add(new BgEntry("tiger_new_year", TIGER_NEW_YEAR_ICON, "https://images.example/vbg/tiger_new_year.png"));
        bgModels.add(new BgEntry("00", CommonResources.UiDrawables.tele_virtual_bg_icon_01, "https://images.example/vbg/bg_01.png"));
        bgModels.add(new BgEntry("01", CommonResources.UiDrawables.tele_virtual_bg_icon_02, "https://images.example/vbg/bg_02.png"));
        bgModels.add(new BgEntry("02", CommonResources.UiDrawables.tele_virtual_bg_icon_03, "https://images.example/vbg/bg_03.png"));
        bgModels.add(new BgEntry("03", CommonResources.UiDrawables.tele_virtual_bg_icon_04, "https://images.example/vbg/bg_04.png"));
        bgModels.add(new BgEntry("04", CommonResources.UiDrawables.tele_virtual_bg_icon_05, "https://images.example/vbg/bg_05.png"));
        bgModels.add(new BgEntry("05", CommonResources.UiDrawables.tele_virtual_bg_icon_06, "https://images.example/vbg/bg_06.png"));
        bgModels.add(new BgEntry("06", CommonResources.UiDrawables.tele_virtual_bg_icon_07, "https://images.example/vbg/bg_07.png"));
        bgModels.add(new BgEntry("07", CommonResources.UiDrawables.tele_virtual_bg_icon_08, "https://images.example/vbg/bg_08.png"));
        bgModels.add(new BgEntry("08", CommonResources.UiDrawables.tele_virtual_bg_icon_09, "https://images.example/vbg/bg_09.png"));
        bgModels.add(new BgEntry("09", CommonResources.UiDrawables.tele_virtual_bg_icon_10, "https://images.example/vbg/bg_10.png"));
        bgModels.add(new BgEntry("10", CommonResources.UiDrawables.tele_virtual_bg_icon_11, "https://images.example/vbg/bg_11.png"));
        bgModels.add(new BgEntry("11",CommonResources.UiDrawables.tele_virtual_bg_icon_12, "https://images.example/vbg/bg_12.png"));
        bgModels.add(new BgEntry("12",CommonResources.UiDrawables.tele_virtual_bg_icon_13, "https://images.example/vbg/bg_13.png"));
        bgModels.add(new BgEntry("13",CommonResources.UiDrawables.tele_virtual_bg_icon_14, "https://images.example/vbg/bg_14.png"));

        if (ConferenceFeatureFlags.isEnableTaurusCode()) {
            // read media id, convert to url
            // format(JSON): [mediaId1, mediaId2, mediaId3, ...]
            String bgUrls = ConfSettings2.getVirtualBgUrlList();
            if (!TextUtils.isEmpty(bgUrls)) {
                try {
                    JSONArray jsonArray = new JSONArray(bgUrls);
                    // Media ids are matched to entries by position. A list whose length differs
                    // from the fifteen entries is ignored as a whole, and every entry keeps its
                    // built-in URL.
                    if (jsonArray.length() == bgModels.size()) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String mediaId = jsonArray.optString(i);
                            try {
                                String url = MediaIdManager.convertToUrl(mediaId);
                                // A failed conversion only logs. That one entry keeps its built-in
                                // URL while the others are still replaced.
                                bgModels.get(i).url = url;
                            } catch (MediaIdEncodingException e1) {
                                DDLog.error(TAG, "media id convert failed, mediaId = ", mediaId);
                            }
                        }
                    } else {
                        DDLog.warn(TAG, "virtual background url size not match");
                        // In debug mode the mismatch is thrown from the static initializer, so
                        // loading the class fails instead of falling back to the built-in URLs.
                        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                            throw new RuntimeException("virtual background url size not match");
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON leaves every built-in URL in place.
                    DDLog.error(TAG, "virtual bg json failed, bgUrls = ", bgUrls, "; error = ", e.getMessage());
                }
            }
        }
    }

    /**
     * Builds the built-in background cards, preceded by a divider when the user has pictures. Both
     * branches give the same names and labels: for example, the first numbered background is named
     * tele_virtual_bg_00 with label 02, because tiger_new_year takes 01. The branches differ only
     * in where the URL comes from.
     */
    private List<VirtualBackgroundCard> buildBgCards(boolean hasUserImg, String bgImageName) {
        List<VirtualBackgroundCard> cards = new ArrayList<>();
        if (hasUserImg) {
            VirtualBackgroundCard card = new DividerCard();
            cards.add(card);
        }

        if (useNewBgList) {
            DecimalFormat decimalFormat = new DecimalFormat("00");
            int index = 1;

            for (BgEntry entry : bgModels) {
                String formattedName = entry.name;
                // bgImageName must be non-null; loadCards replaces null with an empty string
                // before calling here.
                boolean isSelected = formattedName.equals(bgImageName);
                // A selected background whose file is not cached still shows as unselected,
                // because InnerBgCard keeps the selection only when isCached is true.
                boolean isCached = PictureUtil.isCachedImage(formattedName);
                InnerBgCard card = new InnerBgCard(entry.iconRes, formattedName, isSelected, isCached, entry.url);
                // DecimalFormat("00") pads to two digits, so index 1 gives 01 and index 15 gives
                // 15.
                card.indexLabel = decimalFormat.format(index++);
                cards.add(card);
            }
            return cards;
        }

        {
            DecimalFormat decimalFormat = new DecimalFormat("00");
            String formattedName = BG_PREFIX + "tiger_new_year";
            boolean isSelected = formattedName.equals(bgImageName);
            boolean isCached = PictureUtil.isCachedImage(formattedName);
            InnerBgCard card = new InnerBgCard(TIGER_NEW_YEAR_ICON, formattedName, isSelected, isCached, DEFAULT_IMAGE_URL);
            card.indexLabel = decimalFormat.format(1);
            cards.add(card);
        }

        {
            DecimalFormat decimalFormat = new DecimalFormat("00");
            // Starts at 2 because the tiger_new_year card already holds 01. So ICON_RES_IDS[0] is
            // labelled 02, while its name suffix is formatted from i and reads 00.
            int index = 2;
            for (int i = 0; i < ICON_RES_IDS.length; i++) {
                String formattedName = BG_PREFIX + decimalFormat.format(i);
                boolean isSelected = formattedName.equals(bgImageName);
                boolean isCached = PictureUtil.isCachedImage(formattedName);
                // ICON_RES_IDS and BG_URLS are read with the same index, so BG_URLS must be at
                // least as long as ICON_RES_IDS.
                InnerBgCard card = new InnerBgCard(ICON_RES_IDS[i], formattedName, isSelected, isCached, BG_URLS[i]);
                card.indexLabel = decimalFormat.format(index++);
                cards.add(card);
            }
        }
        return cards;
    }

    /**
     * Always returns two cards. The none card comes first and is selected when the saved name
     * equals the NONE card name. The add card follows and is never selected.
     */
    private List<VirtualBackgroundCard> buildSystemCards(String bgImageName) {
        List<VirtualBackgroundCard> cards = new ArrayList<>();
        VirtualBackgroundCard card = new NoneCard(CommonResources.string.icon_prohibit, TeleVBCardType.NONE.getCardName().equals(bgImageName));
        cards.add(card);
        card = new AddMenuCard(CommonResources.string.icon_XDS_FrameAdd, false);
        cards.add(card);
        return cards;
    }

    /**
     * Turns the image files in the user picture directory into deletable cards. Each card's label
     * is the absolute path, and its name is the base name without extension, which is what gets
     * compared with the saved background name.
     */
    private List<UserPicCard> listUserCards(Context context, String bgImageName) {
        List<UserPicCard> userImgModels = new ArrayList<>();
        String vbImageDir = PictureUtil.getVbImageDir(context);
        File file = new File(vbImageDir);
        File[] files = file.listFiles();
        if (files != null && files.length > 0) {
            for (File f : files) {
                // Files are filtered by extension only: jpg, png, jpeg or bmp, in any case.
                if (PictureUtil.isImageFile(f.getPath())) {
                    String filePath = f.getAbsolutePath();
                    String pureName = FileUtil3.getFileBaseName(filePath);
                    userImgModels.add(new UserPicCard(true, filePath, pureName, bgImageName.equals(pureName)));
                }
            }

            // Sorts by name in descending order. For fixed-width timestamp names like those from
            // PictureUtil.buildTimestampFileName, this puts the newest picture first.
            Collections.sort(userImgModels, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareNames((UserPicCard) o1, (UserPicCard) o2);
                }

                public int compareNames(UserPicCard entity1, UserPicCard entity2) {
                    return entity2.name.compareTo(entity1.name);
                }
            });
        }

        return userImgModels;
    }

    /**
     * The directory scan and name lookup run again for each subscriber, and the assembled list is
     * passed to onNext once.
     */
    public Observable<List<VirtualBackgroundCard>> loadCards(final Context context) {
        return Observable.create(new ObservableOnSubscribe<List<VirtualBackgroundCard>>() {
            @Override
            public void subscribe(ObservableEmitter<List<VirtualBackgroundCard>> emitter) {
                String bgImageName = ConfSettings.getVirtualBgImageName();
                // Null becomes an empty string because listUserCards calls equals on this value
                // and would throw on null.
                if (bgImageName == null) {
                    bgImageName = "";
                }
                List<VirtualBackgroundCard> total = new ArrayList<>(buildSystemCards(bgImageName));
                List<UserPicCard> userImgModels = listUserCards(context, bgImageName);
                total.addAll(userImgModels);
                // The divider is requested only when at least one user picture was found, so it
                // always sits between user pictures and built-in backgrounds.
                total.addAll(buildBgCards(userImgModels.size() > 0, bgImageName));
                emitter.onNext(total);
            }
        });
    }

    /**
     * Builds a deletable card for one image file, already marked selected. It uses the same path
     * and base-name rules as listUserCards.
     */
    public VirtualBackgroundCard createUserCard(File image) {
        String filePath = image.getAbsolutePath();
        String pureName = FileUtil3.getFileBaseName(filePath);
        return new UserPicCard(true, filePath, pureName, true);
    }

    public VirtualBackgroundCard createDividerCard() {
        return new DividerCard();
    }

    /**
     * One built-in background. The name is stored with BG_PREFIX already added, so the argument 00
     * becomes tele_virtual_bg_00. The url starts as the built-in link and may be replaced by the
     * static block.
     */
    static class BgEntry {
        public String name; // prefix + suffix
        public int iconRes;
        public String url; // remote pic url


        public BgEntry(String name, int iconRes, String url) {
            this.name = BG_PREFIX + name;
            this.iconRes = iconRes;
            this.url = url;
        }
    }

}
