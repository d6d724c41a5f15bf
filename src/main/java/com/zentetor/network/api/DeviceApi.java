package com.zentetor.network.api;

import b.a.e_2;

import com.zentetor.api.model.device.DeviceQuery;
import com.zentetor.api.model.device.DeviceRecord;
import com.zentetor.api.model.device.DeviceSummary;

import d.c.f;
import d.c.i;
import d.c.o;

import java.util.List;

/**
 * Device calls pick the account through the X-Account-ID header instead of the path.
 */
public interface DeviceApi {

    @f(a = "/api/device/devices")
    e_2<List<DeviceSummary>> getDevices(@i(a = "X-Account-ID") String accountId);

    /**
     * Creating a device needs both the Content-Type and the account header on top of the record
     * body.
     */
    @o(a = "/api/device/devices")
    e_2<DeviceQuery> createDevice(@i(a = "Content-Type") String contentType,
                                  @i(a = "X-Account-ID") String accountId, @d.c.a_2 DeviceRecord deviceRecord);
}
