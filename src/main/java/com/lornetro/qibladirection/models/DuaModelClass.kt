package com.lornetro.qibladirection.models

/** A dua row as listed by category; the categories screen keeps one per categories_name. */
class DuaModelClass(var categories_name: String)
