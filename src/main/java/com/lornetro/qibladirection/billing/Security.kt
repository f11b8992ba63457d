package com.lornetro.qibladirection.billing

import android.text.TextUtils
import android.util.Base64
import android.util.Log
import java.security.KeyFactory
import java.security.PublicKey
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

/**
 * Checks that a purchase's JSON was signed by Google Play with the app's licence key.
 */
object Security {
    private const val TAG = "IABUtil/Security"

    /** Placeholder for the Play Console licence key (not a real key: no purchase verifies). */
    const val BASE_64_ENCODED_PUBLIC_KEY = "PLACEHOLDER_PLAY_CONSOLE_LICENSE_KEY"

    fun verifyPurchaseKey(base64PublicKey: String, signedData: String, signature: String): Boolean {
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            Log.w(TAG, "Purchase verification failed: missing data.")
            return false
        }
        return try {
            val key: PublicKey = KeyFactory.getInstance("RSA")
                .generatePublic(X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)))
            Signature.getInstance("SHA1withRSA").run {
                initVerify(key)
                update(signedData.toByteArray())
                verify(Base64.decode(signature, Base64.DEFAULT))
            }
        } catch (e: Exception) {
            Log.w(TAG, "Purchase verification failed: ${e.message}")
            false
        }
    }
}
