package com.ixlera.sdk.injector.net.model.push.notification;

import com.ixlera.sdk.injector.net.model.push.model.IxleraData;

/**
 * An element of the list of pushes sent to the client.
 */
public class IxleraPushResponse extends IxleraData {
}
