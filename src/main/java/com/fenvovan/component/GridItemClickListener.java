package com.fenvovan.component;

import android.view.View;

/**
 * position is fixed when the listener is created. grid.onItemClickListener must be set, and the
 * view id is passed as the item id.
 */
class GridItemClickListener implements View.OnClickListener {
    final SimpleGridView grid;
    final int position;

    GridItemClickListener(SimpleGridView paramSimpleGridView, int paramInt) {
        grid = paramSimpleGridView;
        this.position = paramInt;
    }


    public void onClick(View paramView) {
        this.grid.onItemClickListener.onItemClick(this.grid, paramView, this.position, paramView.getId());
    }
}
