/*
 * Gson type token for a String-to-Object HashMap, used for stored client params.
 */
package com.ixlera.sdk.event.store.sqlite.mapping;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

final class StoredClientParamsType extends TypeToken<HashMap<String, Object>> {  }
