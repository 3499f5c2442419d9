package com.fenvovan.controller;

/**
 * Base of the screen controllers that are not presenters (the chat panel): they hold the default
 * EventBus as EventBusHolder does.
 */
public class BaseController extends EventBusHolder {
}
