/*
 * Wraps one resolved activity and gives it a display label read from the app's resources with the
 * locale forced to US English, falling back to the package name when the app can't be found.
 * compareTo and toString both go through loadLabel, so sorting a list of entries orders them by
 * that label and reloads resources on every comparison.
 */
package applist;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import androidx.fragment.app.FragmentActivity;

import java.util.Locale;

public final class AppEntry implements Comparable {
    public final Context context;
    public Drawable icon = null;
    public final ResolveInfo resolveInfo;

    /**
     * The context is kept because loadLabel needs its PackageManager later; a null resolveInfo is
     * accepted here, but compareTo and toString then need a non-null one.
     */
    public AppEntry(FragmentActivity mContext, ResolveInfo mResolveInfo) {
        this.context = mContext;
        this.resolveInfo = mResolveInfo;
        if (this.resolveInfo != null) {
            ActivityInfo activityInfo = this.resolveInfo.activityInfo;
            new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
            try {
                mContext.getPackageManager().getPackageInfo(this.resolveInfo.activityInfo.packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
    }

    public final String loadLabel(ResolveInfo resolveInfo) throws PackageManager.NameNotFoundException {
        int appNameIndex;
        Resources activityRes;
        AssetManager assmgr;
        DisplayMetrics metrics;
        Configuration config;
        Resources activityRes_en_US;
        // Starts from resolvePackageName, which is what comes back when activityInfo is null.
        String label = resolveInfo.resolvePackageName;
        if (resolveInfo.activityInfo != null) {
            PackageManager pm = this.context.getPackageManager();
            activityRes = pm.getResourcesForApplication(resolveInfo.activityInfo.applicationInfo);
            assmgr = activityRes.getAssets();
            metrics = activityRes.getDisplayMetrics();
            // The configuration is copied so forcing the US locale doesn't touch the app's own
            // Resources; the new Resources shares its assets and display metrics.
            config = new Configuration(activityRes.getConfiguration());
            config.locale = Locale.US;


            activityRes_en_US = new Resources(assmgr, metrics, config);
            appNameIndex = resolveInfo.activityInfo.labelRes;
            // A labelRes of 0 means the activity declares no label resource, so the application's
            // label is used instead.
            if (appNameIndex != 0) {
                label = activityRes_en_US.getString(appNameIndex);
                // An empty US-locale string makes the same id be read again through the app's
                // default Resources.
                if (label == null || label.equals("")) {
                    label = activityRes.getString(resolveInfo.activityInfo.labelRes);
                }
            } else {
                label = resolveInfo.activityInfo.applicationInfo.loadLabel(pm).toString();
            }
        }
        return label;
    }

    @Override
    public int compareTo(Object another) {
        String aLabel;
        AppEntry anotherAppEntry = (AppEntry) another;
        try {
            // If the package has gone, loadLabel throws and the package name becomes this entry's
            // sort key.
            aLabel = loadLabel(this.resolveInfo);
        } catch (PackageManager.NameNotFoundException e2) {
            aLabel = this.resolveInfo.activityInfo.packageName;
        }
        String labelB;
        try {
            labelB = anotherAppEntry.loadLabel(anotherAppEntry.resolveInfo);
        } catch (PackageManager.NameNotFoundException e3) {
            labelB = anotherAppEntry.resolveInfo.activityInfo.packageName;
        }

        // String.compareTo is case-sensitive, so uppercase initials sort before lowercase ones,
        // e.g. "Zoom" comes before "alarm" because 'Z' is 90 and 'a' is 97.
        return aLabel.compareTo(labelB);
    }

    @Override
    public String toString() {
        try {
            return loadLabel(this.resolveInfo);
        } catch (PackageManager.NameNotFoundException e) {
            return this.resolveInfo.activityInfo.packageName;
        }
    }
}
