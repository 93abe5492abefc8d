/*
 * Receives a delivered action and its arguments, for a request or a registered listener.
 */
package com.renvivex.clvlib.observer;

import com.renvivex.clvlib.core.Action;

public interface ActionCallback {
    void callback(Action action, Object... args);
}
