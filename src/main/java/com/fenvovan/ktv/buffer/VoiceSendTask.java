/*
 * Sends one captured voice buffer through IMProto with a JSON header holding its length, for
 * example {"count":2048} for 2048 bytes. It then returns the array to the presenter's pool if the
 * pool still exists.
 */
package com.fenvovan.ktv.buffer;

import com.obtalin.im.IMProto;

class VoiceSendTask implements Runnable {
    final KtvPresenter owner;
    final byte[] data;

    VoiceSendTask(KtvPresenter p, byte[] b) {
        owner = p;
        data = b;
    }

    @Override
    public void run() {
        String header = "{\"count\":" + data.length + "}";
        IMProto.sendKtvVoice(1, 0, header, data, data.length);
        if (owner.byteBufferPool != null)
            owner.byteBufferPool.release(data, data.length);
    }
}
