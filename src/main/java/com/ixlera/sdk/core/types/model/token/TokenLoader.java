package com.ixlera.sdk.core.types.model.token;

/**
 * Abstract TokenLoader class template.
 */
public abstract class TokenLoader {

	/**
	 * Load token to correct point in memory.
	 */
	public abstract void load();

}
