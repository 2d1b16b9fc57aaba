/*
 * Caches the name, package-name and icon views of one inflated row so an adapter can fill them on
 * each bind without looking them up again.
 */
package applist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draritro.simplesidebar.R;

import androidx.recyclerview.widget.RecyclerView;

public final class AppDomainViewHolder extends RecyclerView.ViewHolder {
    public final TextView domain;
    public final ImageView icon;
    public final TextView label;

    public AppDomainViewHolder(View itemView) {
        super(itemView);
        // The row layout must contain all three ids; findViewById returns null for a missing one,
        // leaving that field null.
        this.label = (TextView) itemView.findViewById(R.id.txtAppName);
        this.domain = (TextView) itemView.findViewById(R.id.txtAppDomain);
        this.icon = (ImageView) itemView.findViewById(R.id.imgAppIcon);
    }
}
