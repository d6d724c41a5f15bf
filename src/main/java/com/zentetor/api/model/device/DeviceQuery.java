/*
 * Field-less type, the result item of DeviceService.registerDevice.
 */
package com.zentetor.api.model.device;

public class DeviceQuery {

}
