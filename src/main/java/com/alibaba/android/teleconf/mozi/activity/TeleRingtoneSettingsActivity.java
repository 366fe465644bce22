/*
 * Lets the user pick the ringtone for either voice calls or meetings, chosen by a boolean extra.
 * The default ringtone is a fixed row above a RecyclerView of custom sounds. Each resume queries
 * the purchase privilege, which decides whether custom rows are enabled, triggers loading of the
 * custom list, and may show a purchase guide. Tapping a row previews the sound through
 * RingtonePlayer and, if it differs from the current choice, stores it through SoundManager. Both
 * the default row and the list rows read selectedSound when drawing their selection mark.
 */
package com.alibaba.android.teleconf.mozi.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziSoundModel;
import com.alibaba.android.teleconf.mozi.biz.ringtone.RingtonePlayer;
import com.alibaba.android.teleconf.mozi.panel.PrivilegeGuideView;

import java.util.LinkedList;
import java.util.List;

import taurus.AppResources4;
import taurus.Callback3;
import taurus.CallResult;
import taurus.ConfBizUtils;
import taurus.PageTracker;
import taurus.RingtoneItemView;
import taurus.SoundManager;
import taurus.SoundPrivilege;
import taurus.StringUtils3;

public class TeleRingtoneSettingsActivity extends DingtalkBaseActivity {

    /**
     * Boolean extra: true selects the voice-call ringtone set and title, while false, also used
     * when the extra is absent, selects the meeting set.
     */
    public static final String TALK_OR_CONF_EXTRA = "talk_or_conf";
    private static final String TAG = "TeleRingtoneSettingsActivity";

    private RingtoneItemView defaultRingtoneItem;
    private PrivilegeGuideView privilegeGuide;
    private RecyclerView ringtoneList;
    private RingtoneAdapter adapter;
    private RingtonePlayer ringtonePlayer;
    private List<MoziSoundModel> soundModels;
    /**
     * Set from the privilege status and passed to every list row to enable or disable it. It stays
     * false until the first successful query.
     */
    private boolean hasPrivilege;
    private MoziSoundModel selectedSound;
    private boolean isTalkOrConf;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isTalkOrConf = getIntent().getBooleanExtra(TALK_OR_CONF_EXTRA, false);
        this.isTalkOrConf = isTalkOrConf;
        int titleRes =
            isTalkOrConf ? AppResources4.string.dt_conf_ringtone_voip : AppResources4.string.dt_conf_ringtone_meeting;
        setTitle(titleRes);
        setContentView(AppResources4.layout.activity_teleconf_ringtone_settings);
        privilegeGuide = findViewById(AppResources4.id.ringtone_privilege_guide);
        defaultRingtoneItem = new RingtoneItemView(findViewById(AppResources4.id.ringtone_default));
        // The default row is always bound enabled, independent of the purchase privilege.
        defaultRingtoneItem.bind(SoundManager.INSTANCE.getDefaultSound(isTalkOrConf), true);
        defaultRingtoneItem.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectRingtone(defaultRingtoneItem);
            }
        });
        ringtoneList = findViewById(AppResources4.id.ringtone_list);

        // Seeds the selection from the stored setting before any custom sounds load, so the
        // default row can show its mark at once. The list stays empty until loadRingtones
        // succeeds.
        selectedSound = SoundManager.INSTANCE.getSound(isTalkOrConf);
        adapter = new RingtoneAdapter();
        ringtoneList.setLayoutManager(new LinearLayoutManager(this));
        ringtoneList.setAdapter(adapter);
        ringtonePlayer = new RingtonePlayer(this);
        refreshSelection();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to the page re-checks the privilege and reloads the
        // list.
        loadPurchaseGuide();
    }

    private void loadPurchaseGuide() {
        SoundManager.INSTANCE.queryCustomSoundPrivilege(true, new Callback3<SoundPrivilege>() {
            @Override
            public void onSuccess3(SoundPrivilege soundPrivilege) {
                // Missing privilege data hides the guide and skips loading the custom list.
                if (soundPrivilege == null || soundPrivilege.getFunctionDetail() == null) {
                    privilegeGuide.setVisibility(View.GONE);
                    return;
                }
                // Only a known status updates hasPrivilege and loads the custom sounds. An unknown
                // status keeps the previous privilege and list, but the guide below may still be
                // shown.
                if (ConfBizUtils.isKnownStatus(soundPrivilege.getFunctionDetail().status)) {
                    // 标记已购
                    hasPrivilege = ConfBizUtils.isStatusOneOrTwo(soundPrivilege.getFunctionDetail().status);
                    loadRingtones();
                }

                // The guide is shown only when there is non-blank purchase guide content.
                if (soundPrivilege.getFunctionDetail().purchaseGuideModel == null || StringUtils3.isBlank(soundPrivilege.getFunctionDetail().purchaseGuideModel.content)) {
                    privilegeGuide.setVisibility(View.GONE);
                    return;
                }
                privilegeGuide.setVisibility(View.VISIBLE);
                privilegeGuide.setPageInfo(getPageName(), getPageSpmCnt(), soundPrivilege.getFunctionDetail(), soundPrivilege.getActionInfo());
                privilegeGuide.trackExposure();
            }

            // A failed query leaves the page as it is.
            @Override
            public void onFailure(CallResult callResult) {

            }
        });
    }

    private void loadRingtones() {
        SoundManager.INSTANCE.queryCustomSounds(true, new Callback3<List<MoziSoundModel>>() {
            @Override
            public void onSuccess3(List<MoziSoundModel> result) {
                // The list is replaced on each success, and a null result gives an empty list
                // rather than null.
                soundModels = new LinkedList<>();
                if (result != null) {
                    soundModels.addAll(result);
                }
                refreshSelection();
            }

            @Override
            public void onFailure(CallResult callResult) {
            }
        });
    }

    private void refreshSelection() {
        // The default row compares by reference with the sound SoundManager returns, while list
        // rows compare soundId in the holder's bind.
        defaultRingtoneItem.setSelectedVisible(selectedSound == SoundManager.INSTANCE.getDefaultSound(isTalkOrConf));
        adapter.notifyDataSetChanged();
    }

    /**
     * Tap behaviour for a row holding sound A. If A is selected and playing, the tap stops
     * playback. If A is selected but not playing, A plays again without saving. If another sound
     * is selected, A plays, becomes the selection, a click event is recorded, A is saved with no
     * callback and the marks are redrawn.
     */
    private void selectRingtone(RingtoneItemView itemView) {
        if (itemView == null || itemView.getSound() == null) {
            return;
        }
        if (selectedSound == itemView.getSound() && ringtonePlayer.isPlaying()) {
            ringtonePlayer.stop();
            return;
        }
        ringtonePlayer.play(SoundManager.INSTANCE.getRingtoneMedia(itemView.getSound()));
        if (selectedSound == itemView.getSound()) {
            return;
        }
        selectedSound = itemView.getSound();
        PageTracker.clickEvent(getPageSpmCnt(), "selectRingtone");
        SoundManager.INSTANCE.setSound(isTalkOrConf, itemView.getSound(), null);
        refreshSelection();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Playback is stopped here and in onStop, so a preview never continues once the page is
        // hidden.
        if (ringtonePlayer != null) {
            ringtonePlayer.stop();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (ringtonePlayer != null) {
            ringtonePlayer.stop();
        }
    }

    @Override
    public String getPageName() {
        return "Custom_Call_Ringtone_Set";
    }

    @Override
    public String getPageSpmCnt() {
        return "a21hs.b41610357";
    }

    /**
     * Reads soundModels and hasPrivilege from the activity. The notifyDataSetChanged call in
     * refreshSelection redraws all rows, which is how selection marks and enabled state update.
     */
    class RingtoneAdapter extends RecyclerView.Adapter<RingtoneViewHolder> {

        @Override
        public RingtoneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RingtoneViewHolder(
                LayoutInflater.from(getContext()).inflate(AppResources4.layout.layout_tele_ringtone_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RingtoneViewHolder holder, int position) {
            holder.bind(soundModels.get(position), hasPrivilege);
        }

        @Override
        public int getItemCount() {
            return soundModels == null ? 0 : soundModels.size();
        }
    }

    class RingtoneViewHolder extends RecyclerView.ViewHolder {
        private RingtoneItemView ringtoneItem;

        public RingtoneViewHolder(View itemView) {
            super(itemView);
            ringtoneItem = new RingtoneItemView(itemView);
            // ringtone item click
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectRingtone(ringtoneItem);
                }
            });
        }

        public void bind(MoziSoundModel soundModel, boolean hasPrivilege) {
            ringtoneItem.bind(soundModel, false);
            // A row is marked when its soundId equals the selected sound's; a null on either side
            // means not selected.
            ringtoneItem.setSelectedVisible(soundModel != null && selectedSound != null && StringUtils3.equalsSafe(
                soundModel.soundId, selectedSound.soundId ));
            ringtoneItem.setItemEnabled(hasPrivilege);

        }
    }
}
