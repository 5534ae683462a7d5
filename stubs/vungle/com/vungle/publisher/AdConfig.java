// Stand-in for the Vungle SDK, which no registry here serves: only what ProviderVungle calls.
package com.vungle.publisher;

/**
 * The play options of an ad; the stand-in has none.
 */
public class AdConfig {
}
