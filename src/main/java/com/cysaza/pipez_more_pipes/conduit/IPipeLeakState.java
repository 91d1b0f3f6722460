package com.cysaza.pipez_more_pipes.conduit;

// Exposes a pipe's leak state and the time the leak started.
public interface IPipeLeakState {
    boolean isPipeLeaking();

    /**
     * Game time at which the current leak began, as set through setPipeLeakSince.
     */
    long getPipeLeakSince();

    void setPipeLeakSince(long gameTime);
}
