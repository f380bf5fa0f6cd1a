/*
 * Listener registry for BleClient, one list per GATT event, which the client loops over when a
 * callback arrives. Each listener type has its own add and remove overload. The lists are
 * package-private so BleClient can loop over them directly.
 */
package com.norrerix.tbitblesdk.bluetooth;

import com.norrerix.tbitblesdk.bluetooth.listener.ChangeCharacterListener;
import com.norrerix.tbitblesdk.bluetooth.listener.ConnectStateChangeListener;
import com.norrerix.tbitblesdk.bluetooth.listener.ReadRssiListener;
import com.norrerix.tbitblesdk.bluetooth.listener.ServiceDiscoverListener;
import com.norrerix.tbitblesdk.bluetooth.listener.WriteCharacterListener;
import com.norrerix.tbitblesdk.bluetooth.listener.WriteDescriptorListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The client's listener registry, one list per GATT event.
 */
public class ListenerManager {
    /**
     * Copy-on-write lists let a listener add or remove listeners while the client is looping. A
     * loop sees the list as it was when it began, so a listener added during an event gets only
     * later events.
     */
    final List<ConnectStateChangeListener> connectStateChangeListeners = new CopyOnWriteArrayList<>();
    final List<ServiceDiscoverListener> serviceDiscoverListeners = new CopyOnWriteArrayList<>();
    final List<WriteCharacterListener> writeCharacterListeners = new CopyOnWriteArrayList<>();
    final List<WriteDescriptorListener> writeDescriptorListeners = new CopyOnWriteArrayList<>();
    final List<ReadRssiListener> readRssiListeners = new CopyOnWriteArrayList<>();
    final List<ChangeCharacterListener> changeCharacterListeners = new CopyOnWriteArrayList<>();

    /**
     * Duplicates are allowed: a listener added twice is called twice per event. The same holds for
     * every add overload below.
     */
    public void addListener(ConnectStateChangeListener listener) {
        connectStateChangeListeners.add(listener);
    }

    /**
     * Removes one occurrence found by equals. Removing a listener that is not registered does
     * nothing.
     */
    public void removeListener(ConnectStateChangeListener listener) {
        connectStateChangeListeners.remove(listener);
    }

    public void addListener(ServiceDiscoverListener listener) {
        serviceDiscoverListeners.add(listener);
    }

    public void removeListener(ServiceDiscoverListener listener) {
        serviceDiscoverListeners.remove(listener);
    }

    public void addListener(WriteCharacterListener listener) {
        writeCharacterListeners.add(listener);
    }

    public void removeListener(WriteCharacterListener listener) {
        writeCharacterListeners.remove(listener);
    }

    public void addListener(WriteDescriptorListener listener) {
        writeDescriptorListeners.add(listener);
    }

    public void removeListener(WriteDescriptorListener listener) {
        writeDescriptorListeners.remove(listener);
    }

    public void addListener(ReadRssiListener listener) {
        readRssiListeners.add(listener);
    }

    public void removeListener(ReadRssiListener listener) {
        readRssiListeners.remove(listener);
    }

    public void addListener(ChangeCharacterListener listener) {
        changeCharacterListeners.add(listener);
    }

    public void removeListener(ChangeCharacterListener listener) {
        changeCharacterListeners.remove(listener);
    }
}
