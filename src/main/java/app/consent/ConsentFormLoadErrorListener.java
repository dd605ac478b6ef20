package app.consent;

/**
 * Callback for when a consent form fails to load.
 *
 */
public interface ConsentFormLoadErrorListener {
  /** Called when a consent form fails to be successfully loaded. */
  void onConsentFormLoadFailure(ConsentError formError);
}
