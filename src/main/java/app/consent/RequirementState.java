package app.consent;

/** Lists states related to consent availability. */
public enum RequirementState {
  /** Unknown whether or not consent is required at this time. */
  UNKNOWN,
  /** Consent is not required at this time. */
  NOT_REQUIRED,
  /** Consent is required at this time. */
  REQUIRED
}
