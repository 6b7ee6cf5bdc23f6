// Stand-in for the media library's player controls settings row holder (PlayerControlView.SettingViewHolder).
package d3;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SettingViewHolder extends RecyclerView.ViewHolder {

    public final PlayerControlView w;

    public h3.RecyclerAdapter r;

    public RecyclerView q;

    /**
     * No click listener is set on the row, unlike the library's holder.
     */
    public SettingViewHolder(PlayerControlView w, View itemView) {
        super(itemView);
        this.w = w;
    }
}
