/*
 * Static facade over one shared set of BLE objects. initialize builds a GATT client, a request
 * dispatcher on that client, a bike service on both, and a scanner, and every other method works
 * through those fields, so initialize must run first. connect drops any earlier link and scans for
 * the lock. It then chains three steps through the request dispatcher: connect, enable
 * notifications, and send the key command. Each step is started only from the previous step's
 * success callback. Later commands are built as single-entry commands and handed to the bike
 * service.
 */
package com.norrerix.tbitblesdk.Bike;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import com.norrerix.tbitblesdk.Bike.model.ManufacturerAd;
import com.norrerix.tbitblesdk.Bike.model.ParsedAd;
import com.norrerix.tbitblesdk.Bike.services.BikeService;
import com.norrerix.tbitblesdk.Bike.services.command.CommonCommand;
import com.norrerix.tbitblesdk.Bike.services.command.callback.SimpleCommonCallback;
import com.norrerix.tbitblesdk.Bike.services.command.callback.StateCallback;
import com.norrerix.tbitblesdk.Bike.services.config.Uuid;
import com.norrerix.tbitblesdk.Bike.util.BikeUtil;
import com.norrerix.tbitblesdk.bluetooth.BleClient;
import com.norrerix.tbitblesdk.bluetooth.BleGlob;
import com.norrerix.tbitblesdk.bluetooth.IBleClient;
import com.norrerix.tbitblesdk.bluetooth.RequestDispatcher;
import com.norrerix.tbitblesdk.bluetooth.request.BleResponse;
import com.norrerix.tbitblesdk.bluetooth.request.ConnectRequest;
import com.norrerix.tbitblesdk.bluetooth.request.NotifyRequest;
import com.norrerix.tbitblesdk.bluetooth.scanner.ScanBuilder;
import com.norrerix.tbitblesdk.bluetooth.scanner.ScanHelper;
import com.norrerix.tbitblesdk.bluetooth.scanner.Scanner;
import com.norrerix.tbitblesdk.bluetooth.scanner.ScannerCallback;
import com.norrerix.tbitblesdk.protocol.ProtocolAdapter;
import com.norrerix.tbitblesdk.protocol.callback.PacketCallback;
import com.norrerix.tbitblesdk.protocol.callback.ResultCallback;

/**
 * The SDK's entry point. Call initialize once; connect scans for the lock whose advertised machine
 * id equals the device id, connects, enables notifications and sends the key. Commands then go to
 * that lock. Results: 0 success; -1 failure, -3 timeout (or lock not found), -4 BLE unsupported,
 * -5 Bluetooth off, -3001..-3003 the lock refused (reply status 1..3).
 */
public class TbitBle {
    /**
     * Length of the connect scan in milliseconds (10 s). If no advertisement matches in that time,
     * onScanTimeout reports -3.
     */
    private static final long CONNECT_SCAN_TIMEOUT = 10000;

    /**
     * Set only by initialize and null until then, so any other public method called before
     * initialize throws NullPointerException.
     */
    private static ProtocolAdapter protocolAdapter;
    private static IBleClient client;
    private static RequestDispatcher requestDispatcher;
    private static BikeService bikeService;
    private static Scanner scanner;

    /**
     * The context goes to BleGlob first because the client and scanner rely on it.
     * requestDispatcher and bikeService wrap the same client instance, so every request and
     * command shares one GATT link.
     */
    public static void initialize(Context context, ProtocolAdapter adapter) {
        BleGlob.setContext(context);
        protocolAdapter = adapter;
        client = new BleClient();
        requestDispatcher = new RequestDispatcher(client);
        bikeService = new BikeService(client, requestDispatcher);
        scanner = ScanHelper.createScanner();
    }

    /**
     * @param stateCallback may be null; given the bike state once the lock has accepted the key
     */
    public static void connect(final String deviceId, final String key, final ResultCallback callback,
                               final StateCallback stateCallback) {
        // Clears pending commands and requests and drops any current link before a new attempt.
        // close then releases the GATT object, so the new connection starts with none.
        disconnect();
        client.close();
        // The capability checks come after the teardown, so an existing connection is dropped even
        // when -4 or -5 is returned.
        if (!BleGlob.isBleSupported()) {
            callback.onResult(-4);
            return;
        }
        if (!BleGlob.isBluetoothEnabled()) {
            callback.onResult(-5);
            return;
        }
        // Stops a scan started earlier, such as one from startScan, before the connect scan begins
        // with its own callback.
        scanner.stop();
        scanner.start(new ScanBuilder(new ScannerCallback() {
            @Override
            public void onScanStarted() {
            }

            @Override
            public void onScanStopped() {
            }

            @Override
            public void onScanTimeout() {
                callback.onResult(-3);
            }

            @Override
            public void onDeviceFound(BluetoothDevice device, int rssi, byte[] scanRecord) {
                // Only an advertisement whose parsed machine id equals deviceId goes on. Others
                // are ignored and the scan keeps running until a match or the timeout.
                if (!TextUtils.equals(deviceId, BikeUtil.getMachineId(scanRecord))) {
                    return;
                }
                // The scan is stopped before connecting so it does not keep running during the
                // connection.
                scanner.stop();
                connectDevice(device, scanRecord, key, callback, stateCallback);
            }
        }).withLog(true).withRepeat(false).build(), CONNECT_SCAN_TIMEOUT);
    }

    private static void connectDevice(BluetoothDevice device, byte[] scanRecord, final String key,
                                      final ResultCallback callback, final StateCallback stateCallback) {
        // The lock's manufacturer data selects the protocol config. The adapter's dispatcher maps
        // the parsed ad to a config, and applying it on the bike service provides the UUIDs read
        // on the next line.
        ManufacturerAd ad = ManufacturerAd.parse(ParsedAd.parse(scanRecord).getData());
        bikeService.applyConfig(protocolAdapter.getConfigDispatcher().dispatch(ad));
        final Uuid uuids = bikeService.getConfig().getUuids();
        // Any non-zero code from the connect or notify step goes to fail. That closes the client,
        // so a half-set-up link is not left open.
        requestDispatcher.addRequest(new ConnectRequest(device, new BleResponse() {
            @Override
            public void onResult(int code) {
                if (code != 0) {
                    fail(callback, code);
                    return;
                }
                requestDispatcher.addRequest(new NotifyRequest(new BleResponse() {
                    @Override
                    public void onResult(int code) {
                        if (code != 0) {
                            fail(callback, code);
                            return;
                        }
                        // Sent only after notifications are on, so the lock's reply to the key can
                        // be received. The adapter encodes the key, and the wrapper callback gives
                        // the result code passed on below.
                        send(CommonCommand.COMMAND_CONNECT, CommonCommand.KEY_CONNECT,
                                protocolAdapter.encodeKey(key), new SimpleCommonCallback(new ResultCallback() {
                            @Override
                            public void onResult(int resultCode) {
                                // The state is delivered only on success and before the caller's
                                // result, so stateCallback always runs ahead of onResult(0).
                                if (resultCode == 0 && stateCallback != null) {
                                    stateCallback.onStateChanged(bikeService.getState());
                                }
                                callback.onResult(resultCode);
                            }
                        }));
                    }
                }, uuids.serviceUuid, uuids.notifyUuid, uuids.descriptorUuid, true));
            }
        }));
    }

    /**
     * Closes rather than just disconnects, releasing the GATT object. parseResultCode lets 0, -3,
     * -4 and -5 through and turns any other request code into -1; for example, -2 becomes -1.
     */
    private static void fail(ResultCallback callback, int code) {
        client.close();
        callback.onResult(BikeUtil.parseResultCode(code));
    }

    public static void unlock(ResultCallback callback) {
        // unlock and lock differ only in the key byte. Both use the control command with value {1}
        // and report through the same wrapper as the key step of connect.
        send(CommonCommand.COMMAND_CONTROL, CommonCommand.KEY_UNLOCK, new Byte[]{1}, new SimpleCommonCallback(callback));
    }

    public static void lock(ResultCallback callback) {
        send(CommonCommand.COMMAND_CONTROL, CommonCommand.KEY_LOCK, new Byte[]{1}, new SimpleCommonCallback(callback));
    }

    /**
     * Sends one data entry (key, value) under commandId; the transport result goes to
     * onResult and the lock's reply to onPacketReceived.
     */
    public static <C extends ResultCallback & PacketCallback> void commonCommand(byte commandId, byte key, Byte[] value, C callback) {
        // The intersection type lets one object receive both the transport result and the lock's
        // reply packet.
        send(commandId, key, value, callback);
    }

    private static <C extends ResultCallback & PacketCallback> void send(byte commandId, byte key, Byte[] value, C callback) {
        // The same object is passed as both the result callback and the packet callback.
        bikeService.send(new CommonCommand(commandId, key, value, callback, callback));
    }

    /**
     * Drops queued commands, then queued BLE requests, then the link. Unlike fail and destroy, it
     * leaves the GATT object open.
     */
    public static void disconnect() {
        bikeService.clearCommands();
        requestDispatcher.clear();
        client.disconnect();
    }

    public static void destroy() {
        // Stops scanning, releases the bike service, and releases the GATT object.
        scanner.stop();
        bikeService.release();
        client.close();
    }

    public static void startScan(ScannerCallback callback, long timeoutMillis) {
        // The caller's callback receives results directly. A later connect stops this scan before
        // starting its own.
        scanner.start(callback, timeoutMillis);
    }

    public static void stopScan() {
        scanner.stop();
    }
}
