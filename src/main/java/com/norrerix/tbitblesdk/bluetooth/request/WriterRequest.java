/*
 * Writes a byte array to one characteristic in pieces of at most 20 bytes, sending the next piece
 * only after the previous write is reported successful. The pieces are cut in the constructor and
 * taken from the front of a list, which shrinks as the request moves on. The request ends with 0
 * once the list is empty, -1 on a refused write or a failed status, and -3 if the whole transfer
 * outlasts the caller's timeout.
 */
package com.norrerix.tbitblesdk.bluetooth.request;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.norrerix.tbitblesdk.bluetooth.listener.WriteCharacterListener;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class WriterRequest extends BleRequest implements WriteCharacterListener {

    /**
     * 每一个数据包最大20个字节
     */
    private static final int CHUNK_SIZE = 20;

    private UUID serviceUuid;
    private UUID characteristicUuid;
    private byte[] data;
    private boolean withResponse;
    private int timeout;

    /**
     * 切分后要写入的数据包
     */
    private List<byte[]> chunks;

    public WriterRequest(UUID serviceUuid, UUID characteristicUuid, byte[] data, boolean withResponse, BleResponse response) {
        this(serviceUuid, characteristicUuid, data, withResponse, response, DEFAULT_TIMEOUT);
    }

    public WriterRequest(UUID serviceUuid, UUID characteristicUuid, byte[] data, boolean withResponse, BleResponse response, int timeout) {
        super(response);
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
        this.data = data;
        this.withResponse = withResponse;
        this.timeout = timeout;
        chunks = new LinkedList<>();
        // Null or empty data ends the request with -1 from the constructor, so splitData never
        // sees an empty array.
        if (data == null || data.length == 0) {
            //直接完成
            finish(-1);
            return;
        }
        splitData();
    }

    @Override
    public int getTimeout() {
        return timeout;
    }

    @Override
    protected void onFinish() {
        client.getListenerManager().removeListener(this);
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        client.getListenerManager().addListener(this);
    }

    @Override
    protected void execute() {
        writeNextChunk();
        startTimeout();
    }

    /**
     * 切分数据，每个数据包最大20个字节
     */
    private void splitData() {
        int start = 0;
        int length = data.length;
        // For example, 45 bytes give [0,20), [20,40) and a final [40,45); 40 bytes give just two
        // chunks, because the loop stops when exactly 20 bytes remain.
        while ((length - start) > CHUNK_SIZE) {
            // start is read as the lower bound before the += moves it forward, because arguments
            // are evaluated left to right.
            byte[] chunk = Arrays.copyOfRange(data, start, start += CHUNK_SIZE);
            chunks.add(chunk);
        }
        byte[] chunk = Arrays.copyOfRange(data, start, length);
        chunks.add(chunk);
    }

    /**
     * 写入后续的数据包
     */
    private void writeNextChunk() {
        // Reached from the callback after the last chunk succeeds, so completion waits for the
        // final write confirmation.
        if (chunks.size() == 0) {
            //数据都已经写完了
            cancelTimeout();
            finish(0);
            return;
        }
        byte[] data = chunks.remove(0);
        if (!client.write(serviceUuid, characteristicUuid, data, withResponse)) {
            //写入过程就报错
            finish(-1);
        }
    }

    @Override
    public void onCharacterWritten(BluetoothGattCharacteristic characteristic, int status, byte[] data) {
        // Each success callback triggers the next chunk, whichever characteristic it names.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            //写入成功，写入下一个数据
            writeNextChunk();
        } else {
            finish(-1);
        }
    }
}
