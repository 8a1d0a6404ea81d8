/*
 * Stand-in for Fotoapparat 2.x's completion callback.
 */
package io.fotoapparat.result;

public interface WhenDoneListener<T> {
    void whenDone(T result);
}
