package com.lornetro.qibladirection.models

/** The sign-in answer: the server's user and the data of the module signed in to. */
class SignUpResponse {
    var response: User? = null
    var prayers: ArrayList<Prayer> = ArrayList()
    var quranTrackerList: ArrayList<QuranTrackerModel> = ArrayList()

    class User {
        var user_id: Int = 0
    }
}
