/*
 * Registers itself with the BLE client as a characteristic listener and appends each notification
 * from the configured rx characteristic to a buffer. It cuts complete frames out of that buffer
 * and offers each valid one, as a parsed Packet, to the response listeners in order until one
 * consumes it. Bytes of an incomplete frame stay buffered for the next notification. The nested
 * AckSender writes ack frames back through the request dispatcher using the service and tx UUIDs,
 * so those and the rx UUID must be set before traffic is expected. destroy undoes the
 * registration.
 */
package com.norrerix.tbitblesdk.protocol.dispatcher;

import android.bluetooth.BluetoothGattCharacteristic;

import com.norrerix.tbitblesdk.bluetooth.IBleClient;
import com.norrerix.tbitblesdk.bluetooth.RequestDispatcher;
import com.norrerix.tbitblesdk.bluetooth.listener.ChangeCharacterListener;
import com.norrerix.tbitblesdk.bluetooth.request.BleResponse;
import com.norrerix.tbitblesdk.bluetooth.request.WriterRequest;
import com.norrerix.tbitblesdk.protocol.Packet;
import com.norrerix.tbitblesdk.protocol.PacketHeader;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Joins the notification pieces of the rx characteristic into frames, drops frames whose check
 * fails, and publishes the rest to the response listeners.
 */
public class ReceivedPacketDispatcher implements ChangeCharacterListener {
    private IBleClient client;
    private RequestDispatcher requestDispatcher;
    /**
     * Copy-on-write, so a listener may add or remove listeners while publish iterates; the loop
     * sees the snapshot taken when it began.
     */
    private List<PacketResponseListener> responseListeners = new CopyOnWriteArrayList<>();
    /**
     * Bytes not yet consumed as whole frames, carried from one notification to the next.
     */
    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private AckSender ackSender = new AckSender();
    private UUID serviceUuid;
    private UUID rxUuid;
    private UUID txUuid;

    public ReceivedPacketDispatcher(IBleClient client, RequestDispatcher requestDispatcher) {
        this.client = client;
        this.requestDispatcher = requestDispatcher;
        client.getListenerManager().addListener(this);
    }

    @Override
    public void onCharacterChanged(BluetoothGattCharacteristic characteristic, byte[] data) {
        // Every notification is ignored until setRxUuid has been called.
        if (rxUuid == null || !rxUuid.equals(characteristic.getUuid()) || data == null) {
            return;
        }
        buffer.write(data, 0, data.length);
        byte[] bytes = buffer.toByteArray();
        int start = 0;
        while (start < bytes.length) {
            // Bytes before a header magic are noise.
            if (bytes[start] != PacketHeader.MAGIC) {
                start++;
                continue;
            }
            // Worked case: a notification of five bytes starting with 0xAA gives frameLength -1,
            // so the loop breaks and all five bytes stay buffered. If the next notification adds
            // ten bytes and the header declares a 4-byte payload, the first 12 bytes are
            // published. Of the last 3, bytes are kept only from a 0xAA onward.
            byte[] rest = Arrays.copyOfRange(bytes, start, bytes.length);
            int frameLength = Packet.frameLength(rest, rest.length);
            // The header is incomplete or the frame has not fully arrived, so the loop stops and
            // keeps everything from start, waiting for more data.
            if (frameLength < 0 || frameLength > rest.length) {
                break;
            }
            byte[] frame = Arrays.copyOf(rest, frameLength);
            if (Packet.isValidFrame(frame)) {
                publish(frame);
                start += frameLength;
            } else {
                // A failed check may mean this 0xAA was a payload byte, so the scan resumes one
                // byte later instead of skipping the whole declared length.
                start++;
            }
        }
        // Rebuilds the buffer from the unconsumed tail. start equals bytes.length when everything
        // was either published or skipped.
        buffer.reset();
        buffer.write(bytes, start, bytes.length - start);
    }

    /**
     * Parses once and offers the same Packet to each listener in the order they were added. The
     * first listener to return true stops the rest from seeing it.
     */
    protected void publish(byte[] bytes) {
        Packet packet = new Packet(bytes);
        for (PacketResponseListener listener : responseListeners) {
            if (listener.onPacketReceived(packet)) {
                break;
            }
        }
    }

    public AckSender getAckSender() {
        return ackSender;
    }

    public List<PacketResponseListener> getResponseListeners() {
        // Returns the live list itself.
        return responseListeners;
    }

    public void addResponseListener(PacketResponseListener listener) {
        responseListeners.add(listener);
    }

    public void removeResponseListener(PacketResponseListener listener) {
        responseListeners.remove(listener);
    }

    public void setServiceUuid(UUID serviceUuid) {
        this.serviceUuid = serviceUuid;
    }

    public void setRxUuid(UUID rxUuid) {
        this.rxUuid = rxUuid;
    }

    public void setTxUuid(UUID txUuid) {
        this.txUuid = txUuid;
    }

    public UUID getServiceUuid() {
        return serviceUuid;
    }

    public UUID getTxUuid() {
        return txUuid;
    }

    /**
     * Unregisters from the client and drops all listeners and any partial frame, so no further
     * notifications arrive here.
     */
    public void destroy() {
        client.getListenerManager().removeListener(this);
        responseListeners.clear();
        buffer.reset();
    }

    /**
     * Writes an ack frame echoing a received sequence id to the tx characteristic.
     */
    public class AckSender {
        /**
         * Reads the outer dispatcher's serviceUuid and txUuid at call time and queues the write;
         * the response ignores the result code.
         */
        public void sendAck(int sequenceId, boolean error) {
            requestDispatcher.addRequest(new WriterRequest(serviceUuid, txUuid,
                    Packet.createAck(sequenceId, error).toBytes(), true, new BleResponse() {
                @Override
                public void onResult(int code) {
                }
            }));
        }
    }
}
