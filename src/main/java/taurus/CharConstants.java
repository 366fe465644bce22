/*
 * Shared character constants; as interface fields they are implicitly public, static and final.
 */
package taurus;

public interface CharConstants {
    char singleQuote = '\'';
    char doubleQuote = '\"';
    char newline = '\n';
    char comma = ',';
    char equalsChar = '=';
    char degreeSign = '\u00B0';
    char slash = '/';
    char charY = 'y';
    char charN = 'n';
    char questionChar = '?';
    char ampersandChar = '&';
    char underscore = '_';
}
