/*
 * Hears whether a group like the one about to be created already exists (IMInterface.checkCreateSimilarGroupExist).
 */
package taurus;

public interface SimilarGroupCheckListener {
}
