/*
 * The plug-in the session list asks for the loader of a tab ("chat_session_customTabListLoader"):
 * a tab that a custom loader fills gets it, the others (null) keep the session list's own loader.
 */
package taurus;

public interface TabListPlugin {

    TabListLoader selectTabLoader(int tabType);
}
