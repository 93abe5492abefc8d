/*
 * Handles an action and its arguments; BaseLogic implements it for its registered names.
 */
package com.renvivex.clvlib.observer;

import com.renvivex.clvlib.core.Action;

public interface ActionListener {
    void onHandleAction(Action action, Object... args);
}
