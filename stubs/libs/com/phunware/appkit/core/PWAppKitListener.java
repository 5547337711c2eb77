/*
 * Stand-in for Phunware AppKit's listener interface, which no registry serves: the two answers
 * of PWAppKit.fetchConfiguration.
 */
package com.phunware.appkit.core;

import com.phunware.appkit.configuration.models.PWAppConfiguration;

public interface PWAppKitListener {
    void onConfigurationFetched(PWAppConfiguration appConfiguration, boolean requiresForceUpdate);

    void onConfigurationFetchFailed();
}
