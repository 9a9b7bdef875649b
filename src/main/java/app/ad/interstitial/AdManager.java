package app.ad.interstitial;

/**
 * The type under which the SDK hands out a rewarded video manager (AdManagerBase). Callers only
 * cast it, so it declares nothing.
 */
public interface AdManager {
}
