/*
 * Builds a table once, at class load, that turns a PageType ordinal into a fixed case number from
 * 1 to 5.
 */
package com.ixlera.sdk.injector.mapping;

import com.ixlera.sdk.injector.net.model.inject.page.PageType;

// Maps PageType ordinals to switch case indexes
class PageTypeSwitchMap {

    /**
     * Sized by the enum's constant count; entries left unset stay 0.
     */
    static final int[] SWITCH_MAP = new int[PageType.values().length];

    static {
        // Each entry is guarded separately, so a missing constant leaves only its own slot at 0
        // instead of failing class initialization.
        try {
            SWITCH_MAP[PageType.COLOR_AS_BACKGROUND.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            SWITCH_MAP[PageType.IMAGE_AS_BACKGROUND.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            SWITCH_MAP[PageType.IMAGE_TEXT_ATOP.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            SWITCH_MAP[PageType.IMAGE_TEXT_BELOW.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {}
        try {
            SWITCH_MAP[PageType.UNKNOWN.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {}
    }
}
