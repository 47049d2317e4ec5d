/*
 * Converts raw banner responses into template banners, keeping only those whose data passes
 * validation.
 */
package com.ixlera.sdk.injector;

import com.ixlera.sdk.injector.net.model.push.banner.IxleraBanner;
import com.ixlera.sdk.injector.net.model.push.banner.IxleraBannerResponse;
import com.ixlera.sdk.injector.net.model.push.banner.TemplateBanner;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

class BannerResponseMapper implements Function<List<IxleraBannerResponse>, List<TemplateBanner>> {

    final PushHandler injector;

    BannerResponseMapper(PushHandler injector) {
        this.injector = injector;
    }

    @Override
    public List<TemplateBanner> apply(List<IxleraBannerResponse> ixleraBannerResponses) throws Exception {
        List<TemplateBanner> banners = new ArrayList<>();
        // Each response is handled on its own: a banner whose validate or conversion throws is
        // printed and skipped, so one bad entry does not fail the whole list. For example, three
        // responses with one invalid yield two banners; an empty input yields an empty list.
        for (IxleraBannerResponse r : ixleraBannerResponses) {
            IxleraBanner b = r.getData();
            try {
                b.validate();
                banners.add(b.getTemplateBanner());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return banners;
    }

}
