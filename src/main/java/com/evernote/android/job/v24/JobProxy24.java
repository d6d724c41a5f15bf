/*
 * Schedules jobs through the platform job scheduler on Android N and later by changing parts of
 * the inherited JobProxy21 behaviour. It adds the not-roaming network type, passes the flex value
 * straight to setPeriodic, and checks whether a job is pending by asking the scheduler for that
 * one job id; everything it does not override falls through to the parent class.
 */
package com.evernote.android.job.v24;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.content.Context;
import android.os.Build;

import com.evernote.android.job.JobRequest;
import com.evernote.android.job.v21.JobProxy21;

@TargetApi(Build.VERSION_CODES.N)
public class JobProxy24 extends JobProxy21 {

    public JobProxy24(Context context) {
        this(context, "JobProxy24");
    }

    public JobProxy24(Context context, String tag) {
        super(context, tag);
    }

    @Override
    protected int convertNetworkType(JobRequest.NetworkType networkType) {
        // Only NOT_ROAMING is mapped here; every other type falls back to the parent mapping.
        switch (networkType) {
            case NOT_ROAMING:
                return JobInfo.NETWORK_TYPE_NOT_ROAMING;

            default:
                return super.convertNetworkType(networkType);
        }
    }

    @Override
    protected JobInfo.Builder createBuilderPeriodic(JobInfo.Builder builder, long intervalMs, long flexMs) {
        return builder.setPeriodic(intervalMs, flexMs);
    }

    @Override
    public void plantPeriodicFlexSupport(JobRequest request) {
        mCat.w("plantPeriodicFlexSupport called although flex is supported");
        super.plantPeriodicFlexSupport(request);
    }

    @Override
    public boolean isPlatformJobScheduled(JobRequest request) {
        try {
            // getPendingJob looks up a single id, and its result, which may be null, is judged by
            // isJobInfoScheduled.
            JobInfo jobInfo = getJobScheduler().getPendingJob(request.getJobId());
            return isJobInfoScheduled(jobInfo, request);
        } catch (Exception e) {
            // Any failure of the lookup is logged and reported as not scheduled.
            mCat.e(e);
            return false;
        }
    }
}
