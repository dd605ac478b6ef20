package app.consent;

/**
 * Callback for when a consent form is loaded.
 *
 */
public interface ConsentFormLoadListener {
  /** Called when a consent form is successfully loaded. */
  void onConsentFormLoadSuccess(ConsentFormShower consentForm);
}
