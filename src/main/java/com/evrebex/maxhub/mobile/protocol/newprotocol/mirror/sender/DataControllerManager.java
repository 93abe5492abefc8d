package com.evrebex.maxhub.mobile.protocol.newprotocol.mirror.sender;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Owns the DataController of the current mirror session and passes its events on to every
 * registered listener. Until the peer asks for one, a controller that was never started stands in,
 * so pushed data is dropped.
 */
public class DataControllerManager {
    private static volatile DataControllerManager instance;

    private final List<DataController.DataControllerListener> listeners = new CopyOnWriteArrayList<>();
    private volatile DataController dataController = new DataController();

    private final DataController.DataControllerListener dispatcher = new DataController.DataControllerListener() {
        @Override
        public void onStart() {
            for (DataController.DataControllerListener listener : listeners) {
                listener.onStart();
            }
        }

        @Override
        public void onMaxOutputSizeChange(int w, int h) {
            for (DataController.DataControllerListener listener : listeners) {
                listener.onMaxOutputSizeChange(w, h);
            }
        }
    };

    public static DataControllerManager getInstance() {
        if (instance == null) {
            synchronized (DataControllerManager.class) {
                if (instance == null) {
                    instance = new DataControllerManager();
                }
            }
        }
        return instance;
    }

    public void addListener(DataController.DataControllerListener listener) {
        listeners.add(listener);
    }

    public DataController getDataController() {
        return dataController;
    }

    /**
     * Replaces the current controller with a new one for the session the peer opens.
     */
    public DataController createDataController() {
        DataController controller = new DataController();
        controller.setListener(dispatcher);
        dataController = controller;
        return controller;
    }
}
