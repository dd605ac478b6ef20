/*
 * Builds consent settings from a Builder that keeps the application context, a list of test device
 * IDs, a debug flag and a debug geography code defaulting to 0. Builder.build computes the
 * requiresConsent flag once and hands itself to the constructor, which copies only the geography
 * code from it.
 */
package app.consent;

import android.content.Context;

import com.google.android.gms.internal.consent_sdk.zzcm;
import com.google.android.gms.internal.consent_sdk.zzcu;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings for collecting user consent.
 *
 */
public class ConsentSettings {

  public final boolean requiresConsent;
  public final int debugGeography;

  public ConsentSettings(boolean requiresConsent, Builder builder) {
    this.requiresConsent = requiresConsent;
    this.debugGeography = builder.debugGeographyCode;
  }

  public boolean isConsentRequired() {
    return requiresConsent;
  }

  public int build() {
    return debugGeography;
  }

  /**
   * Builder class for {@link ConsentSettings} objects.
   */
  public static class Builder {
    public final Context context;
    public final List testDeviceIds = new ArrayList();
    public boolean debugEnabled;
    public int debugGeographyCode = 0;

    public Builder(Context context) {
      this.context = context.getApplicationContext();
    }

    public ConsentSettings build() {
      // Short-circuit OR: once zzcu.zza(true) returns true, neither the test-ID lookup for the ID
      // zzcm.zza gives for this context nor debugEnabled is evaluated.
      boolean requiresConsent = zzcu.zza(true) || testDeviceIds.contains(zzcm.zza(this.context)) || this.debugEnabled;
      return new ConsentSettings(requiresConsent, this);
    }
  }
}
