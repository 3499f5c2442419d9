/*
 * Base class that puts the default greenrobot EventBus instance in the bus field of every
 * subclass.
 */
package com.fenvovan.controller;

import de.greenrobot.event.EventBus;

public class EventBusHolder {
    protected EventBus bus;
    
    public EventBusHolder() {
        bus = EventBus.getDefault();
    }
    
}
