/*
 * Turns a command's reply packet, or an earlier error code, into one integer result for the
 * wrapped ResultCallback. The wrapped callback hears at most one result, because finish clears the
 * reference after the first report.
 */
package com.norrerix.tbitblesdk.Bike.services.command.callback;

import com.norrerix.tbitblesdk.protocol.Packet;
import com.norrerix.tbitblesdk.protocol.callback.PacketCallback;
import com.norrerix.tbitblesdk.protocol.callback.ResultCallback;

public class SimpleCommonCallback implements ResultCallback, PacketCallback {

    private ResultCallback callback;

    public SimpleCommonCallback(ResultCallback callback) {
        this.callback = callback;
    }

    private void finish(int result) {
        if (callback != null) {
            callback.onResult(result);
        }
        // Clearing the reference makes any later packet or error a no-op, so a reply arriving
        // after a failure cannot report a second time.
        callback = null;
    }

    @Override
    public void onPacketReceived(Packet packet) {
        try {
            // The first byte of the first data bean is the status: 0 succeeds, 1 to 3 map to -3001
            // to -3003, any other value gives -1. Missing data is caught and also gives -1.
            byte status = packet.getPacketValue().getData().get(0).value[0];
            switch (status) {
                case 0:
                    finish(0);
                    break;
                case 1:
                    finish(-3001);
                    break;
                case 2:
                    finish(-3002);
                    break;
                case 3:
                    finish(-3003);
                    break;
                default:
                    finish(-1);
                    break;
            }
        } catch (Exception e) {
            finish(-1);
            e.printStackTrace();
        }
    }

    /**
     * A zero error is ignored here: in this class only a reply packet can report success, so a
     * zero only means "keep waiting".
     */
    @Override
    public void onResult(int error) {
        if (error != 0) {
            finish(error);
        }
    }
}
