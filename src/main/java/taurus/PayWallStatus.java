/*
 * Holds the four subscription state keys and two plain models: TagModel for the small label with
 * an optional state badge, and PopModel for the popover texts and links. The state strings key the
 * config's maps and appear in tracking event names, so renaming one changes both the lookups and
 * the reported names. Both models expose public fields, plus setters that return this for
 * chaining.
 */
package taurus;

public class PayWallStatus {
    /**
     * 状态说明：
     * Purchased：专业版使用中
     * Expiring：专业版即将到期
     * Expired：专业版已过期
     * None：默认展示内容
     */
    public static final String STATE_NONE = "None";
    public static final String STATE_PURCHASED = "Purchased";
    public static final String STATE_EXPIRING = "Expiring";
    public static final String STATE_EXPIRED = "Expired";

  /**
   * Title, content and button label come from the three-argument constructor. actionLink and
   * allRightsLink stay null until set, and an empty allRightsLink means no clickable all-rights
   * text.
   */
  public static class PopModel {
        public String popoverTitle;
        public String popoverContent;
        public String actionName;
        public String actionLink;
        public String allRightsLink;

        public PopModel() {

        }

        public PopModel(String popoverTitle, String popoverContent, String actionName) {
            this.popoverTitle = popoverTitle;
            this.popoverContent = popoverContent;
            this.actionName = actionName;
        }

        /**
         * Returns this so calls chain, for example new
         * PopModel().setPopoverTitle(t).setActionLink(l).
         */
        public PopModel setPopoverTitle(String popoverTitle) {
            this.popoverTitle = popoverTitle;
            return this;
        }

        public PopModel setPopoverContent(String popoverContent) {
            this.popoverContent = popoverContent;
            return this;
        }

        public PopModel setActionName(String actionName) {
            this.actionName = actionName;
            return this;
        }

        public PopModel setActionLink(String actionLink) {
            this.actionLink = actionLink;
            return this;
        }

        public PopModel setAllRightsLink(String allRightsLink) {
            this.allRightsLink = allRightsLink;
            return this;
        }

        @Override
        public String toString() {
            return "PopModel{" +
                    "popoverTitle='" + popoverTitle + '\'' +
                    ", popoverContent='" + popoverContent + '\'' +
                    ", actionName='" + actionName + '\'' +
                    ", actionLink='" + actionLink + '\'' +
                    ", allRightsLink='" + allRightsLink + '\'' +
                    '}';
        }
    }

    public static class TagModel {
        public String status;
        public String text;
        public String state;
        /**
         * Drawable resource id for the badge background. The config uses 0 for the Purchased tag,
         * whose badge is hidden.
         */
        public int stateBackground;

        public TagModel(String status, String text, String state, int stateBackground) {
            this.status = status;
            this.text = text;
            this.state = state;
            this.stateBackground = stateBackground;
        }

        public TagModel setText(String text) {
            this.text = text;
            return this;
        }

        public TagModel setState(String state) {
            this.state = state;
            return this;
        }

        public TagModel setStateBackground(int stateBackground) {
            this.stateBackground = stateBackground;
            return this;
        }

        /**
         * Omits stateBackground, so two tags that differ only in badge background log identically.
         */
        @Override
        public String toString() {
            return "TagModel{" +
                    "status='" + status + '\'' +
                    ", text='" + text + '\'' +
                    ", state='" + state + '\'' +
                    '}';
        }
    }

}
