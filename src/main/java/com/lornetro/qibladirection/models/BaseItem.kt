package com.lornetro.qibladirection.models

import androidx.recyclerview.widget.RecyclerView

/** One row of the dashboard list: its view type and how it binds to its own view holder. */
abstract class BaseItem {
    abstract fun itemType(): Int
    abstract fun bind(holder: RecyclerView.ViewHolder, position: Int)
}
