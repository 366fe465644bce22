/*
 * Translates voice messages; IMInterface.getVoiceTranlator builds one.
 */
package taurus;

public class VoiceTranslator {
}
