/*
 * Runnable that hides the given RecordView when run, and does nothing if the view's visible flag
 * is already false.
 */
package com.fenvovan.im.widget;

/**
 * 进行隐藏
 */
 class RecordViewRunnable implements Runnable{
        final RecordView view;
     RecordViewRunnable(RecordView view){
            this.view=view;
        }
        @Override
        public void run() {
            if(view.visible) {
                view.hide();
            }
        }
    }
