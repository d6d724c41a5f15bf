/*
 * Declares Retrofit calls that list and create devices, each scoped to an account by the
 * X-Account-ID header. Only creation carries a body, the device record, with a caller-supplied
 * Content-Type.
 */
package com.zentetor.network.api;

import io.reactivex.Observable;

import com.zentetor.api.model.device.DeviceQuery;
import com.zentetor.api.model.device.DeviceRecord;
import com.zentetor.api.model.device.DeviceSummary;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

import java.util.List;

public interface DeviceApi {

    @GET("/api/device/devices")
    Observable<List<DeviceSummary>> getDevices(@Header("X-Account-ID") String accountId);

    @POST("/api/device/devices")
    Observable<DeviceQuery> createDevice(@Header("Content-Type") String contentType,
                                  @Header("X-Account-ID") String accountId, @Body DeviceRecord deviceRecord);
}
