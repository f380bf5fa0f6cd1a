package com.oblefen.meng.adapter;

import com.norrerix.tbitblesdk.Bike.services.config.ConfigDispatcher;
import com.norrerix.tbitblesdk.Bike.services.config.MMConfigDispatcher;
import com.norrerix.tbitblesdk.bluetooth.util.ByteUtil;
import com.norrerix.tbitblesdk.protocol.ProtocolAdapter;

import java.nio.charset.Charset;

/**
 * The app's lock protocol: this app's bikes are picked by software version (MMConfigDispatcher),
 * and the key from the server (ble_password) is sent as its UTF-8 bytes.
 */
public class SecretProtocolAdapter implements ProtocolAdapter {

    @Override
    public ConfigDispatcher getConfigDispatcher() {
        return new MMConfigDispatcher();
    }

    @Override
    public Byte[] encodeKey(String key) {
        return ByteUtil.toBoxed(key.getBytes(Charset.forName("UTF-8")));
    }
}
