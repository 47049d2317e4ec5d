/*
 * Gson type token for a String-to-Object HashMap, used for event params.
 */
package com.ixlera.sdk.event.store.sqlite.mapping;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

final class EventParamsType extends TypeToken<HashMap<String, Object>> {  }
