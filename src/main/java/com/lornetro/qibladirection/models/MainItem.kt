package com.lornetro.qibladirection.models

/** A dashboard entry: its data and the MainAdapter type code that shows it. */
class MainItem(var item: Any, var type: Int)
