/*
 * Logging contract with an error sink and a way to read the current log level.
 */
package app.measurement;

public interface Logger2 {
    void error(String str);

    int getLogLevel();

}
