package app.consent;

import android.app.Activity;

/**
 * A consent form that can be shown.
 *
 */
public interface ConsentFormShower {
  /**
   * Callback to be triggered when a consent form is dismissed.
   *
   */
  interface ConsentFormCallback {
    /**
     * Invoked once the form is dismissed, carrying a ConsentError for the dismissal.
     */
    void onFormDismissed(ConsentError formError);
  }

  /**
   * Shows the consent form.
   *
   * @param activity the {@link Activity} to show the form on.
   * @param callback the callback in which you'll be notified when the consent form has been
   *     dismissed.
   */
  void show(Activity activity, ConsentFormCallback callback);
}
