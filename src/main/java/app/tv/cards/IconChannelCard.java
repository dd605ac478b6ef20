/*
 * Shows a program list item as an icon-style channel card, using the compact icon layout and its
 * own view fields instead of PlaylistChannelCard3's. The constructor turns off the parent's view
 * creation and calls the overriding initViews, which inflates the layout, caches children and
 * registers focusListener5. bind then fills the name, logo, optional number, status marks, URL
 * check icon and selection mark. Unlike the parent, it shows no program time, title, progress or
 * badge.
 */
package app.tv.cards;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iptvsharp.app.R;
import com.calrinor.iptv.widgets.IconChannelView;

import app.display.UrlCheckStatus;

public class IconChannelCard extends PlaylistChannelCard3 {

	public View container3;

	public View selected3;

	public IconChannelView icon3;
	public TextView channel3;
	public TextView channelNumber2;

	public View hiddenChannels2;
	public View dashboard2;
	public View bookmarkLocal2;
	public View bookmarkGlobal2;

	public View catchup2;
	public View linked2;
	public View parentControl2;

	public ImageView urlChecker2;
	public View home2;

	public IconChannelCard(android.content.Context context) {
		// False keeps PlaylistChannelCard3 from calling initViews in its constructor; since
		// initViews is overridden here, that call would run before focusListener5 is initialized
		// and register a null listener.
		super(context, false);
		initViews();
	}

	@Override
	public void initViews() {
		// Only the fields declared in this class are assigned, so inherited view fields such as
		// channel and container stay null for this card and all view access goes through the
		// methods here.
		LayoutInflater.from(getContext()).inflate(R.layout.tv_card_playlistchannel_icon, this);
		container3 = findViewById(R.id.container);
		selected3 = findViewById(R.id.selected);
		icon3 = findViewById(R.id.icon);
		channel3 = findViewById(R.id.channel);

		channelNumber2 = findViewById(R.id.channel_number);

		hiddenChannels2 = findViewById(R.id.hidden_channels);
		dashboard2 = findViewById(R.id.dashboard);
		bookmarkLocal2 = findViewById(R.id.bookmark_local);
		bookmarkGlobal2 = findViewById(R.id.bookmark_global);

		catchup2 = findViewById(R.id.catchup);
		linked2 = findViewById(R.id.linked);
		parentControl2 = findViewById(R.id.parent_control);
		urlChecker2 = findViewById(R.id.urlchecker);
		home2 = findViewById(R.id.home);
		setOnFocusChangeListener(focusListener5);
	}

	public android.view.View.OnFocusChangeListener focusListener5 = new android.view.View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(android.view.View view, boolean focused) {
			if (focused) {
				// This resolves to the most specific static overload, getChannel(IconChannelCard),
				// so it returns channel3 and not the inherited, unset channel field.
				app.util2.ViewUtils.startMarquee(getChannel(IconChannelCard.this));
			}
			else {
				app.util2.ViewUtils.stopMarquee(getChannel(IconChannelCard.this));
			}
			applyFocusColor(getContainer(IconChannelCard.this), focused);
		}
	};

	public static TextView getChannel(IconChannelCard card) {
		return card.channel3;
	}

	public static View getContainer (IconChannelCard card) {
		return card.container3;
	}

	@Override
	public void bind(
		app.model.ProgramListItem programListItem,
		app.epg.EpgService epgService,
		java.util.HashSet selectedItems,
		boolean showNumbers,
		boolean tintIcons)
	{
		android.content.Context context = channel3.getContext();
		channel3.setText(programListItem.getDisplayName());

		// Null without an EPG service, in which case resolveIcon receives null.
		app.epg.ChannelNameIndex channelNameIndex = null;
		if (epgService != null) {
			channelNameIndex = epgService.getEpgCache().getValue();
		}

		icon3.loadChannel(programListItem.channelInfo.logo, programListItem.resolveIcon(channelNameIndex));
		icon3.setIconTintEnabled(tintIcons);

		// Numbers off hides the view; numbers on only sets text, e.g. "7" for channelNumber 7.
		if (showNumbers) {
			app.util2.ViewUtils.setTextSafe(channelNumber2, String.valueOf(programListItem.channelNumber));
		}
		else {
			channelNumber2.setVisibility(GONE);
		}

		app.util2.ViewUtils.setVisibleIf(hiddenChannels2, programListItem.hidden);
		app.util2.ViewUtils.setVisibleIf(dashboard2, programListItem.onDashboard);
		app.util2.ViewUtils.setVisibleIf(bookmarkLocal2, programListItem.localBookmark);
		app.util2.ViewUtils.setVisibleIf(bookmarkGlobal2, programListItem.hasGlobalBookmark());
		app.util2.ViewUtils.setVisibleIf(catchup2, programListItem.isOnDashboard());
		app.util2.ViewUtils.setVisibleIf(linked2, programListItem.hasEpgLinkName());
		// Only isParentControlled drives the parental mark here; there is no protected-name list
		// as in CompactChannelCard.bindChannel.
		app.util2.ViewUtils.setVisibleIf(parentControl2, programListItem.isParentControlled());

		// A null state hides the checker; otherwise the status object draws its icon.
		UrlCheckStatus status = programListItem.state;
		if (status != null) {
			status.showTvStatusIcon(context, urlChecker2);
		}
		else {
			urlChecker2.setVisibility(android.view.View.GONE);
		}

		app.util2.ViewUtils.setVisibleIf(home2, programListItem.hasEpgLink());
		// Uses HashSet.contains, so it relies on the item's equals and hashCode; a null set means
		// unselected.
		app.util2.ViewUtils.setVisibleIf(selected3, selectedItems != null && selectedItems.contains(programListItem));
	}
}
