/*
 * Success listener attached by ClientImpl.getAccount: each GetAccountInformation it receives is
 * passed straight to the save method of CacheManager's singleton.
 */
package com.ixlera.sdk.client;

import com.ixlera.sdk.client.model.GetAccountInformation;
import com.ixlera.sdk.core.net.DataSuccessListener;
import com.ixlera.sdk.core.persistence.manager.CacheManager;

class AccountInfoCallback implements DataSuccessListener<GetAccountInformation> {
    final ClientImpl owner;

    AccountInfoCallback(ClientImpl owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(GetAccountInformation data) {
        CacheManager.getInstance().save(data);
    }
}
