/*
 * An avatar as the avatar preview shows it after a change: the media id of the image (empty for the
 * default avatar drawn from the user's name).
 */
package taurus;

public class AvatarInfo {
    public String mediaId;
}
