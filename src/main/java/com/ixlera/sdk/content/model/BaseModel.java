package com.ixlera.sdk.content.model;

/**
 * Base of the content models (recommendations, promotions) that widget listeners receive.
 */
public abstract class BaseModel {
}
