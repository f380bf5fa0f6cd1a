/*
 * Runs a BikeService with Config_207 over FakeClient, so writes are recorded instead of sent and
 * each test plays the lock's notifications by hand. Tests build frames with Packet and feed them
 * through notify in 20-byte pieces. They then check what the service wrote back, what the
 * command's callbacks received, or the resolved state. The main looper is idled after each step so
 * that posted work has run before the asserts.
 */
package com.norrerix.tbitblesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Looper;

import com.norrerix.tbitblesdk.Bike.services.BikeService;
import com.norrerix.tbitblesdk.Bike.services.command.CommonCommand;
import com.norrerix.tbitblesdk.Bike.services.config.Config_207;
import com.norrerix.tbitblesdk.bluetooth.BleGlob;
import com.norrerix.tbitblesdk.bluetooth.IBleClient;
import com.norrerix.tbitblesdk.bluetooth.ListenerManager;
import com.norrerix.tbitblesdk.bluetooth.RequestDispatcher;
import com.norrerix.tbitblesdk.bluetooth.listener.ChangeCharacterListener;
import com.norrerix.tbitblesdk.bluetooth.listener.WriteCharacterListener;
import com.norrerix.tbitblesdk.protocol.Packet;
import com.norrerix.tbitblesdk.protocol.PacketHeader;
import com.norrerix.tbitblesdk.protocol.PacketValue;
import com.norrerix.tbitblesdk.protocol.callback.PacketCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * The receive path and reply matching, through BikeService over a client that records writes
 * and lets the test play notifications.
 */
@RunWith(RobolectricTestRunner.class)
public class PacketDispatchTest {
    private FakeClient client = new FakeClient();
    private BikeService service;
    private List<Packet> replies = new ArrayList<>();
    /**
     * Integer.MIN_VALUE marks that the command's result callback has not run yet. It is held in an
     * array so the lambda can write to it.
     */
    private int[] result = {Integer.MIN_VALUE};

    @Before
    public void setUp() {
        // Only the Bluetooth enabling is used here; the service talks to FakeClient, not to a
        // shadow GATT.
        LockRig.enableBluetooth(RuntimeEnvironment.getApplication());
        BleGlob.setContext(RuntimeEnvironment.getApplication());
        service = new BikeService(client, new RequestDispatcher(client));
        service.applyConfig(new Config_207());
    }

    /**
     * Splits a frame into 20-byte pieces like the rig's notifications and hands each piece to the
     * listener the service registered.
     */
    private void notify(byte[] frame) {
        BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(LockRig.NOTIFY, 0, 0);
        for (int start = 0; start < frame.length; start += 20) {
            client.changeListener.onCharacterChanged(rx, Arrays.copyOfRange(frame, start, Math.min(frame.length, start + 20)));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static byte[] packet(int sequenceId, int commandId, int key, Byte[] value) {
        // Builds a packet for commandId with one keyed entry under the given sequence id, and
        // returns its bytes.
        return new Packet(new PacketHeader(sequenceId, false), new PacketValue(commandId).addData((byte) key, value)).toBytes();
    }

    private void sendFindBike() {
        PacketCallback packetCallback = packet -> replies.add(packet);
        // Sends command 3 with key 4 and value {1}. Its result code lands in result[0] and each
        // reply packet in replies.
        service.send(new CommonCommand((byte) 3, (byte) 4, new Byte[]{1}, code -> result[0] = code, packetCallback));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void lockPacketIsAckedWithItsOwnSequenceId() {
        notify(packet(7, 3, 4, new Byte[]{0}));
        Packet ack = new Packet(client.writes.get(client.writes.size() - 1));
        assertTrue(ack.getHeader().isAck());
        // The ack written back must carry the incoming packet's sequence id, 7 here.
        assertEquals(7, ack.getHeader().getSequenceId());
    }

    @Test
    public void ackFromTheLockIsNotAcked() {
        notify(Packet.createAck(7, false).toBytes());
        // Answering an ack would add a write, so zero writes shows that the ack went unanswered.
        assertEquals(0, client.writes.size());
    }

    @Test
    public void broadcastWithoutKey0x95IsDroppedUnacked() {
        sendFindBike();
        int written = client.writes.size();
        // The packet reuses the pending command's sequence id 129 but has command 9 and key 1. It
        // must be neither acked nor handed to the command.
        notify(packet(129, 9, 1, new Byte[]{0}));
        assertEquals(written, client.writes.size());
        assertTrue(replies.isEmpty());
    }

    @Test
    public void commandTakesOnlyTheReplyWithItsSequenceId() {
        sendFindBike();
        // The first command the service sends takes sequence id 129, so the reply with 130 must
        // leave result untouched, and only the reply with 129 completes the command.
        assertEquals(129, new Packet(client.writes.get(0)).getHeader().getSequenceId());
        notify(packet(130, 3, 4, new Byte[]{0}));
        assertEquals(Integer.MIN_VALUE, result[0]);
        notify(packet(129, 3, 4, new Byte[]{0}));
        assertEquals(0, result[0]);
        assertEquals(1, replies.size());
    }

    @Test
    public void stateReportSplitIntoNotificationsIsJoinedAndResolved() {
        // A 43-byte value makes the frame longer than 20 bytes, so it arrives in several
        // notifications that the service must join. The first value byte, 55, is expected back as
        // the battery.
        Byte[] report = new Byte[43];
        Arrays.fill(report, (byte) 0);
        report[0] = 55;
        notify(packet(3, 4, 0x85, report));
        assertEquals(55f, service.getState().getBattery(), 0);
    }

    @Test
    public void frameFailingTheCheckIsDropped() {
        sendFindBike();
        byte[] reply = packet(129, 3, 4, new Byte[]{0});
        // Flipping one bit of the last byte must make the frame fail the check, so result keeps
        // its sentinel value.
        reply[reply.length - 1] ^= 1;
        notify(reply);
        assertEquals(Integer.MIN_VALUE, result[0]);
    }

    /**
     * Records writes and completes them at once; keeps the notification listener for the test.
     */
    private static class FakeClient implements IBleClient {
        /**
         * Every write in order, acks included; the tests read indexes and counts from this list.
         */
        List<byte[]> writes = new ArrayList<>();
        /**
         * Only the last notification listener that was registered is kept.
         */
        ChangeCharacterListener changeListener;
        List<WriteCharacterListener> writeListeners = new ArrayList<>();
        ListenerManager listenerManager = new ListenerManager() {
            @Override
            public void addListener(ChangeCharacterListener listener) {
                changeListener = listener;
            }

            @Override
            public void addListener(WriteCharacterListener listener) {
                writeListeners.add(listener);
            }

            @Override
            public void removeListener(WriteCharacterListener listener) {
                writeListeners.remove(listener);
            }
        };

        @Override
        public ListenerManager getListenerManager() {
            return listenerManager;
        }

        @Override
        public boolean write(UUID serviceUuid, UUID characteristicUuid, byte[] data, boolean withResponse) {
            writes.add(data);
            // The loop iterates over a copy so that a listener removing itself inside its callback
            // does not break the iteration. Status 0 is BluetoothGatt.GATT_SUCCESS, so each write
            // reports success right away.
            for (WriteCharacterListener listener : new ArrayList<>(writeListeners)) {
                listener.onCharacterWritten(null, 0, data);
            }
            return true;
        }

        @Override
        public void connect(BluetoothDevice device, boolean autoConnect) {
        }

        @Override
        public boolean setNotification(UUID serviceUuid, UUID characteristicUuid, UUID descriptorUuid, boolean enable) {
            return true;
        }

        @Override
        public boolean readRssi() {
            return false;
        }

        @Override
        public void disconnect() {
        }

        @Override
        public void close() {
        }
    }
}
