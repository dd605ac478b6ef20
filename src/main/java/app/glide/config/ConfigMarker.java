/*
 * Declares no members, so implementing it adds only the type.
 */
package app.glide.config;

public interface ConfigMarker {}
