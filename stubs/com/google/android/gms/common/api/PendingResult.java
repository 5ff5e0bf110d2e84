// Stand-in for the Google Play services API client (not served): a result that may come later.
package com.google.android.gms.common.api;

public abstract class PendingResult<R extends Result> {

    /** The callback is posted to the main looper once the result is there. */
    public abstract void setResultCallback(ResultCallback<? super R> callback);
}
