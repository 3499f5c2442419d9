package app.sticky;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public interface StickyAdapter<VH extends RecyclerView.ViewHolder> {


    int getItemCount();

    VH onCreateViewHolder6(ViewGroup parent);

    void onBindViewHolder6(VH holder, int position);

    long getItemId2(int postion);

}
