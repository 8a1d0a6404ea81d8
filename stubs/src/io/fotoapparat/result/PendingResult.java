/*
 * Stand-in for Fotoapparat 2.x's pending result: the stand-in camera's results are ready at once,
 * so callbacks run on the calling thread.
 */
package io.fotoapparat.result;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class PendingResult<T> {
    private final T result;

    PendingResult(T result) {
        this.result = result;
    }

    public void whenAvailable(Function1<? super T, Unit> callback) {
        callback.invoke(result);
    }

    public void whenDone(WhenDoneListener<T> listener) {
        listener.whenDone(result);
    }
}
