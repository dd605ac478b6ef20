package app.consent;

/**
 * Callback for consent information update.
 *
 */
public interface ConsentInfoUpdateSuccessListener {
  /** Called on a successful consent information update. */
  void onConsentInfoUpdateSuccess();
}
