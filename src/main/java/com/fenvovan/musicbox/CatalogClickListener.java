/*
 * Click handler tied to one catalog: any click on its view asks the owning catalog fragment to
 * delete the catalog captured at construction.
 */
package com.fenvovan.musicbox;

import android.view.View;

import com.fenvovan.model.MusicBoxCatalog;

class CatalogClickListener implements View.OnClickListener {
    final MusicBoxCatalogFragment fragment;
    final MusicBoxCatalog catalog;

    CatalogClickListener(MusicBoxCatalogFragment fragment, MusicBoxCatalog catalog) {
        this.fragment = fragment;
        this.catalog = catalog;
    }

    @Override
    public void onClick(View v) {
        fragment.deleteCatalog(catalog);
    }
}
