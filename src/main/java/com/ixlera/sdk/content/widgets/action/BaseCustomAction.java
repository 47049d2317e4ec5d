package com.ixlera.sdk.content.widgets.action;

/**
 * Base of the item actions; predefinedAction names what the SDK does on a click besides calling
 * the listener.
 */
public abstract class BaseCustomAction {

    public PredefinedActionType predefinedAction;
}
