/*
 * The plug-in type that the registry (ServiceRegistry3) keeps under the key "tLogDTMeetingImpl":
 * the uploader of the meeting's TLog. No code in the tree calls a member of it yet, so it
 * declares none; RawConfigHolder16 is the form the registry builds.
 */
package taurus;

public class MeetingLogUploader {
}
