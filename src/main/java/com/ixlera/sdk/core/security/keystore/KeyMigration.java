/*
 * Runs the token loaders for a version migration. prepareActions builds the loader list, one prefs
 * loader and one legacy loader, each given the stored version. It reports whether that list is
 * non-empty. runActions then calls load on each loader in list order, prefs first, so
 * prepareActions must run before it.
 */
package com.ixlera.sdk.core.security.keystore;

import com.ixlera.sdk.core.types.model.token.LegacyTokenLoader;
import com.ixlera.sdk.core.types.model.token.PrefsTokenLoader;
import com.ixlera.sdk.core.types.model.token.TokenLoader;

import java.util.ArrayList;
import java.util.List;

public class KeyMigration {

    private int latestVersion;
    private int storedVersion;
    private List<TokenLoader> actions;

    public KeyMigration(int latestVersion, int storedVersion) {
        this.storedVersion = storedVersion;
        this.latestVersion = latestVersion;
    }

    private List<TokenLoader> createActions() {
        List<TokenLoader> list = new ArrayList<>();
        TokenLoader ioActions = new PrefsTokenLoader(storedVersion);
        TokenLoader legacyActions = new LegacyTokenLoader(storedVersion);
        list.add(ioActions);
        list.add(legacyActions);
        return list;
    }

    public boolean prepareActions() {
        actions = createActions();
        return !actions.isEmpty();
    }

    public void runActions() {
        for (TokenLoader action : actions) {
            action.load();
        }
    }
}
