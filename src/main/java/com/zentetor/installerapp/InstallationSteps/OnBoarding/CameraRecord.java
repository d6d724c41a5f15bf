package com.zentetor.installerapp.InstallationSteps.OnBoarding;

import com.zentetor.installerapp.util.DateTimeUtils;
import com.google.a.m;

/**
 * A locally stored camera awaiting onboarding. The date is always computed from the timestamp,
 * never taken from its own input.
 */
public class CameraRecord {

    private String serialNumber;
    private String cameraName;
    private String comment;
    private String uuid;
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

    public CameraRecord(m json) {
        this.serialNumber = json.a("ModelCameraSerial").c();
        this.cameraName = json.a("ModelCameraName").c();
        // The comment is read as raw JSON text with its quotes stripped, so a null comment turns
        // into the text "null".
        this.comment = json.a("ModelCameraComment").toString().replace("\"", "");
        this.uuid = json.a("ModelCameraUUID").c();
        this.timestamp = json.a("ModelCameraTimestamp").e();
        // The stored ModelCameraDate is ignored, and the date is recomputed from the timestamp.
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
     * The keys written here must match those the JSON constructor reads; ModelCameraDate is
     * written but never read back.
     */
    public m toJson() {
        m json = new m();
        json.a("ModelCameraSerial", serialNumber);
        json.a("ModelCameraName", cameraName);
        json.a("ModelCameraComment", comment);
        json.a("ModelCameraUUID", uuid);
        json.a("ModelCameraTimestamp", timestamp);
        json.a("ModelCameraDate", date);
        return json;
    }
}
