/*
 * Small replacement for ProviGen's base contract: every contract's table has this key column.
 */
package com.tjeannin.provigen;

public interface ProviGenBaseContract {
    String _ID = "_id";
}
