/*
 * Stand-in for Fotoapparat 2.x's preview scale type.
 */
package io.fotoapparat.parameter;

public enum ScaleType {
    CenterCrop
}
