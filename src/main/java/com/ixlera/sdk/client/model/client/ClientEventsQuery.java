package com.ixlera.sdk.client.model.client;

import java.util.Date;
import java.util.List;

/**
 * Filter of Client.getEvents: the actions to list (all if null or empty), the time span (open
 * where null) and the maximum number of events.
 */
public class ClientEventsQuery {

    public List<String> actions;

    public Date timeFrom;

    public Date timeTo;

    public int limit = 100;
}
