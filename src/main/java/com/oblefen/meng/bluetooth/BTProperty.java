/*
 * Holds the lock's Bluetooth Low Energy UUIDs together with the text forms of its known replies
 * and of a stake advertisement prefix, all as static constants.
 */
package com.oblefen.meng.bluetooth;

import java.util.UUID;

/**
 * 一代车锁与还车电柱的蓝牙常量
 */
public class BTProperty {

    public static final UUID SERVICE_UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");      //车锁服务
    public static final UUID NOTIFY_UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");       //接收特性
    public static final UUID WRITE_UUID = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");        //发送特性
    /**
     * This is the standard Client Characteristic Configuration descriptor, so turning on
     * notifications for NOTIFY_UUID means writing to this descriptor.
     */
    public static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"); //通知描述符

    //车锁应答：0 已验证，1 已开锁，2 已上锁
    public static final String[] RESPONSES = {"FA 07 AF 00 00 01 B0", "55 07 03 00 00 00 5F", "55 07 01 00 00 00 5D"};

    //电柱广播包的标志（其后为电柱UUID与电量）
    public static final String[] STAKE_ADVERTISEMENTS = {"4C 00 02 15"};
}
