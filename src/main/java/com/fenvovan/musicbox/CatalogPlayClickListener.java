/*
 * Click handler tied to a target catalog: a click asks the fragment's request manager to move the
 * fragment's movingSongs from its sourceCatalog's umsId to this catalog's umsId, with the
 * fragment's fields read at click time.
 */
package com.fenvovan.musicbox;

import android.view.View;

import com.fenvovan.model.MusicBoxCatalog;

class CatalogPlayClickListener implements View.OnClickListener {
    final MusicBoxCatalogFragment fragment;
    final MusicBoxCatalog catalog;

    CatalogPlayClickListener(MusicBoxCatalogFragment fragment, MusicBoxCatalog catalog) {
        this.fragment = fragment;
        this.catalog = catalog;
    }

    @Override
    public void onClick(View v) {
        this.fragment.requestManager.moveSongs(this.fragment.sourceCatalog.umsId
                , this.catalog.umsId, fragment.movingSongs);
    }
}
