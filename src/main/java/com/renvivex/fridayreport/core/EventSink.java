/*
 * Receives each event, from the queue's consumer thread or directly from dispatch.
 */
package com.renvivex.fridayreport.core;

public interface EventSink {
    void accept(Object event);
}
