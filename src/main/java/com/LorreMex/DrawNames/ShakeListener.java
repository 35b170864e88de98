package com.LorreMex.DrawNames;

/**
 * Implemented by whatever is passed to ShakeDetector.start; called once for each detected shake.
 */
public interface ShakeListener {
    /*
    * Called when shaking is detected
    */

    void onShake();
}
