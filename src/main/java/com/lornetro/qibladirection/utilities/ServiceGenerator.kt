package com.lornetro.qibladirection.utilities

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ServiceGenerator {
    /** The web API's base URL; the system property qibla.web.url points it elsewhere (e.g. http://127.0.0.1:8080/). */
    val baseUrl: String
        get() = System.getProperty("qibla.web.url", "https://api.example/")

    fun <S> createService(serviceClass: Class<S>): S =
        Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create()).build()
            .create(serviceClass)
}
