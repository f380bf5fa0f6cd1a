/*
 * Builds a ScannerCallback by wrapping the current callback in decorators, one call at a time.
 * Each call wraps the result of the one before, so the order of calls sets the nesting, with the
 * last call outermost.
 */
package com.norrerix.tbitblesdk.bluetooth.scanner;

import com.norrerix.tbitblesdk.bluetooth.scanner.decorator.FilterNameCallback;
import com.norrerix.tbitblesdk.bluetooth.scanner.decorator.LogCallback;
import com.norrerix.tbitblesdk.bluetooth.scanner.decorator.NoneRepeatCallback;

/**
 * 通过装饰器模式构造一个扫描回调，一般以用于设备列表的回调
 */
public class ScanBuilder {

    private ScannerCallback callback;

    public ScanBuilder(ScannerCallback callback) {
        this.callback = callback;
    }

    /**
     * 是否启用扫描日志
     */
    public ScanBuilder withLog(boolean enable) {
        if (enable) {
            callback = new LogCallback(callback);
        }
        return this;
    }

    /**
     * 是否允许重复设备加入
     */
    public ScanBuilder withRepeat(boolean enable) {
        // Only false adds a wrapper; true leaves the chain unchanged.
        if (!enable) {
            callback = new NoneRepeatCallback(callback);
        }
        return this;
    }

    /**
     * 设置筛选字符串
     */
    public ScanBuilder withNameFilter(String regex) {
        // This always wraps, whatever regex is given, including null; how it is applied is left to
        // FilterNameCallback.
        callback = new FilterNameCallback(regex, callback);
        return this;
    }

    /**
     * 获取构造后的callback
     */
    public ScannerCallback build() {
        return callback;
    }


}
