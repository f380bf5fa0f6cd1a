/*
 * Handles each incoming notification packet for a bike connection. It logs the raw bytes, parses
 * them into a Packet and always copies the header's system state into the shared BikeState. For
 * packets that are not ACKs, it sends an acknowledgement and then offers the packet to the
 * registered response listeners. Broadcast packets with command 0x09 are dropped without an ACK
 * unless their first data key is 0x95.
 */
package com.norrerix.tbitblesdk.Bike.services;

import com.norrerix.tbitblesdk.Bike.model.BikeState;
import com.norrerix.tbitblesdk.Bike.util.StateUpdateHelper;
import com.norrerix.tbitblesdk.bluetooth.IBleClient;
import com.norrerix.tbitblesdk.bluetooth.RequestDispatcher;
import com.norrerix.tbitblesdk.bluetooth.debug.BleLog;
import com.norrerix.tbitblesdk.bluetooth.util.ByteUtil;
import com.norrerix.tbitblesdk.protocol.Packet;
import com.norrerix.tbitblesdk.protocol.PacketValue;
import com.norrerix.tbitblesdk.protocol.dispatcher.PacketResponseListener;
import com.norrerix.tbitblesdk.protocol.dispatcher.ReceivedPacketDispatcher;

import java.util.List;

public class BikeReceivedPacketDispatcher extends ReceivedPacketDispatcher {
    private BikeState bikeState;

    public BikeReceivedPacketDispatcher(IBleClient client, RequestDispatcher requestDispatcher, BikeState bikeState) {
        super(client, requestDispatcher);
        this.bikeState = bikeState;
    }


    @Override
    protected void publish(byte[] bytes) {
        BleLog.log("ReceivedDispatcherPublish", ByteUtil.bytesToHexString(bytes));
        Packet packet = new Packet(bytes);
        // Runs before the ACK check, so ACK packets also update the system state.
        StateUpdateHelper.updateSystemState(bikeState, packet.getHeader().getSystemState());
        if (!packet.getHeader().isAck()) {
            // broadcast commands other than key 0x95 are not acknowledged
            if (packet.getPacketValue().getCommandId() == 0x09 && getFirstValue(packet) != (byte) 0x95) {
                BleLog.log("ReceivedDispatcherPublish", "drop broad command");
                return;
            }
            // The ACK goes out before any listener sees the packet, so a slow listener does not
            // delay the acknowledgement.
            getAckSender().sendAck(packet.getHeader().getSequenceId(), false);
        }


        // Listeners are tried in registration order, and the first one that returns true consumes
        // the packet, so later ones never see it.
        for (PacketResponseListener listener : getResponseListeners()) {
            if (listener.onPacketReceived(packet)) {
                break;
            }
        }
    }

    /**
     * Returns 0 when there is no data, which never equals 0x95, so an empty 0x09 broadcast is
     * always dropped.
     */
    private byte getFirstValue(Packet packet) {
        List<PacketValue.DataBean> dataBeans = packet.getPacketValue().getData();
        if (dataBeans.size() == 0) {
            return 0;
        }
        return dataBeans.get(0).key;
    }
}
