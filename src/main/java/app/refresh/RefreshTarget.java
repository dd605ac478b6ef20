/*
 * Names the kinds of refresh that RefreshRegistry entries can signal.
 */
package app.refresh;

public enum RefreshTarget {
    refreshUI, refreshDashboard, refreshDashboardParentControl, refreshDrawerParentControl, refreshEpgs, refreshNotifications
}
