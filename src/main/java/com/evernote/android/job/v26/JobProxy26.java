/*
 * Extends the Android N proxy for Android O. It maps the metered network type and attaches the
 * request's transient extras to the job. It adds battery-not-low and storage-not-low requirements
 * on top of the parent's base builder, and treats a job as scheduled when the scheduler returns a
 * pending job with the same id.
 */
package com.evernote.android.job.v26;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.content.Context;
import android.os.Build;

import com.evernote.android.job.JobRequest;
import com.evernote.android.job.v24.JobProxy24;

@TargetApi(Build.VERSION_CODES.O)
public class JobProxy26 extends JobProxy24 {

    public JobProxy26(Context context) {
        super(context, "JobProxy26");
    }

    @Override
    protected int convertNetworkType(JobRequest.NetworkType networkType) {
        switch (networkType) {
            case METERED:
                return JobInfo.NETWORK_TYPE_METERED;

            default:
                return super.convertNetworkType(networkType);
        }
    }

    @Override
    protected JobInfo.Builder setTransientBundle(JobRequest request, JobInfo.Builder builder) {
        return builder.setTransientExtras(request.getTransientExtras());
    }

    @Override
    protected JobInfo.Builder createBaseBuilder(JobRequest request, boolean allowPersisting) {
        return super.createBaseBuilder(request, allowPersisting)
                .setRequiresBatteryNotLow(request.requiresBatteryNotLow())
                .setRequiresStorageNotLow(request.requiresStorageNotLow());
    }

    @Override
    protected boolean isJobInfoScheduled(JobInfo jobInfo, JobRequest request) {
        // A null JobInfo, meaning no pending job with that id, counts as not scheduled.
        return jobInfo != null && jobInfo.getId() == request.getJobId();
    }
}
