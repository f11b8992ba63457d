package com.lornetro.qibladirection.models

/** The signed-in user, posted at sign-in and kept in TinyDB. mode "0" = Facebook, "1" = Google. */
class SignInRequest {
    var user_id: Int = 0
    var user_login_id: String? = null
    var name: String? = null
    var email: String? = null
    var location: String? = null
    var mode: String? = null
    var module_id: Int = 0
}
