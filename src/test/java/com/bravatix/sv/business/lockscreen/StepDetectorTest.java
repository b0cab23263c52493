/*
 * Plain JUnit checks with no Robolectric runner: StepDetector fed a synthetic accelerometer
 * signal, and SpecialCharChecker on sample names.
 */
package com.bravatix.sv.business.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidbase.text.SpecialCharChecker;

import org.junit.Test;

public class StepDetectorTest {

    /**
     * Counts listener calls for the current walk; walk resets it to 0 before each run.
     */
    private int steps;

    /**
     * Uses a fresh detector for each run. It feeds seconds × 50 samples with constant x and y, and
     * z equal to 9.81 plus a sine of the given amplitude at the step rate. Timestamps are in
     * nanoseconds.
     */
    private int walk(double stepsPerSecond, double amplitude, int seconds) {
        StepDetector detector = new StepDetector();
        steps = 0;
        detector.registerListener(timeNs -> steps++);
        for (int i = 0; i < seconds * 50; i++) { // 50 Hz accelerometer
            double t = i / 50.0;
            float bounce = (float) (amplitude * Math.sin(2 * Math.PI * stepsPerSecond * t));
            detector.updateAccel((long) (t * 1e9), 0.3f, 0.5f, 9.81f + bounce);
        }
        return steps;
    }

    @Test
    public void countsStepsOfAWalkAndNoneWhenStill() {
        int walked = walk(2, 6, 10);
        // 2 steps per second for 10 s makes 20 swings. The test accepts anything from 17 to 21.
        assertTrue("counted " + walked, walked >= 17 && walked <= 21);
        // Amplitude 0 keeps z at a constant 9.81, which must count no steps.
        assertEquals(0, walk(2, 0, 10));
    }

    @Test
    public void namesWithSymbolsAreRejectedButLettersOfAnyScriptPass() {
        // has is true for names containing ! or _, and false for a mix of Hangul, Latin letters
        // and digits.
        assertTrue(SpecialCharChecker.has("tom!"));
        assertTrue(SpecialCharChecker.has("a_b"));
        assertTrue(!SpecialCharChecker.has("홍길동Tom7"));
    }
}
