// Stand-in for the Vungle SDK, which no registry here serves: only what ProviderVungle calls.
package com.vungle.publisher;

public interface VungleInitListener {
    void onSuccess();

    void onFailure(Throwable throwable);
}
