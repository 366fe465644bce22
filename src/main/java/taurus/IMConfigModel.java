/*
 * Configuration of one IM module instance. IMInterface starts with a fresh model and replaces it
 * through initConfigModel; no settings are read from it yet.
 */
package taurus;

public class IMConfigModel {
}
