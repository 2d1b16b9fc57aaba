/*
 * Holds the label, icon and clickable card of one sidebar icon row so NoteAppAdapter can bind them
 * without repeated view lookups.
 */
package applist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.draritro.simplesidebar.R;


public final class AppIconViewHolder extends RecyclerView.ViewHolder {
    public final CardView iconCard;
    public final ImageView icon;
    public final TextView label;

    public AppIconViewHolder(View itemView) {
        super(itemView);
        this.label = (TextView) itemView.findViewById(R.id.txtAppName);
        this.icon = (ImageView) itemView.findViewById(R.id.imgAppIcon);
        // The card, not the whole row, is what gets the click listener in NoteAppAdapter.
        this.iconCard = (CardView) itemView.findViewById(R.id.viewIconCardView);
    }
}
