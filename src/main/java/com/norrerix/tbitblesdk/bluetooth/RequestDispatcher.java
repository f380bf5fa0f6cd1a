package com.norrerix.tbitblesdk.bluetooth;

import com.norrerix.tbitblesdk.bluetooth.request.BleRequest;

import java.util.LinkedList;

/**
 * Runs BLE requests one at a time, in the order they were added.
 */
public class RequestDispatcher implements IRequestDispatcher {
    private IBleClient client;
    private LinkedList<BleRequest> requests = new LinkedList<>();
    private BleRequest current;

    public RequestDispatcher(IBleClient client) {
        this.client = client;
    }

    public void addRequest(BleRequest request) {
        request.setClient(client);
        request.setDispatcher(this);
        requests.add(request);
        startNext();
    }

    @Override
    public void onRequestFinished(BleRequest request) {
        if (request == current) {
            current = null;
        }
        startNext();
    }

    private void startNext() {
        while (current == null && !requests.isEmpty()) {
            BleRequest next = requests.removeFirst();
            // A request that failed in its constructor reports itself and is skipped here.
            if (next.isFinished()) {
                continue;
            }
            current = next;
            next.start();
        }
    }

    public void clear() {
        requests.clear();
        current = null;
    }
}
