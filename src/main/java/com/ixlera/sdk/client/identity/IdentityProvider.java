/*
 * Joins the SDK settings contract and Cloneable into one type without adding methods.
 */
package com.ixlera.sdk.client.identity;

import com.ixlera.sdk.core.config.SdkSettings;

public interface IdentityProvider extends SdkSettings, Cloneable {

}
