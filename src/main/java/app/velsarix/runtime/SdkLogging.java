/*
 * Shared static logger, tagged PushSDK, for the SDK runtime classes.
 */
package app.velsarix.runtime;

public abstract class SdkLogging {
    public static final Logger2 logger = new Logger2("PushSDK");
}
