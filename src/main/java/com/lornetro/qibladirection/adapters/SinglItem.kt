package com.lornetro.qibladirection.adapters

/** A row of SingleOptionAdapter. */
class SinglItem(var title: String)
