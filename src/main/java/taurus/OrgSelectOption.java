/*
 * Holds the display data for one organization option, namely name, description, icon URL or
 * resource, org id and text color. The fields are private with getters only and can be set only
 * through the nested Builder.
 */
package taurus;

public class OrgSelectOption {
  public static final int TYPE_SINGLE = 1;
  public static final int TYPE_MULTI = 2;
  public static final int STYLE_SINGLE = 1;
  public static final int STYLE_MULTI = 2;
  private String name;
  private String description;
  private String icon;
  private int iconRes;
  private long orgId;
  private int textColor;

  /**
   * The private constructor forces every instance to be created through Builder.
   */
  private OrgSelectOption() {
  }

  public String getName() {
    return this.name;
  }

  public String getDescription() {
    return this.description;
  }

  public long getOrgId() {
    return this.orgId;
  }

  public String getIcon() {
    return this.icon;
  }

  public int getIconRes() {
    return this.iconRes;
  }

  public int getTextColor() {
    return this.textColor;
  }

  public static class Builder {
    /**
     * The option is created when the Builder is made, and build returns that same instance, so
     * setter calls after build change options already handed out. Fields left unset keep their
     * defaults: null strings and 0 for the id, color and resource.
     */
    private OrgSelectOption option;

    public Builder() {
      this.option = new OrgSelectOption();
    }

    public OrgSelectOption.Builder setName(String name) {
      this.option.name = name;
      return this;
    }

    public OrgSelectOption.Builder setDescription(String desc) {
      this.option.description = desc;
      return this;
    }

    public OrgSelectOption.Builder setOrgId(long orgId) {
      this.option.orgId = orgId;
      return this;
    }

    public OrgSelectOption.Builder setIcon(String icon) {
      this.option.icon = icon;
      return this;
    }

    public OrgSelectOption.Builder setIconRes(int iconRes) {
      this.option.iconRes = iconRes;
      return this;
    }

    public OrgSelectOption.Builder setTextColor(int color) {
      this.option.textColor = color;
      return this;
    }

    public OrgSelectOption build() {
      return this.option;
    }
  }
}
