/*
 * A deprecated Serializable holder for three step-setting integers, nextStep, nextStepSum and
 * walkingCountManbo, all starting at zero and reached only through getters and setters.
 */
package com.bravatix.sv.appcommon.dt;

import java.io.Serializable;

@Deprecated
public class StepSettingInfoDT implements Serializable {

    private int nextStep;
    private int nextStepSum;
    private int walkingCountManbo;

    public int getWalkingCountManbo() {
        return walkingCountManbo;
    }

    public void setWalkingCountManbo(int walkingCountManbo) {
        this.walkingCountManbo = walkingCountManbo;
    }

    public int getNextStep() {
        return nextStep;
    }

    public void setNextStep(int nextStep) {
        this.nextStep = nextStep;
    }

    public int getNextStepSum() {
        return nextStepSum;
    }

    public void setNextStepSum(int nextStepSum) {
        this.nextStepSum = nextStepSum;
    }
}
