/*
 * Represents a playlist channel row with an extra playlist-level player setting, a parental label
 * and catch-up settings, and numbers such rows for display. assignPositions walks the list in
 * order, calls mergeFrom on each item's catchup with its filter, and gives each ProgramListItem
 * the next number from 1, while other entries pass through unnumbered. Under an active lock it
 * builds a new list without parent-controlled items, yet those items still use up a number.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

import app.epg.EpgLabel;
import parentcontrol.ParentControl;

import app.catchup.CatchupSettings;
import app.defaults.PlayerSetting;

public class ProgramListItem extends PlaylistChannel {
    public PlayerSetting channelInfo2;
    public EpgLabel stateFilter;
    public CatchupSettings filter;
    public boolean hasSection;
    public String sortKey;

    /**
     * Returns the same list when unlocked or dashboard-restricted, otherwise a new one. Example
     * under lock: A, hidden B and C get 1, 2 and 3, and the result is [A, C], so the shown numbers
     * keep a gap.
     */
    public static List assignPositions(List list) {
        if (ParentControl.isDashboardRestricted() || !ParentControl.isLocked()) {
            int position = 1;
            for (Object obj : list) {
                if (obj instanceof ProgramListItem) {
                    ProgramListItem p = (ProgramListItem) obj;
                    p.catchup.mergeFrom(p.filter);
                    p.channelNumber = position++;
                }
            }
        } else {
            // Locked: number every item but leave out the hidden ones
            List arrayList = new ArrayList();
            int position = 1;
            for (Object obj : list) {
                if (obj instanceof ProgramListItem) {
                    ProgramListItem p = (ProgramListItem) obj;
                    p.catchup.mergeFrom(p.filter);
                    p.channelNumber = position++;
                    if (!p.isParentControlled()) {
                        arrayList.add(p);
                    }
                } else {
                    arrayList.add(obj);
                }
            }
            list = arrayList;
        }
        return list;
    }

    @Override
    public PlayerSetting getPlayerSetting() {
        // The channel's own player wins, then its playlist's (channelInfo2), then the default.
        return PlayerSetting.of(PlayerSetting.firstSetting(super.getPlayerSetting(), channelInfo2));
    }

    @Override
    public String getPlayerName() {
        // channelInfo2's value is tried first, and firstNonEmpty falls back to the inherited name.
        String value = channelInfo2 != null ? channelInfo2.value : null;
        return PlayerSetting.firstNonEmpty(value, super.getPlayerName());
    }

    @Override
    public boolean isParentControlled() {
        boolean parentControlled = super.isParentControlled();
        // A null stateFilter makes the item never controlled, even when the superclass says it is.
        // Otherwise the superclass flag, an active label or a match on the uppercased name is
        // enough.
        return stateFilter != null && (parentControlled || stateFilter.isActive() || stateFilter.matches(nameUpperCase()));
    }

    public ProgramListItem() {
        this.filter = new CatchupSettings();
        this.stateFilter = new EpgLabel();
        this.sortKey = null;
        this.hasSection = false;
    }
}
