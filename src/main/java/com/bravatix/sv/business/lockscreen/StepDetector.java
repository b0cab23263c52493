/*
 * Callers feed samples in time order through updateAccel; the two ring buffers, the last step time
 * and the previous estimate are the detector's whole state. One instance should see one sensor
 * stream, and nothing here is synchronized.
 */
package com.bravatix.sv.business.lockscreen;

import com.bravatix.sv.appcommon.interfaces.StepListener;

/**
 * Counts steps from raw accelerometer samples. Gravity is estimated as the running mean of the
 * last samples; the acceleration along it, summed over a short window, is a vertical velocity
 * estimate, and each upward crossing of a threshold, at least 250 ms after the previous one, is a
 * step.
 */
public class StepDetector {

    private static final int ACCEL_RING_SIZE = 50;
    private static final int VEL_RING_SIZE = 10;
    private static final float STEP_THRESHOLD = 4f;
    private static final long STEP_DELAY_NS = 250000000L;

    private int accelRingCounter = 0;
    private final float[] accelRingX = new float[ACCEL_RING_SIZE];
    private final float[] accelRingY = new float[ACCEL_RING_SIZE];
    private final float[] accelRingZ = new float[ACCEL_RING_SIZE];
    private int velRingCounter = 0;
    private final float[] velRing = new float[VEL_RING_SIZE];
    private long lastStepTimeNs = 0;
    private float oldVelocityEstimate = 0;

    private StepListener listener;

    /**
     * Null stops the callbacks.
     */
    public void registerListener(StepListener listener) {
        this.listener = listener;
    }

    /**
     * One accelerometer sample (m/s^2) with its event time in ns.
     */
    public void updateAccel(long timeNs, float x, float y, float z) {
        float[] currentAccel = {x, y, z};

        // The counter is incremented before use, so the first sample lands in slot 1 and slot 0 is
        // filled only by the 50th.
        accelRingCounter++;
        accelRingX[accelRingCounter % ACCEL_RING_SIZE] = x;
        accelRingY[accelRingCounter % ACCEL_RING_SIZE] = y;
        accelRingZ[accelRingCounter % ACCEL_RING_SIZE] = z;

        // Unfilled slots are still zero, so dividing by the count filled so far keeps the early
        // mean right: after 3 samples their sum is divided by 3, not 50.
        int samples = Math.min(accelRingCounter, ACCEL_RING_SIZE);
        float[] worldZ = {
                SensorFilter.sum(accelRingX) / samples,
                SensorFilter.sum(accelRingY) / samples,
                SensorFilter.sum(accelRingZ) / samples
        };
        float gravity = SensorFilter.norm(worldZ);
        // The norm is taken before normalizing, so gravity keeps the mean's magnitude while worldZ
        // becomes a unit direction.
        worldZ = SensorFilter.normalize(worldZ);

        // Acceleration along gravity, with gravity itself removed.
        float currentZ = SensorFilter.dot(worldZ, currentAccel) - gravity;
        velRingCounter++;
        velRing[velRingCounter % VEL_RING_SIZE] = currentZ;

        // A sum of the last 10 values, not a mean, so STEP_THRESHOLD 4 is compared with that sum;
        // early on, empty slots count as zero.
        float velocityEstimate = SensorFilter.sum(velRing);

        // Counting only the upward crossing means a long stretch above the threshold is one step:
        // estimates 3, 5, 6 give a single step at the 5.
        if (velocityEstimate > STEP_THRESHOLD && oldVelocityEstimate <= STEP_THRESHOLD
                && (timeNs - lastStepTimeNs > STEP_DELAY_NS)) {
            if (listener != null) {
                listener.step(timeNs);
            }
            lastStepTimeNs = timeNs;
        }
        oldVelocityEstimate = velocityEstimate;
    }
}
