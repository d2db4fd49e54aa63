// Stand-in for Firebase JobDispatcher's RetryStrategy: how a job that asks to be retried is
// backed off. Only the default, exponential back-off, is used; nothing here reads it.
package com.firebase.jobdispatcher;

public final class RetryStrategy {
    public static final RetryStrategy DEFAULT_EXPONENTIAL = new RetryStrategy();

    private RetryStrategy() {
    }
}
