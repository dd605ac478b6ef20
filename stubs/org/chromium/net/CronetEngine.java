// Stand-in for Cronet (org.chromium.net, Chromium's network stack). No Cronet provider exists on
// this machine, so no engine is ever built; the type is only named by the code.
package org.chromium.net;

/**
 * No members or Builder, unlike Cronet's.
 */
public abstract class CronetEngine {
}
