/*
 * Gives one bike connection its command channel and state. The constructor builds the shared
 * BikeState, wires a BikeReceivedPacketDispatcher to it and registers this object both as a packet
 * listener and as a connection-state listener. applyConfig supplies the UUIDs and the resolver
 * that the later calls rely on. send gives each Command its dependencies and a fresh sequence id,
 * then queues it. Incoming command 4 packets carrying key 0x85 are decoded into the state. release
 * undoes the registrations and shuts both dispatchers down.
 */
package com.norrerix.tbitblesdk.Bike.services;

import com.norrerix.tbitblesdk.Bike.model.BikeState;
import com.norrerix.tbitblesdk.Bike.services.command.Command;
import com.norrerix.tbitblesdk.Bike.services.command.CommandDispatcher;
import com.norrerix.tbitblesdk.Bike.services.config.BikeConfig;
import com.norrerix.tbitblesdk.Bike.util.BikeUtil;
import com.norrerix.tbitblesdk.Bike.util.PacketUtil;
import com.norrerix.tbitblesdk.bluetooth.IBleClient;
import com.norrerix.tbitblesdk.bluetooth.RequestDispatcher;
import com.norrerix.tbitblesdk.bluetooth.listener.ConnectStateChangeListener;
import com.norrerix.tbitblesdk.bluetooth.request.RssiRequest;
import com.norrerix.tbitblesdk.bluetooth.request.RssiResponse;
import com.norrerix.tbitblesdk.protocol.Packet;
import com.norrerix.tbitblesdk.protocol.PacketValue;
import com.norrerix.tbitblesdk.protocol.callback.ResultCallback;
import com.norrerix.tbitblesdk.protocol.callback.RssiCallback;
import com.norrerix.tbitblesdk.protocol.dispatcher.PacketResponseListener;
import com.norrerix.tbitblesdk.protocol.dispatcher.ReceivedPacketDispatcher;

import java.util.List;

public class BikeService implements PacketResponseListener, ConnectStateChangeListener {
    private static final String TAG = "BikeService";
    /**
     * Outgoing sequence ids stay in the upper half of a byte, 128 to 255.
     */
    private static final int SEQUENCE_START = 128;

    private IBleClient client;
    private BikeState state;
    private CommandDispatcher commandDispatcher;
    private int sequence;
    private ReceivedPacketDispatcher receivedDispatcher;
    private BikeConfig config;
    private RequestDispatcher requestDispatcher;

    /**
     * The same BikeState object goes to the received-packet dispatcher, so its system-state
     * updates and this class's frame updates land in one object.
     */
    public BikeService(IBleClient client, RequestDispatcher requestDispatcher) {
        this.client = client;
        this.state = new BikeState();
        commandDispatcher = new CommandDispatcher();
        sequence = SEQUENCE_START;
        this.requestDispatcher = requestDispatcher;
        receivedDispatcher = new BikeReceivedPacketDispatcher(client, requestDispatcher, state);
        receivedDispatcher.addResponseListener(this);
        this.client.getListenerManager().addListener(this);
    }

    // sequence ids run from 128 to 255, then wrap back to 128
    private int nextSequence() {
        if (this.sequence >= 0xFF) {
            this.sequence = SEQUENCE_START;
        } else {
            this.sequence++;
        }
        return this.sequence;
    }

    /**
     * Must run before send and before any 0x85 frame arrives: send passes config on to each
     * command, and onPacketReceived takes its resolver from config.
     */
    public void applyConfig(BikeConfig config) {
        this.config = config;
        receivedDispatcher.setServiceUuid(config.getUuids().serviceUuid);
        receivedDispatcher.setRxUuid(config.getUuids().notifyUuid);
        receivedDispatcher.setTxUuid(config.getUuids().writeUuid);
    }

    /**
     * Both registrations are removed before the dispatchers are destroyed, so no callback reaches
     * this object while it shuts down.
     */
    public void release() {
        receivedDispatcher.removeResponseListener(this);
        client.getListenerManager().removeListener(this);
        receivedDispatcher.destroy();
        commandDispatcher.destroy();
    }

    public BikeConfig getConfig() {
        return config;
    }

    public BikeState getState() {
        return state;
    }

    /**
     * Every dependency and the sequence id are set before the command is queued, so the dispatcher
     * never gets a half-wired command.
     */
    public void send(Command command) {
        command.setBleClient(client);
        command.setRequestDispatcher(requestDispatcher);
        command.setReceivedPacketDispatcher(receivedDispatcher);
        command.setBikeConfig(config);
        command.setSequenceId(nextSequence());
        commandDispatcher.addCommand(command);
    }

    /**
     * ACKs return false so that other listeners can still see them. A command 4 packet with key
     * 0x85 is always consumed by returning true, and only the first 0x85 value is applied, using
     * the header's protocol version. Anything else is left for other listeners.
     */
    @Override
    public boolean onPacketReceived(Packet packet) {
        if (packet.getHeader().isAck()) return false;

        if (4 == packet.getPacketValue().getCommandId() && PacketUtil.containsKey(packet, 0x85)) {
            List<PacketValue.DataBean> dataBeans = packet.getPacketValue().getData();
            for (PacketValue.DataBean dataBean : dataBeans) {
                int type = dataBean.key & 0xFF;
                Byte[] data = dataBean.value;
                if (type == 0x85) {
                    config.getResolver().applyFrame(state, packet.getHeader().getProtocolVersion(), data);
                    break;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void onConnectStateChanged(int status, int newState) {

    }

    public void clearCommands() {
        commandDispatcher.clear();
    }

    /**
     * The RSSI read is queued on the request dispatcher. The raw RSSI goes straight to
     * rssiCallback, while the request's status code is first mapped through
     * BikeUtil.parseResultCode before it reaches resultCallback.
     */
    public void readRssi(final ResultCallback resultCallback, final RssiCallback rssiCallback) {
        requestDispatcher.addRequest(new RssiRequest(new RssiResponse() {
            @Override
            public void onRssiRead(int rssi) {
                rssiCallback.onRssiReceived(rssi);
            }
            @Override
            public void onResult(int code) {
                resultCallback.onResult(BikeUtil.parseResultCode(code));
            }
        }));
    }
}
