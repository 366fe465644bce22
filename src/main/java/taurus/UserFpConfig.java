/*
 * Exposes a config container, registered under "user_fp_config_container", whose getters each
 * return a list of ApiCall read from one named slot of a shared RawConfig. The RawConfig starts as
 * this container's entry from ConfigManager3 when that manager is available, and setRawConfig,
 * required by RawConfigAware, can replace it. Every getter passes the current rawConfig, its slot
 * key, this instance, an empty string and ApiCall.class to ConfigReader.read on each call. Nothing
 * is cached here, so a replaced config takes effect on the next read.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

import java.util.List;

/**
 * The container name here is also the key used for the initial rawConfig lookup below, so the two
 * must change together.
 */
@RegisterContainer("user_fp_config_container")
public class UserFpConfig implements RawConfigAware {
  /**
   * ConfigManager3.get() is checked for null first, so creating this container before any manager
   * exists leaves rawConfig null instead of throwing.
   */
  private RawConfig rawConfig = null == ConfigManager3.get() ? null : ConfigManager3.get().getActionFor("user_fp_config_container");

  @Override
  public void setRawConfig(RawConfig rawConfig) {
    this.rawConfig = rawConfig;
  }

  @Override
  public RawConfig getRawConfig() {
    return rawConfig;
  }

  /**
   * Each slot annotation declares an empty default, and its value string must stay identical to
   * the key passed to ConfigReader.read in the method below. Changing only one of them makes the
   * declared slot and the key actually read differ, and the same pairing holds for every getter in
   * this class.
   */
  @Slot(
      defaultValue = SlotDefaultValue.EMPTY,
      value = "user_is_parental_control_mode_enable_fp_config_slot",
      description = ""
  )
  public List<ApiCall> getParentalControlMode() {
    // Every getter passes the empty string and this instance identically, so only the key tells
    // one slot from another.
    return ConfigReader.read(rawConfig, "user_is_parental_control_mode_enable_fp_config_slot", this, "", ApiCall.class);
  }

  @Slot(
      defaultValue = SlotDefaultValue.EMPTY,
      value = "user_is_ecological_org_enable_fp_config_slot",
      description = ""
  )
  public List<ApiCall> getEcologicalOrg() {
    return ConfigReader.read(rawConfig, "user_is_ecological_org_enable_fp_config_slot", this, "", ApiCall.class);
  }

  @Slot(
      defaultValue = SlotDefaultValue.EMPTY,
      value = "user_is_service_window_enabled_fp_config_slot",
      description = ""
  )
  public List<ApiCall> getServiceWindow() {
    return ConfigReader.read(rawConfig, "user_is_service_window_enabled_fp_config_slot", this, "", ApiCall.class);
  }

  @Slot(
      defaultValue = SlotDefaultValue.EMPTY,
      value = "user_is_recommend_friend_enabled_fp_config_slot",
      description = ""
  )
  public List<ApiCall> getRecommendFriend() {
    return ConfigReader.read(rawConfig, "user_is_recommend_friend_enabled_fp_config_slot", this, "", ApiCall.class);
  }

  @Slot(
      defaultValue = SlotDefaultValue.EMPTY,
      value = "user_is_home_page_enabled_fp_config_slot",
      description = ""
  )
  public List<ApiCall> getHomePage() {
    return ConfigReader.read(rawConfig, "user_is_home_page_enabled_fp_config_slot", this, "", ApiCall.class);
  }

  @Slot(
      defaultValue = SlotDefaultValue.EMPTY,
      value = "user_is_smart_device_enabled_fp_config_slot",
      description = ""
  )
  public List<ApiCall> getSmartDevice() {
    return ConfigReader.read(rawConfig, "user_is_smart_device_enabled_fp_config_slot", this, "", ApiCall.class);
  }

  @Slot(
      defaultValue = SlotDefaultValue.EMPTY,
      value = "user_is_external_contact_enabled_fp_config_slot",
      description = ""
  )
  public List<ApiCall> getExternalContact() {
    return ConfigReader.read(rawConfig, "user_is_external_contact_enabled_fp_config_slot", this, "", ApiCall.class);
  }

  @Slot(
      defaultValue = SlotDefaultValue.EMPTY,
      value = "user_is_add_friend_enabled_fp_config_slot",
      description = ""
  )
  public List<ApiCall> getAddFriend() {
    return ConfigReader.read(rawConfig, "user_is_add_friend_enabled_fp_config_slot", this, "", ApiCall.class);
  }

  @Slot(
      defaultValue = SlotDefaultValue.EMPTY,
      value = "user_personal_space_show_status_fp_config_slot",
      description = ""
  )
  public List<ApiCall> getPersonalSpaceStatus() {
    return ConfigReader.read(rawConfig, "user_personal_space_show_status_fp_config_slot", this, "", ApiCall.class);
  }

  @Slot(
      defaultValue = SlotDefaultValue.EMPTY,
      value = "user_show_moments_in_mine_fp_config_slot",
      description = ""
  )
  public List<ApiCall> getShowMomentsInMine() {
    return ConfigReader.read(rawConfig, "user_show_moments_in_mine_fp_config_slot", this, "", ApiCall.class);
  }

  @Slot(
      defaultValue = SlotDefaultValue.EMPTY,
      value = "user_enable_to_show_discovery_in_mine_fp_config_slot",
      description = ""
  )
  public List<ApiCall> getShowDiscoveryInMine() {
    return ConfigReader.read(rawConfig, "user_enable_to_show_discovery_in_mine_fp_config_slot", this, "", ApiCall.class);
  }

  @Slot(
      defaultValue = SlotDefaultValue.EMPTY,
      value = "user_profile_content_url_fp_config_slot",
      description = ""
  )
  public List<ApiCall> getProfileContentUrl() {
    return ConfigReader.read(rawConfig, "user_profile_content_url_fp_config_slot", this, "", ApiCall.class);
  }

  @Slot(
      defaultValue = SlotDefaultValue.EMPTY,
      value = "user_show_tab_more_setting_entry_fp_config_slot",
      description = ""
  )
  public List<ApiCall> getShowTabMoreSetting() {
    return ConfigReader.read(rawConfig, "user_show_tab_more_setting_entry_fp_config_slot", this, "", ApiCall.class);
  }

  @Slot(
      defaultValue = SlotDefaultValue.EMPTY,
      value = "user_show_feedback_entry_fp_config_slot",
      description = ""
  )
  public List<ApiCall> getShowFeedback() {
    return ConfigReader.read(rawConfig, "user_show_feedback_entry_fp_config_slot", this, "", ApiCall.class);
  }

  @Slot(
      defaultValue = SlotDefaultValue.EMPTY,
      value = "user_is_name_card_enabled_fp_config_slot",
      description = ""
  )
  public List<ApiCall> getNameCard() {
    return ConfigReader.read(rawConfig, "user_is_name_card_enabled_fp_config_slot", this, "", ApiCall.class);
  }

  @Slot(
      defaultValue = SlotDefaultValue.EMPTY,
      value = "user_enable_to_show_certification_tag_fp_config_slot",
      description = ""
  )
  public List<ApiCall> getCertificationTag() {
    return ConfigReader.read(rawConfig, "user_enable_to_show_certification_tag_fp_config_slot", this, "", ApiCall.class);
  }

  @Slot(
      defaultValue = SlotDefaultValue.EMPTY,
      value = "user_account_verify_is_bound_fp_config_slot",
      description = ""
  )
  public List<ApiCall> getAccountVerifyBound() {
    return ConfigReader.read(rawConfig, "user_account_verify_is_bound_fp_config_slot", this, "", ApiCall.class);
  }

  @Slot(
      defaultValue = SlotDefaultValue.EMPTY,
      value = "user_enable_switch_account_fp_config_slot",
      description = ""
  )
  public List<ApiCall> getSwitchAccount() {
    // A new slot follows the same pattern: a @Slot annotation with a unique key, and that same key
    // in the read call.
    return ConfigReader.read(rawConfig, "user_enable_switch_account_fp_config_slot", this, "", ApiCall.class);
  }

}
