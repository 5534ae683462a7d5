package co.welvito.common;

/**
 * The activity lifecycle events that WelviTo forwards to the providers.
 */
public enum ProviderUpdateAction {
    /**
     * Each action goes to every provider of every ad manager through updateProvidersSDK.
     */
    RESUME, PAUSE, DESTROY
}
