package com.ixlera.sdk.core.types.enums;

/**
 * Available query sorting options.
 */
public enum ApiQuerySortingOrder {

    /**
     * Sort in an ascending order
     */
    ASCENDING("asc"),

    /**
     * Sort in a descending order
     */
    DESCENDING("desc");

    private final String order;

    ApiQuerySortingOrder(String order) {
        this.order = order;
    }

    /**
     * This matches the wire value ("asc" or "desc"), not the constant name, and is case-sensitive.
     * Any other text, including null, gives null.
     */
    public static ApiQuerySortingOrder getBySortingOrder(String sort) {

        for (ApiQuerySortingOrder order : ApiQuerySortingOrder.values()) {
            if (order.getOrder().equals(sort)) {
                return order;
            }
        }
        return null;
    }

    /**
     * Return sorting order as a string value
     *
     * @return query sorting as a string value
     */
    public String getOrder() {
        return order;
    }

}
