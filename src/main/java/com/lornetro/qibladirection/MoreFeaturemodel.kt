package com.lornetro.qibladirection

/** A tile of the feature grid: its name and icon drawable. */
class MoreFeaturemodel(var featureName: String, var featureIcon: Int)
