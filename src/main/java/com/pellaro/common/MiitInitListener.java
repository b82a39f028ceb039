package com.pellaro.common;

/**
 * The answer of the device identifier (OAID) lookup.
 */
public interface MiitInitListener {

    void Success(String oaid);

    void fail(String reason);
}
