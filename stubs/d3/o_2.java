// Stand-in for the media library's player controls settings row holder (PlayerControlView.SettingViewHolder).
package d3;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class o_2 extends RecyclerView.ViewHolder {

    public final t w;

    public h3.w_2 r;

    public RecyclerView q;

    public o_2(t w, View itemView) {
        super(itemView);
        this.w = w;
    }
}
