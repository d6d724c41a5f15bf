/*
 * Holds one camera being onboarded and converts it to and from a Gson JsonObject with
 * "ModelCamera…" keys; the activity keeps it as a pending device. Both constructors derive the
 * display date from the timestamp with DateTimeUtils.formatDate. As a result the date that toJson
 * writes is never read back, and a round trip recomputes it.
 */
package com.zentetor.installerapp.InstallationSteps.OnBoarding;

import com.zentetor.installerapp.util.DateTimeUtils;
import com.google.gson.JsonObject;

public class CameraRecord {

    private String serialNumber;
    private String cameraName;
    private String comment;
    private String uuid;
    /**
     * Creation time in milliseconds, as the activity passes System.currentTimeMillis().
     */
    private long timestamp;
    private String date;

    public CameraRecord(String serialNumber, String cameraName, String comment, String uuid, long timestamp) {
        this.serialNumber = serialNumber;
        this.cameraName = cameraName;
        this.comment = comment;
        this.uuid = uuid;
        this.timestamp = timestamp;
        this.date = DateTimeUtils.formatDate(this.timestamp);
    }

    /**
     * json.get returns null for a missing key, so every key read here must be present in the
     * object.
     */
    public CameraRecord(JsonObject json) {
        this.serialNumber = json.get("ModelCameraSerial").getAsString();
        this.cameraName = json.get("ModelCameraName").getAsString();
        // A camera saved without a comment stores null, which is read back as null.
        this.comment = json.get("ModelCameraComment").isJsonNull() ? null : json.get("ModelCameraComment").getAsString();
        this.uuid = json.get("ModelCameraUUID").getAsString();
        this.timestamp = json.get("ModelCameraTimestamp").getAsLong();
        this.date = DateTimeUtils.formatDate(this.timestamp);
    }

    public String getCameraName() {
        return cameraName;
    }

    public String getUuid() {
        return uuid;
    }

    public String getDate() {
        return date;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getComment() {
        return comment;
    }

    /**
     * Gson's addProperty writes a null comment as a JSON null, which is the case the JSON
     * constructor checks for.
     */
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("ModelCameraSerial", serialNumber);
        json.addProperty("ModelCameraName", cameraName);
        json.addProperty("ModelCameraComment", comment);
        json.addProperty("ModelCameraUUID", uuid);
        json.addProperty("ModelCameraTimestamp", timestamp);
        json.addProperty("ModelCameraDate", date);
        return json;
    }
}
