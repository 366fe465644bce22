/*
 * Page events a conference page handles: a request to show its running page (with where the
 * request came from) and the moment its page host is ready.
 */
package taurus;

public interface ConfPageEvents {

    void showRunningFragment(String from);

    void onPageHostReady();
}
