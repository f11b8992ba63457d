package com.lornetro.qibladirection.models

/** One course row: its title and its icon drawable. */
class CourseItem(var title: String, var icon: Int)
