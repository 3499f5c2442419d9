/*
 * Forwards a click on one grid cell to the grid's item click listener, passing the cell's position
 * and the view's id. That listener must be set before a click arrives.
 */
package com.fenvovan.component;

import android.view.View;

class GridItemClickListener implements View.OnClickListener {
    final SimpleGridView grid;
    final int position;

    GridItemClickListener(SimpleGridView gridView, int position) {
        grid = gridView;
        this.position = position;
    }


    public void onClick(View view) {
        this.grid.onItemClickListener.onItemClick(this.grid, view, this.position, view.getId());
    }
}
