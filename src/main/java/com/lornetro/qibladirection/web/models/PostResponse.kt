package com.lornetro.qibladirection.web.models

/** Answer to posting a prayer request; the app reads no field of it. */
class PostResponse
