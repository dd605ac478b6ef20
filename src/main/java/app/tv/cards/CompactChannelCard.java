/*
 * Renders one playlist channel as a compact icon row. The constructor inflates the icon layout,
 * caches its child views and registers a focus listener. bindChannel then fills the name, logo,
 * optional number and a set of status marks from a PlaylistChannel. On focus gain the listener
 * starts the name marquee, on focus loss it stops it, and in both cases it passes the container
 * and focus state to applyFocusColor. The parental mark can also come from a caller-supplied list
 * of protected names.
 */
package app.tv.cards;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iptvsharp.app.R;
import com.calrinor.iptv.widgets.IconChannelView;

public class CompactChannelCard extends PlaylistChannelCard2 {

	public IconChannelView icon;
	public TextView channelNumber;
	public TextView channel;

	public View home;
	public View linked;
	public View catchup;
	public View selected;
	public View container4;
	public View dashboard;

	public View parentControl;
	public View hiddenChannels;
	public View bookmarkLocal;
	public View bookmarkGlobal;
	public android.widget.ImageView urlChecker;

	public CompactChannelCard(android.content.Context context) {
		// bindViews runs here, after super returns, because only then have field initializers such
		// as focusListener6 run; any earlier, setOnFocusChangeListener would receive null.
		super(context, false);
		bindViews();
	}

	@Override
	public void bindViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.tv_card_playlistchannel_icon, this);
		container4 = findViewById(R.id.container);
		selected = findViewById(R.id.selected);
		icon = findViewById(R.id.icon);
		channel = findViewById(R.id.channel);
		channelNumber = findViewById(R.id.channel_number);
		hiddenChannels = findViewById(R.id.hidden_channels);
		dashboard = findViewById(R.id.dashboard);
		bookmarkLocal = findViewById(R.id.bookmark_local);
		bookmarkGlobal = findViewById(R.id.bookmark_global);
		catchup = findViewById(R.id.catchup);
		linked = findViewById(R.id.linked);
		parentControl = findViewById(R.id.parent_control);
		urlChecker = findViewById(R.id.urlchecker);
		home = findViewById(R.id.home);
		setOnFocusChangeListener(focusListener6);
	}

	public android.view.View.OnFocusChangeListener focusListener6 = new android.view.View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(android.view.View view, boolean focused) {
			if (focused) {
				app.util2.ViewUtils.startMarquee(getChannel(CompactChannelCard.this));
			}
			else {
				app.util2.ViewUtils.stopMarquee(getChannel(CompactChannelCard.this));
			}
			applyFocusColor(getContainer(CompactChannelCard.this), focused);
		}
	};

	/**
	 * Static, so the call is resolved at compile time by the declared CompactChannelCard type and
	 * returns this class's channel field.
	 */
	public static TextView getChannel (CompactChannelCard card) {
		return card.channel;
	}

	public static View getContainer (CompactChannelCard card) {
		return card.container4;
	}

	/**
	 * protected2 may be null or empty. Either way, the parental mark then depends only on
	 * isParentControlled.
	 */
	@Override
	public void bindChannel(
		app.model.PlaylistChannel item,
		app.epg.EpgService epgService,
		java.util.HashSet selectedItems,
		boolean showNumbers,
		boolean tintIcons,
		java.util.ArrayList protected2)
	{
		android.content.Context context = channel.getContext();

		channel.setText(item.getDisplayName());

		// Stays null without an EPG service, and resolveIcon then receives null.
		app.epg.ChannelNameIndex channelNameIndex = null;
		if (epgService != null) {
			channelNameIndex = epgService.getEpgCache().getValue();
		}

		icon.loadChannel(item.channelInfo.logo, item.resolveIcon (channelNameIndex));
		icon.setIconTintEnabled(tintIcons);

		// With numbers off the number view is set GONE; with them on only its text is set, e.g.
		// channelNumber 12 becomes "12".
		if (showNumbers) {
			app.util2.ViewUtils.setTextSafe(channelNumber, String.valueOf(item.channelNumber));
		}
		else {
			channelNumber.setVisibility(GONE);
		}

		app.util2.ViewUtils.setVisibleIf(hiddenChannels, item.hidden);
		app.util2.ViewUtils.setVisibleIf(dashboard, item.onDashboard);
		app.util2.ViewUtils.setVisibleIf(bookmarkLocal, item.localBookmark);
		app.util2.ViewUtils.setVisibleIf(bookmarkGlobal, item.hasGlobalBookmark());
		app.util2.ViewUtils.setVisibleIf(catchup, item.isOnDashboard());
		app.util2.ViewUtils.setVisibleIf(linked, item.hasEpgLinkName());

		// channels listed by upper-case name also get the parental control mark
		boolean isProtected = (protected2 != null && protected2.size() > 0 && protected2.contains(item.nameUpperCase()));
		// Example: if protected2 holds "NEWS" and nameUpperCase() returns "NEWS", the mark shows
		// even when isParentControlled() is false; a null or empty list skips the lookup.
		app.util2.ViewUtils.setVisibleIf(parentControl, (isProtected || item.isParentControlled()));

		// A null state hides the URL checker; otherwise drawing the icon is left to the status
		// object.
		app.display.UrlCheckStatus status = item.state;

		if (status != null) {
			status.showTvStatusIcon(context, urlChecker);
		}
		else {
			urlChecker.setVisibility(android.view.View.GONE);
		}

		app.util2.ViewUtils.setVisibleIf(home, item.hasEpgLink());
		// The set is matched with HashSet.contains, so it relies on the item's equals and
		// hashCode; a null set shows no selection mark.
		app.util2.ViewUtils.setVisibleIf(selected, (selectedItems != null && selectedItems.contains(item)));
	}
}
