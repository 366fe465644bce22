/*
 * Base model for a virtual-background card, holding its type, display name, label and a selected
 * flag. The type can only be read after construction. Selected, name and label are public fields
 * that callers may change directly.
 */
package taurus;

import com.alibaba.android.teleconf.mozi.v3.video.vbackground.model.TeleVBCardType;

public abstract class VirtualBackgroundCard {
  protected TeleVBCardType cardType;
  public boolean selected;
  public String name;
  /**
   * Starts as an empty string, so getLabel returns empty rather than null until a caller assigns
   * the field.
   */
  public String label = "";

  public VirtualBackgroundCard(TeleVBCardType cardType, boolean selected, String name) {
    this.cardType = cardType;
    this.selected = selected;
    this.name = name;
  }

  public TeleVBCardType getCardType() {
    return this.cardType;
  }

  public String getName() {
    return this.name;
  }

  public boolean isSelected() {
    return this.selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public String getLabel() {
    return this.label;
  }
}
