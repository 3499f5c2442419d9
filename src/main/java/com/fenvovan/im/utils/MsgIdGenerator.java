/*
 * Gives message ids from System.nanoTime under a class-wide lock.
 */
package com.fenvovan.im.utils;

public class MsgIdGenerator {

    public static synchronized long nextId(){
        return System.nanoTime();
    }
}
