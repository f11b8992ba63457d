/*
 * Builds the app's REST clients lazily, so nothing is created until the first access to loginApi
 * or signinApi. Each API property creates a RestApi proxy from its own Retrofit instance. Both
 * instances read ServiceGenerator.baseUrl, parse responses with Gson and use an OkHttp client
 * whose logging interceptor is off. Kotlin's default lazy is synchronized, so concurrent first
 * calls still build a single instance.
 */
package com.ixladex.retrofitmvvm.network

import com.lornetro.qibladirection.web.network.RestApi
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitInstance {
    companion object {

//        To call login Api
        internal val retrofitLogin by lazy {
            val interceptor=HttpLoggingInterceptor()
            // NONE keeps request and response headers and bodies out of the log.
            interceptor.level=HttpLoggingInterceptor.Level.NONE

            val client=OkHttpClient.Builder().addInterceptor(interceptor).build()

            // baseUrl is read once, when this block first runs, and Retrofit rejects a base URL
            // whose path does not end in a slash.
            Retrofit.Builder().baseUrl(com.lornetro.qibladirection.utilities.ServiceGenerator.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build()
        }
//          To call Sign In Api
        internal val retrofitSignIn by lazy {
            val interceptor=HttpLoggingInterceptor()
            interceptor.level=HttpLoggingInterceptor.Level.NONE

            val client=OkHttpClient.Builder().addInterceptor(interceptor).build()

            Retrofit.Builder().baseUrl(com.lornetro.qibladirection.utilities.ServiceGenerator.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build()
        }

        //for login api
        val loginApi by lazy {
            // Reading this property first builds retrofitLogin if it does not exist yet.
            retrofitLogin.create(RestApi::class.java)
        }

        //for signin api
        val signinApi by lazy {
            retrofitSignIn.create(RestApi::class.java)
        }
    }
}
