/*
 * Receives today's positive step count whenever StepService recomputes it.
 */
package com.welbenor;

public interface StepCallback {
    void step(int step);
}
