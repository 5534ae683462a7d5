package co.welvito.init;

/**
 * Marks the SDK's entry point; the ad types themselves are WelviTo's MASK_* constants.
 */
public interface AdType {
}
