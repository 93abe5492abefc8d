/*
 * Keeps a link alive by sending an empty command 0 packet every second on one timer, while a
 * second timer checks every five seconds whether markReceived was called since its previous check.
 * The isStart flag ensures only one pair of timers runs: start creates both, and stop cancels both
 * and drops the listener. When a five-second window passes with no mark, the TimeoutListener is
 * notified and the reporter stops itself, so start must be called again to resume.
 */
package com.evrebex.maxhub.mobile.protocol.heartbeat;

import android.util.Log;

import com.evrebex.maxhub.mobile.protocol.ClientManager;
import com.evrebex.maxhub.mobile.protocol.command.PacketFactory;
import com.evrebex.maxhub.mobile.protocol.transport.Request;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class StatusReporter {
    private static volatile StatusReporter instance;

    /**
     * Set by markReceived and cleared by each timeout check, so one mark covers one five-second
     * window.
     */
    private AtomicBoolean mReceived = new AtomicBoolean();
    private Timer mTimer,mTimeOutTimer;
    private boolean isStart = false;
    private TimeoutListener mListener;

    private StatusReporter() {}

    public static StatusReporter getInstance() {
        if (instance == null) {
            synchronized (StatusReporter.class) {
                if (instance == null) {
                    instance = new StatusReporter();
                }
            }
        }
        return instance;
    }

    public synchronized void start(){
        Log.i("Heartbeat", "heartbeat start");
        if(!isStart) {
            isStart = true;
            scheduleHeartbeat();
            scheduleTimeout();
        }
    }

    public synchronized void stop(){
        Log.i("Heartbeat", "heartbeat stop");
        if(isStart) {
            mTimer.cancel();
            mTimeOutTimer.cancel();
            mListener = null;
            isStart = false;
        }
    }
    public void setListener(TimeoutListener listener) {
        // Only the first listener since construction or the last stop is kept; later calls are
        // ignored until stop clears it.
        if(mListener == null) {
            mListener = listener;
        }
    }

    public void markReceived() {
        mReceived.set(true);
    }

    private void scheduleHeartbeat() {
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Request request = PacketFactory.buildEmptyCommand((byte) 0, (byte) 0);
                ClientManager.getInstance().getCommandService().sendCommand(request);
            }
        }, 0, 1000L);
    }

    private void scheduleTimeout() {
        mTimeOutTimer = new Timer();
        mTimeOutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // getAndSet reads and resets the mark in one step: a reply at second 3 satisfies
                // the check at second 5, but the check at second 10 needs a fresh one.
                if (mReceived.getAndSet(false)) {
                    return;
                }
                Log.i("Heartbeat", "receive heartbeat time out");
                TimeoutListener listener = mListener; // stop on another thread may clear it
                if(listener != null) {
                    Log.i("Heartbeat", "receive heartbeat time out");
                    listener.onTimeout();
                }
                stop();
            }
        }, 5000L, 5000L);
    }

    public interface TimeoutListener {
        void onTimeout();
    }
}
