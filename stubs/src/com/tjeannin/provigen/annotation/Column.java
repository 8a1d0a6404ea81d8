/*
 * Small replacement for ProviGen's @Column: marks a contract field whose value is a column name.
 */
package com.tjeannin.provigen.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    Type value();

    enum Type {
        INTEGER, TEXT
    }
}
