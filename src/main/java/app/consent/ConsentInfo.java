/*
 * Immutable result copied field by field from a Builder whose public fields are set directly
 * before build is called. Changing the builder afterwards does not alter an already built
 * ConsentInfo, though the settings reference is shared.
 */
package app.consent;

/** Information about the user's consent. */
public class ConsentInfo {
  public final boolean required;
  public final String privacyPolicyUrl;
  public final ConsentSettings settings;

  /**
   * Reads each builder field once; a null builder throws NullPointerException here.
   */
  public ConsentInfo(Builder builder) {
    this.required = builder.required;
    this.privacyPolicyUrl = builder.privacyPolicyUrl;
    this.settings = builder.settings;
  }

  public boolean isRequired(){
    return this.required;
  }

  public ConsentSettings getSettings() {
    return this.settings;
  }

  public final String getPrivacyPolicyUrl() {
    return this.privacyPolicyUrl;
  }

  /** Builder class for {@link ConsentInfo} objects. */
  public static final class Builder {
    public boolean required;
    public ConsentSettings settings;
    public String privacyPolicyUrl;

    public ConsentInfo build() {
      return new ConsentInfo(this);
    }
  }
}
