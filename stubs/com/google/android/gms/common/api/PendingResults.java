// Stand-in for the Google Play services API client (not served): pending results that are done at once.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public final class PendingResults {

    private PendingResults() {
    }

    public static <R extends Result> OptionalPendingResult<R> immediatePendingResult(final R result) {
        return new OptionalPendingResult<R>() {
            @Override
            public boolean isDone() {
                return true;
            }

            @Override
            public R get() {
                return result;
            }

            @Override
            public void setResultCallback(final ResultCallback<? super R> callback) {
                new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
            }
        };
    }
}
