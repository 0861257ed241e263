package app.user

/** Holds the signed-in user's Piano access token for this process (PianoService sets it after sign-in). */
class UserTokenStore private constructor() {
    @Volatile
    private var userToken: String? = null

    fun setUserToken(token: String?) {
        userToken = token
    }

    companion object {
        private val instance = UserTokenStore()

        fun getInstance(): UserTokenStore = instance
    }
}
