/*
 * A single request/response exchange with the lock. Before start, the setters must supply the
 * request dispatcher, the received-packet dispatcher, the config and the sequence id. start
 * registers for incoming packets, arms a main-thread timeout and queues the write. Whichever comes
 * first, a matching reply, a failed write or the timeout, calls finish. finish acts only once: it
 * unregisters, reports the code and asks the command dispatcher to start the next command.
 */
package com.norrerix.tbitblesdk.Bike.services.command;

import android.os.Handler;
import android.os.Looper;

import com.norrerix.tbitblesdk.Bike.services.config.BikeConfig;
import com.norrerix.tbitblesdk.Bike.util.BikeUtil;
import com.norrerix.tbitblesdk.bluetooth.IBleClient;
import com.norrerix.tbitblesdk.bluetooth.RequestDispatcher;
import com.norrerix.tbitblesdk.bluetooth.request.BleResponse;
import com.norrerix.tbitblesdk.bluetooth.request.WriterRequest;
import com.norrerix.tbitblesdk.protocol.Packet;
import com.norrerix.tbitblesdk.protocol.PacketHeader;
import com.norrerix.tbitblesdk.protocol.PacketValue;
import com.norrerix.tbitblesdk.protocol.callback.PacketCallback;
import com.norrerix.tbitblesdk.protocol.callback.ResultCallback;
import com.norrerix.tbitblesdk.protocol.dispatcher.PacketResponseListener;
import com.norrerix.tbitblesdk.protocol.dispatcher.ReceivedPacketDispatcher;

/**
 * One exchange with the lock: write a packet, then wait for the reply that the config's
 * comparator matches to it. The reply goes to the PacketCallback (if any) and then 0 to the
 * ResultCallback; a failed write or no reply within the timeout gives a non-zero result.
 */
public abstract class Command implements PacketResponseListener {
    /**
     * Milliseconds from start, not from when the command was queued. On expiry the command
     * finishes with -3.
     */
    public static final int DEFAULT_TIMEOUT = 10000;

    private ResultCallback resultCallback;
    private PacketCallback packetCallback;
    private IBleClient bleClient;
    private RequestDispatcher requestDispatcher;
    private ReceivedPacketDispatcher receivedPacketDispatcher;
    private BikeConfig bikeConfig;
    /**
     * Copied into the header only when the packet is first built, so it must be set before the
     * first getSendPacket call.
     */
    private int sequenceId;
    /**
     * Built once and cached, so the written bytes and the compare step use the same packet.
     */
    private Packet sendPacket;
    private CommandDispatcher commandDispatcher;
    /**
     * Set by finish and cancel. Afterwards, replies are ignored and finish returns at once, so
     * each command reports at most once.
     */
    private boolean finished;
    /**
     * Bound to the main looper, so the timeout's finish(-3) runs on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable timeout = new Runnable() {
        @Override
        public void run() {
            finish(-3);
        }
    };

    public Command(ResultCallback resultCallback, PacketCallback packetCallback) {
        this.resultCallback = resultCallback;
        this.packetCallback = packetCallback;
    }

    /**
     * The command id and data entries to send.
     */
    protected abstract PacketValue createPacketValue();

    /**
     * Reply rule for configs that leave matching to the command: same command id.
     */
    public boolean compare(Packet packet) {
        // Acks never match, and only the command id is compared, not the key or the sequence id.
        return !packet.getHeader().isAck()
                && packet.getPacketValue().getCommandId() == getSendPacket().getPacketValue().getCommandId();
    }

    public Packet getSendPacket() {
        if (sendPacket == null) {
            sendPacket = new Packet(new PacketHeader(sequenceId, false), createPacketValue());
        }
        return sendPacket;
    }

    void start(CommandDispatcher commandDispatcher) {
        // Stored before the config check so that even the immediate -1 failure tells the
        // dispatcher to move on.
        this.commandDispatcher = commandDispatcher;
        // With no config there are no UUIDs to write to. The command fails with -1 before
        // registering a listener or arming the timer.
        if (bikeConfig == null) {
            finish(-1);
            return;
        }
        // The listener and the timer are in place before the write is queued, so a reply that
        // arrives right after the write is still seen.
        receivedPacketDispatcher.addResponseListener(this);
        handler.postDelayed(timeout, DEFAULT_TIMEOUT);
        requestDispatcher.addRequest(new WriterRequest(bikeConfig.getUuids().serviceUuid,
                bikeConfig.getUuids().writeUuid, getSendPacket().toBytes(), true, new BleResponse() {
            @Override
            public void onResult(int code) {
                // A successful write does not finish the command; only a reply or the timeout
                // does. A failed write is narrowed by parseResultCode, for example -2 becomes -1.
                if (code != 0) {
                    finish(BikeUtil.parseResultCode(code));
                }
            }
        }));
    }

    @Override
    public boolean onPacketReceived(Packet packet) {
        // Returning false means this command did not take the packet: it has already finished, or
        // the config's comparator rejected it.
        if (finished || !bikeConfig.getComparator().matches(this, packet)) {
            return false;
        }
        // The lock's ack of this command only shows the packet arrived; the reply follows.
        if (packet.getHeader().isAck()) {
            return true;
        }
        if (packetCallback != null) {
            packetCallback.onPacketReceived(packet);
        }
        // The packet callback has already run, so callers see the reply before the result code 0.
        finish(0);
        return true;
    }

    void cancel() {
        // Marks the command finished with no callback and no dispatcher notice.
        // CommandDispatcher.clear relies on this, since it resets its current command itself.
        finished = true;
        release();
    }

    private void finish(int code) {
        if (finished) {
            return;
        }
        // Set before any callback runs, so a callback that re-enters this command cannot finish it
        // a second time.
        finished = true;
        release();
        if (resultCallback != null) {
            resultCallback.onResult(code);
        }
        if (commandDispatcher != null) {
            commandDispatcher.onCommandFinished(this);
        }
    }

    private void release() {
        // Runs on both finish and cancel, so a pending timeout cannot fire for a command that has
        // already ended.
        handler.removeCallbacks(timeout);
        if (receivedPacketDispatcher != null) {
            receivedPacketDispatcher.removeResponseListener(this);
        }
    }

    public void setBleClient(IBleClient bleClient) {
        this.bleClient = bleClient;
    }

    public void setRequestDispatcher(RequestDispatcher requestDispatcher) {
        this.requestDispatcher = requestDispatcher;
    }

    public void setReceivedPacketDispatcher(ReceivedPacketDispatcher receivedPacketDispatcher) {
        this.receivedPacketDispatcher = receivedPacketDispatcher;
    }

    public void setBikeConfig(BikeConfig bikeConfig) {
        this.bikeConfig = bikeConfig;
    }

    public void setSequenceId(int sequenceId) {
        this.sequenceId = sequenceId;
    }
}
