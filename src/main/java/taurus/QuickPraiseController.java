/*
 * Drives the quick praise and dislike bar; IMInterface.buildQuickPraiseController builds one.
 */
package taurus;

public class QuickPraiseController {
}
