package com.lornetro.qibladirection.callbacklistener

import com.fenlatec.listeners.RotationUpdateDelegate

/** The rotation callback of the compass: onRotationUpdate(FloatArray) of RotationUpdateDelegate. */
interface RotationUpdateListener : RotationUpdateDelegate
