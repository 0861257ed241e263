/*
 * Declares two no-argument callbacks, one for opening and one for dismissal.
 */
package app.message;

public interface StateListener {

    void onOpened();

    void onDismissed();
}
