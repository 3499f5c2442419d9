/*
 * Marker contract for the song list presenter, adding nothing to Lifecycle.
 */
package com.fenvovan.controller;

import com.utils.Lifecycle;

public interface SongListPresenter extends Lifecycle{
}
