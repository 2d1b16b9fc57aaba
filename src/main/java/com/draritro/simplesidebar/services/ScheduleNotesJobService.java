/*
 * Periodic job that brings BottomGestureService in line with the bottomgesture preference,
 * starting it when the preference is on and stopping it when it is off; scheduleJob registers the
 * job.
 */
package com.draritro.simplesidebar.services;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.draritro.simplesidebar.AppSwipeNote;

public class ScheduleNotesJobService extends JobService {
    public ScheduleNotesJobService() {
    }

    @Override
    public final boolean onStartJob(JobParameters params) {
        //start bottom gesture depending upon preferences
        if (AppSwipeNote.prefs.getBoolean("bottomgesture", false)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ContextCompat.startForegroundService(this, new Intent(this,BottomGestureService.class));
            }
            else{
                startService(new Intent(this,BottomGestureService.class));
            }
        }
        else {
            stopService(new Intent(this,BottomGestureService.class));
        }
        // False means the work finished synchronously, so the job ends without a jobFinished call.
        return false;
    }

    @Override
    public final boolean onStopJob(JobParameters params) {
        // False means an interrupted run is not retried early; the periodic schedule still
        // applies.
        return false;
    }

    public static void scheduleJob(Context context) {
        //schedule a job only for API 21 and above

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler js = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            ComponentName cmp = new ComponentName(context, ScheduleNotesJobService.class);

            // Fixed id 1: scheduling again with the same id replaces the earlier job instead of
            // adding another.
            int periodicNetworkJobId = 1;
            // Period in milliseconds, passed to setPeriodic.
            long Time = 26400000L;

            // setPersisted keeps the job across reboots, which requires the app to hold the
            // RECEIVE_BOOT_COMPLETED permission.
            JobInfo jbInfo = new JobInfo.Builder(periodicNetworkJobId, cmp)
                    .setPeriodic(Time)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setPersisted(true)
                    .build();

            js.schedule(jbInfo);

        }
    }
}
