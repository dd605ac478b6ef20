/*
 * Displays a program list item as an extended channel card. Besides name, logo, number and status
 * marks, it shows a badge and, when the EPG service finds a program for the channel, that
 * program's time range, title and progress bar. The constructor can inflate the extended layout
 * through initViews, which caches every child view and registers the focus listener; bind needs
 * those fields set first. Focus changes start or stop the name marquee and forward the container
 * and focus state to applyFocusColor. Subclasses can skip this layout and supply their own.
 */
package app.tv.cards;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iptvsharp.app.R;
import com.calrinor.iptv.widgets.ExtendedProgressView;
import com.calrinor.iptv.widgets.IconChannelView;

public class PlaylistChannelCard3 extends BaseCard {

	public IconChannelView icon;
	public TextView channelNumber;
	public TextView channel;

	public TextView time;
	public TextView program;
	public ExtendedProgressView progress;

	public View home;
	public View linked;
	public View selected;
	public View catchup;
	public View container;
	public View dashboard;
	public TextView badge;
	public View parentControl;
	public View hiddenChannels;
	public View bookmarkLocal;
	public View bookmarkGlobal;
	public android.widget.ImageView urlChecker;

	/**
	 * Default path: builds the extended layout at once.
	 */
	public PlaylistChannelCard3(android.content.Context context) {
		this(context, true);
	}

	// subclasses pass false and inflate their own layout
	public PlaylistChannelCard3(android.content.Context context, boolean create) {
		super(context);
		// Runs after super(context) returns, so focusListener is already initialized when
		// initViews registers it; a subclass override called here would run before that subclass's
		// own field initializers.
		if (create) initViews ();
	}

	/**
	 * Static, so it is hidden rather than overridden: subclasses declaring getChannel for their
	 * own type get a separate overload, and this one always returns the field declared here.
	 */
	public static TextView getChannel(PlaylistChannelCard3 card) {
		return card.channel;
	}

	public static View getContainer(PlaylistChannelCard3 card) {
		return card.container;
	}

	///////////////////////////////////////////////////////////////////////////
	// MARK: - Card related
	///////////////////////////////////////////////////////////////////////////

	public void initViews () {
		LayoutInflater.from(getContext()).inflate(R.layout.tv_card_playlistchannelextended, this);
		container = findViewById(R.id.container);
		selected = findViewById(R.id.selected);
		channelNumber = findViewById(R.id.channel_number);
		channel = findViewById(R.id.channel);
		icon = findViewById(R.id.icon);
		time = findViewById(R.id.time);
		program = findViewById(R.id.program);
		progress = findViewById(R.id.progress);

		badge = findViewById(R.id.badge);
		hiddenChannels = findViewById(R.id.hidden_channels);
		dashboard = findViewById(R.id.dashboard);
		bookmarkLocal = findViewById(R.id.bookmark_local);
		bookmarkGlobal = findViewById(R.id.bookmark_global);

		catchup = findViewById(R.id.catchup);
		linked = findViewById(R.id.linked);
		parentControl = findViewById(R.id.parent_control);
		urlChecker = findViewById(R.id.urlchecker);
		home = findViewById(R.id.home);
		setOnFocusChangeListener(focusListener);
	}

	public android.view.View.OnFocusChangeListener focusListener = new android.view.View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(android.view.View view, boolean focused) {
			if (focused) {
				app.util2.ViewUtils.startMarquee(getChannel(PlaylistChannelCard3.this));
			}
			else {
				app.util2.ViewUtils.stopMarquee(getChannel(PlaylistChannelCard3.this));
			}
			applyFocusColor(getContainer (PlaylistChannelCard3.this), focused);
		}
	};

	///////////////////////////////////////////////////////////////////////////
	// MARK: - Extended content
	///////////////////////////////////////////////////////////////////////////

	public void bind(
		app.model.ProgramListItem item,
		app.epg.EpgService epgService,
		java.util.HashSet selectedItems,
		boolean showNumbers,
		boolean tintIcons)
	{
		android.content.Context context = channel.getContext();

		channel.setText(item.getDisplayName());

		// sortKey is shown unchanged as the badge text.
		badge.setText(item.sortKey);

		if (showNumbers) {
			app.util2.ViewUtils.setTextSafe(channelNumber, String.valueOf(item.channelNumber));
		}
		else {
			channelNumber.setVisibility(GONE);
		}

		// Both stay null without an EPG service, which leads to the no-program branch below and a
		// null name index for resolveIcon.
		app.model.ProgramEvent program = null;
		app.epg.ChannelNameIndex channelNameIndex = null;
		if (epgService != null) {
			// Looked up by the item's channelKey; a null result sends bind to the branch that
			// hides time, title and progress.
			program = epgService.findProgram(item.channelKey);

			channelNameIndex = epgService.getEpgCache().getValue();
		}

		icon.loadChannel(item.channelInfo.logo, item.resolveIcon(channelNameIndex));
		icon.setIconTintEnabled(tintIcons);

		// The local program shadows the field of the same name, hence this.program for the title
		// view; getProgressPercent is passed unchanged to setProgress.
		if (program != null) {
			app.util2.ViewUtils.setTextSafe(time, program.getTimeRange());
			app.util2.ViewUtils.setTextSafe(this.program, program.getDisplayTitle());
			// Set VISIBLE explicitly because an earlier bind on the same card may have set it GONE
			// in the else branch.
			progress.setVisibility(VISIBLE);
			progress.setProgress(program.getProgressPercent());
		}
		else {
			time.setVisibility(GONE);
			this.program.setVisibility(GONE);
			progress.setVisibility(GONE);
		}

		app.util2.ViewUtils.setVisibleIf(hiddenChannels, item.hidden);
		app.util2.ViewUtils.setVisibleIf(dashboard, item.onDashboard);
		app.util2.ViewUtils.setVisibleIf(bookmarkLocal, item.localBookmark);
		app.util2.ViewUtils.setVisibleIf(bookmarkGlobal, item.hasGlobalBookmark());
		app.util2.ViewUtils.setVisibleIf(catchup, item.isOnDashboard());
		app.util2.ViewUtils.setVisibleIf(linked, item.hasEpgLinkName());
		app.util2.ViewUtils.setVisibleIf(parentControl, item.isParentControlled());

		app.display.UrlCheckStatus status = item.state;
		if (status != null) {
			status.showTvStatusIcon(context, urlChecker);
		}
		else {
			urlChecker.setVisibility(android.view.View.GONE);
		}

		boolean hasEpgLink = item.hasEpgLink();
		app.util2.ViewUtils.setVisibleIf(home, hasEpgLink);

		// select
		boolean isSelected = (selectedItems != null && selectedItems.contains(item));
		// A null set or an item not in it hides the mark; contains relies on the item's equals and
		// hashCode.
		app.util2.ViewUtils.setVisibleIf(selected, isSelected);
	}
}
