/*
 * Gives access to a ConferenceInfo, as JoinSuccessEvent does for the info it holds.
 */
package taurus;

public interface ConferenceInfoHolder {
    ConferenceInfo getInfo();
}
