package com.lornetro.qibladirection.models

/** A Quran topic and the number of its verses. */
class TopicList(var id: Int, var topicName: String, var versesCount: Int)
