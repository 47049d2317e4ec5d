package com.ixlera.sdk.promotions.model.promotion;

import com.ixlera.sdk.core.types.enums.ApiQuerySortingOrder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Filters, paging and sorting of the promotions list. By default: every status and type, the
 * first page of 100, no meta, no sorting. Pages count from 1.
 */
public class PromotionsApiQuery {

    public List<PromotionStatus> statuses = new ArrayList<>();
    public List<PromotionType> types = new ArrayList<>();
    public int limit = 100;
    public int page = 1;
    public boolean includeMeta = false;
    public Map<PromotionSortingKey, ApiQuerySortingOrder> sortParameters = new LinkedHashMap<>();
}
