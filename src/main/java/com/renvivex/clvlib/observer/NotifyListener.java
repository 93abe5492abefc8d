/*
 * Receives action notifications; fragments register through CoreManager to receive them.
 */
package com.renvivex.clvlib.observer;

import com.renvivex.clvlib.core.Action;

public interface NotifyListener {
    void onNotify(Action action, Object... args);
}
