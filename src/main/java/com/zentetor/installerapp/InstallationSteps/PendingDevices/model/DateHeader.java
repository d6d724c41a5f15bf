/*
 * Marks the start of a group in the mixed list; date is shown verbatim.
 */
package com.zentetor.installerapp.InstallationSteps.PendingDevices.model;

public class DateHeader {
    public String date;

    public DateHeader(String date){
        this.date = date;
    }
}
