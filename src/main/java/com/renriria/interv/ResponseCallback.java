/*
 * Single-method callback that receives a fetch's raw response string. The value may be null, both
 * when the request returns nothing and when PollResultHandler notifies the listener.
 */
package com.renriria.interv;

public interface ResponseCallback {
    public abstract void onResult(String result);
}
