package com.fenvovan.controller;

import com.utils.Lifecycle;

/**
 * The definition of a presenter for judging a song.
 */
public interface JudgePresenter extends Lifecycle {
}
