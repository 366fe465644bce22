/*
 * Lists the pages that a global watermark applies to, one boxed Integer per page: contact list and
 * detail, selection component, chat, document preview, meeting detail, secret chat and two H5 page
 * groups. WaterRuleAndroid holds one instance as its effectPage. Each field is independent and
 * stays null until set, so a null check distinguishes a page that was never given a value from one
 * set explicitly.
 */
package com.jaltatix.emm.stategy.entity.watermark;

/**
 * 全局水印_规则内容_对哪些页面生效
 */
public class EffectPage {

  private Integer contactList;
  private Integer contactDetail;
  private Integer selectionComponent;
  private Integer chat;
  private Integer docPreview;
  private Integer meetingDetail;
  private Integer secretChat;
  /**
   * h5PageBasic and h5PageOther are separate flags, and nothing here derives one from the other.
   */
  private Integer h5PageBasic;
  private Integer h5PageOther;




  /**
   * The getters and setters follow alphabetical order, not field order, while toString keeps field
   * order.
   */
  public Integer getChat() {
    return chat;
  }

  public Integer getContactDetail() {
    return contactDetail;
  }

  public Integer getContactList() {
    return contactList;
  }

  public Integer getDocPreview() {
    return docPreview;
  }

  public Integer getH5PageBasic() {
    return h5PageBasic;
  }

  public Integer getH5PageOther() {
    return h5PageOther;
  }

  public Integer getMeetingDetail() {
    return meetingDetail;
  }

  public Integer getSecretChat() {
    return secretChat;
  }

  public Integer getSelectionComponent() {
    return selectionComponent;
  }

  public void setChat(Integer chat) {
    this.chat = chat;
  }

  public void setContactDetail(Integer contactDetail) {
    this.contactDetail = contactDetail;
  }

  public void setContactList(Integer contactList) {
    this.contactList = contactList;
  }

  public void setDocPreview(Integer docPreview) {
    this.docPreview = docPreview;
  }

  public void setH5PageBasic(Integer h5PageBasic) {
    this.h5PageBasic = h5PageBasic;
  }

  public void setH5PageOther(Integer h5PageOther) {
    this.h5PageOther = h5PageOther;
  }

  public void setMeetingDetail(Integer meetingDetail) {
    this.meetingDetail = meetingDetail;
  }

  public void setSecretChat(Integer secretChat) {
    this.secretChat = secretChat;
  }

  public void setSelectionComponent(Integer selectionComponent) {
    this.selectionComponent = selectionComponent;
  }

  @Override
  public String toString() {
    // Prints all nine fields in declaration order, so a newly added field must also be added here
    // before it shows up in logged output.
    return "EffectPage{" +
            "contactList=" + contactList +
            ", contactDetail=" + contactDetail +
            ", selectionComponent=" + selectionComponent +
            ", chat=" + chat +
            ", docPreview=" + docPreview +
            ", meetingDetail=" + meetingDetail +
            ", secretChat=" + secretChat +
            ", h5PageBasic=" + h5PageBasic +
            ", h5PageOther=" + h5PageOther +
            '}';
  }
}
