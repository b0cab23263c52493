/*
 * Declares one callback, step, that receives a long time value.
 */
package com.bravatix.sv.appcommon.interfaces;

public interface StepListener {
    void step(long timeNs);
}
