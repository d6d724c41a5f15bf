/*
 * Holds one camera row's display data: name, optional comment, selection flag, processing status
 * and its CameraRecord. The delegates read it to bind a row, and the header's select-all changes
 * its selection.
 */
package com.zentetor.installerapp.InstallationSteps.PendingDevices.model;

import com.zentetor.installerapp.InstallationSteps.OnBoarding.CameraRecord;

public class PendingDevice {

    private String name;
    private String comment;

    /**
     * Read when a row binds; ticking the checkbox goes to the callback and does not set this
     * field.
     */
    private boolean selected;
    private Status status;
    private CameraRecord info;
    private boolean pending;

    /**
     * Fills every field except comment, which stays null here.
     */
    public PendingDevice() {
        name = "";
        selected = false;
        status = Status.NONE;
        info = new CameraRecord("","","","",0L);
        pending = false;
    }

    public PendingDevice(String name, String comment, boolean selected, Status status, CameraRecord info) {
        this.name = name;
        this.comment = comment;
        this.selected = selected;
        this.status = status;
        this.info = info;
        this.pending = false;
    }

    public String getName() {
        return name;
    }

    public void setStatus(Status status){
        this.status = status;
    }

    public void setSelected(boolean selected){
        this.selected = selected;
    }

    public String getComment() {
        return comment;
    }

    public boolean isSelected() {
        return selected;
    }

    public Status getStatus() {
        return status;
    }

    public CameraRecord getInfo(){
        return info;
    }

    /**
     * Drives the row's status views: NONE shows the delete icon, IN_PROCESS a progress bar, and
     * DONE and ERROR an icon.
     */
    public enum Status {
        NONE, IN_PROCESS, DONE, ERROR;
    }
}
