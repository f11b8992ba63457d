package com.lornetro.qibladirection.web.models

/** Answer to saving Salah tracker data; the app reads no field of it. */
class SalatResponse
