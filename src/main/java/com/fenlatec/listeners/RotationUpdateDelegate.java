/*
 * Declares a single callback that receives an array of rotation values.
 */
package com.fenlatec.listeners;

public interface RotationUpdateDelegate {

    void onRotationUpdate(float[] rotationValues);
}
