/*
 * Buffers events on an unbounded LinkedBlockingQueue and hands them to an EventSink from one
 * background thread, so callers of enqueue return without waiting on the sink. The constructor
 * starts the consumer at once; it blocks on take and passes events to the sink in enqueue order.
 * dispatch skips the queue and calls the sink on the caller's thread, so a dispatched event can
 * reach the sink ahead of events still queued.
 */
package com.renvivex.fridayreport.core;

import com.renvivex.fridayreport.util.Logger;
import com.renvivex.fridayreport.core.event.JsonSerializable;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;

public class EventQueue {
    private Future consumerFuture;
    private LinkedBlockingQueue queue;
    private Consumer consumer;
    private EventSink sink;
    private ExecutorService executor;

    public EventQueue(EventSink sink) {
        queue = new LinkedBlockingQueue();
        this.sink = sink;
        consumer = new EventQueue.Consumer(queue, sink);
        executor = Executors.newSingleThreadExecutor();
        consumerFuture = executor.submit(consumer);
    }

    public void enqueue(Object event) {
        // offer never blocks; if it returns false the event is dropped after the log line.
        if (!queue.offer(event)) {
            Logger.debug("record error");
        }
    }

    // Hands the message to the sink directly, bypassing the queue.
    public void dispatch(JsonSerializable message) {
        sink.accept(message);
    }

    class Consumer implements Runnable {
        private BlockingQueue recordingQueue;
        private EventSink sink;

        Consumer(BlockingQueue queue, EventSink eventSink) {
            this.recordingQueue = queue;
            this.sink = eventSink;
        }

        @Override
        public void run() {
            boolean exception = false;

            do {
                try {
                    deliver(this.recordingQueue.take());
                } catch (InterruptedException e) {
                    Logger.error("CustomerRunnable take", e);
                    exception = true;
                    // Restores the interrupt flag that take cleared, and the flag set above ends
                    // the loop, stopping the consumer's work.
                    Thread.currentThread().interrupt();
                }
            } while (!exception);
        }

        private void deliver(Object recording) {
            this.sink.accept(recording);
        }
    }
}
