/*
 * Gives each app text by key: a StringKey constant holds the built-in text, and
 * StringResolver.resolve looks the constant's name up in AppConfig.strings, falling back to that
 * text. The top-level resolve, stringResolve and localizedString functions and the r property all
 * delegate to StringResolver.resolve, so they return the same text for a key. Because the lookup
 * uses name, renaming a constant changes which config entry it reads, and an entry made for the
 * old name is no longer used.
 */
package app.settings

/**
 * The app's texts. Each can be replaced from the remote config map "stringsA" (AppConfig.strings),
 * keyed by the constant's name; the text given here is used when the map lacks the key.
 */
enum class StringKey(val defaultValue: String) {
    /**
     * LoadError in ViewStateHandler shows this text when a load fails.
     */
    ERROR("Something went wrong. Please try again."),
    LOADING_STORY("Loading story…"),
    LOADING_FULL_STORY("Loading the full story…"),
    LOADING_STORY_ERROR("This story could not be loaded."),
    LOADING_MORE_STORIES("Loading more stories…"),
    OPINION("Opinion"),
    EXCLUSIVE("Exclusive"),
    READ_IT_HERO("Read it"),
    READ_IT_EXTERNAL("Read it at"),
    SHARE_BUTTON("Share"),
    RECIRC_HEADER_TDB("More stories"),
    RECIRC_HEADER_OBSESSED("More from Obsessed"),
    NAV_BAR_LOGIN("Log in"),
    NAV_BAR_LOGOUT("Log out"),
    NAV_BAR_SUBSCRIBE("Subscribe"),
    NAV_BAR_REGISTER("Register"),
    LOGOUT_ALERT_TITLE("Log out"),
    LOGOUT_ALERT_MESSAGE("Are you sure you want to log out?"),
    LOGOUT_ALERT_CONFIRM("Log out"),
    LOGOUT_ALERT_CANCEL("Cancel"),
    IAP_LOADING_PRODUCTS("Loading offers…"),
    IAP_NO_PRODUCTS("No offers are available right now."),
    IAP_FOOTER_LABEL("Already a member?"),
    IAP_CONTINUE_READING("Continue reading"),
    IAP_RESTORE("Restore purchases"),
    ONBOARD_WELCOME_TITLE("Welcome back"),
    ONBOARD_WELCOME_TITLE_NEW("Welcome"),
    ONBOARD_WELCOME_MESSAGE("Become a member for unlimited stories."),
    ONBOARD_WELCOME_MESSAGE_MEMBER("Thanks for being a member. Enjoy every story."),
    ONBOARD_WELCOME_MESSAGE_REGISTERED("Thanks for registering. Become a member for unlimited stories."),
    ONBOARD_WELCOME_MESSAGE_INCOMPLETE("Finish your registration to keep reading."),
    ONBOARD_WELCOME_PRIMARY("Become a member"),
    ONBOARD_WELCOME_PRIMARY_MEMBER("Start reading"),
    ONBOARD_WELCOME_PRIMARY_INCOMPLETE("Finish registration"),
    ONBOARD_WELCOME_SECONDARY("Log in"),
    ONBOARD_WELCOME_CANCEL("Not now"),
    ONBOARD_WELCOME_CANCEL_REGISTERED("Continue"),
    // Image URLs: empty means no remote image (the placeholder shows).
    ONBOARD_WELCOME_IMAGE_LIGHT(""),
    ONBOARD_WELCOME_IMAGE_DARK(""),
    ONBOARD_REGISTER_TITLE("Create a free account"),
    ONBOARD_REGISTER_MESSAGE("Register to save your place and read more."),
    ONBOARD_REGISTER_CONFIRM("Register"),
    ONBOARD_REGISTER_CANCEL("Not now"),
    PN_EXPLAINER_TITLE("Stay in the know"),
    PN_EXPLAINER_MESSAGE("Turn on notifications to get the biggest stories first."),
    PN_EXPLAINER_CONFIRM("Turn on notifications"),
    PN_EXPLAINER_CANCEL("Not now"),
    PN_TO_SETTINGS_ALERT_TITLE("Notifications are off"),
    PN_TO_SETTINGS_ALERT_MESSAGE("Turn on notifications for this app in Settings."),
    PN_TO_SETTINGS_ALERT_CONFIRM("Settings"),
    PN_TO_SETTINGS_ALERT_CANCEL("Not now"),
    PN_CONFIRM_OPT_OUT_TITLE("Turn off notifications?"),
    PN_CONFIRM_OPT_OUT_MESSAGE("You will stop getting breaking news alerts."),
    PN_CONFIRM_OPT_OUT_CONFIRM("Turn off"),
    PN_CONFIRM_OPT_OUT_CANCEL("Cancel"),
}

/**
 * Reads AppConfig.strings on every call with nothing cached, so a config applied later is seen by
 * the next resolve.
 */
object StringResolver {
    /**
     * Only a missing key falls back to the default: with strings = {"ERROR": "Oops"}, ERROR gives
     * "Oops" and LOADING_STORY gives "Loading story…". A key mapped to an empty string gives that
     * empty string, not the default.
     */
    fun resolve(rawValue: StringKey): String = AppConfig.strings[rawValue.name] ?: rawValue.defaultValue
}

/**
 * These three functions and the r property below are other names for StringResolver.resolve, with
 * the same result.
 */
fun resolve(key: StringKey): String = StringResolver.resolve(key)

fun stringResolve(key: StringKey): String = StringResolver.resolve(key)

fun localizedString(key: StringKey): String = StringResolver.resolve(key)

val StringKey.r: String get() = StringResolver.resolve(this)
