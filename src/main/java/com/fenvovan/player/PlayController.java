package com.fenvovan.player;

/**
 * What a work's detail page asks of the controller that plays the work: where the user came from,
 * as share source and as comment source codes.
 */
public interface PlayController {
    int getSourceType();

    int getCommentSource();
}
