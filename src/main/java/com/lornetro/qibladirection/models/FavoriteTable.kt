package com.lornetro.qibladirection.models

/** Payload of a favourite/history row; the row binds nothing from it. */
class FavoriteTable
