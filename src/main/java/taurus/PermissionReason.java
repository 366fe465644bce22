/*
 * Immutable holder for a permission's reason title and description, together with the permission
 * name.
 */
package taurus;

public class PermissionReason {
    private String title;
    private String description;
    private String permission;

    public PermissionReason(String title, String description,String permission) {
        this.title = title;
        this.description = description;
        this.permission = permission;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPermission() {
        return permission;
    }

    /**
     * Equality uses title and description only, not permission, so READ and WRITE external
     * storage, which share their texts, compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PermissionReason that = (PermissionReason) o;

        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        return description != null ? description.equals(that.description) : that.description == null;

    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, counting null as 0.
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + (description != null ? description.hashCode() : 0);
        return result;
    }
}
