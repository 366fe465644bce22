/*
 * Fluent holder for search query settings. Each with-method stores one value and returns the same
 * instance, so calls can be chained from create(), and the getters read the values back. Nothing
 * is validated or copied, and unset fields keep Java defaults (0, null, false).
 */
package taurus;

import java.util.List;

public class SearchQueryBuilder {
    private int position;
    private int size;
    private String keyword;
    private String hint;
    private String tag;
    private String label;
    private String subTitle;
    private List<String> items;

    /**
     * Stays false until withEnabled(true) is called.
     */
    private boolean enabled;

    public int getPosition() {
        return position;
    }

    public SearchQueryBuilder withPosition(int position) {
        this.position = position;
        return this;
    }

    public int getSize() {
        return size;
    }

    public SearchQueryBuilder withSize(int size) {
        this.size = size;
        return this;
    }

    public String getKeyword() {
        return keyword;
    }

    public SearchQueryBuilder withKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public SearchQueryBuilder withSubTitle(String subTitle) {
        this.subTitle = subTitle;
        return this;
    }

    public List<String> getItems() {
        return items;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through getItems().
     */
    public SearchQueryBuilder withItems(List<String> items) {
        this.items = items;
        return this;
    }

    public String getTag() {
        return tag;
    }

    public SearchQueryBuilder withTag(String tag) {
        this.tag = tag;
        return this;
    }

    public String getHint() {
        return hint;
    }

    public SearchQueryBuilder withHint(String hint) {
        this.hint = hint;
        return this;
    }

    public String getLabel() {
        return label;
    }

    public SearchQueryBuilder withLabel(String label) {
        this.label = label;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public SearchQueryBuilder withEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    /**
     * Each call returns a new, independent builder with every field at its default.
     */
    public static SearchQueryBuilder create() {
        return new SearchQueryBuilder();
    }

}
