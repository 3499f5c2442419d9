/*
 * Adapter contract for sticky headers: item count, header holder creation and binding, and a
 * header id per position, where a negative id means no header.
 */
package app.sticky;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public interface StickyAdapter<VH extends RecyclerView.ViewHolder> {


    int getItemCount();

    VH onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(VH holder, int position);

    long getHeaderId(int postion);

}
