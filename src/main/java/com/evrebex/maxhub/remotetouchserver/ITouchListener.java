/*
 * Callback contract for a remote touch server: start and stop, per-pointer down, move and up
 * events with coordinates, and error codes.
 */
package com.evrebex.maxhub.remotetouchserver;

public interface ITouchListener {
    void onStart();

    void onStop();

    void onTouchDown(int id, int x, int y);

    void onTouchMove(int id, int x, int y);

    void onTouchUp(int id, int x, int y);

    void onError(int err);
}
