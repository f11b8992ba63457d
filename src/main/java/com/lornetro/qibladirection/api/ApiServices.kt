package com.lornetro.qibladirection.api

/** Retrofit service of DataRepository; it makes no web calls through it yet. */
interface ApiServices
