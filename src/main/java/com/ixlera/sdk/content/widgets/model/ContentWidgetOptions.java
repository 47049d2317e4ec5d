package com.ixlera.sdk.content.widgets.model;

import java.util.HashMap;
import java.util.Map;

/**
 * What a content widget loads: the recommendation slug and its attributes (e.g. "productId").
 */
public class ContentWidgetOptions {

    public String slug;
    public Map<String, Object> attributes = new HashMap<>();
}
