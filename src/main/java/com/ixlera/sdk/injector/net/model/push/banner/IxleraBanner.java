package com.ixlera.sdk.injector.net.model.push.banner;

import com.ixlera.sdk.injector.net.exception.Validable;
import com.ixlera.sdk.injector.net.exception.ValidationException;

/**
 * A banner as the backend and banner pushes send it (the same keys as TemplateBanner), checked
 * before it is kept or shown.
 */
public class IxleraBanner extends TemplateBanner implements Validable {

    private IxleraBanner() {
        super(null, null, null, null, null);
    }

    public TemplateBanner getTemplateBanner() {
        return new TemplateBanner(getId(), getTrigger(), getCampaign(), getPage(), getAutoDisappear());
    }

    @Override
    public void validate() throws ValidationException {
        if (getId() == null || getId().isEmpty())
            throw ValidationException.createEmptyFieldException("id");
        if (getPage() == null)
            throw ValidationException.createEmptyFieldException("page");
        getPage().validate();
    }
}
