package com.lornetro.qibladirection.models

/** A compass dial to pick: its name and its drawable. */
class CompassItem(var compassTitle: String, var compassIcon: Int)
