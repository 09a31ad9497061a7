/*
 * Single-method callback through which a caller asks its implementer to refresh.
 */
package com.miledex.sixteenhourhome.listener;

public interface RefreshListener {
    void refresh();
}
