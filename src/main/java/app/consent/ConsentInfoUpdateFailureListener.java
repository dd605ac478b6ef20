package app.consent;

/**
 * Callback for consent information update.
 *
 */
public interface ConsentInfoUpdateFailureListener {
  /**
   * Called when it fails to update the consent information.
   *
   * @param formError the issue that caused the failure.
   */
  void onConsentInfoUpdateFailure(ConsentError formError);
}
