// Stand-in for Firebase JobDispatcher's RetryStrategy: how a job that asks to be retried is
// backed off. Only the default, exponential back-off, is used.
package com.firebase.jobdispatcher;

public final class RetryStrategy {
    public static final RetryStrategy DEFAULT_EXPONENTIAL = new RetryStrategy("exponential");

    private final String policy;

    private RetryStrategy(String policy) {
        this.policy = policy;
    }

    @Override
    public String toString() {
        return policy;
    }
}
