/*
 * Chooses and caches one Leanback Presenter per item class: getPresenter(Object) looks up the
 * item's class name and, on a miss, builds one through a chain of class-name checks, many of them
 * passing the shared long-click listener. For some classes the ColumnMode picks among variants, so
 * setPresenterType evicts those entries. The set...Presenter methods store ActivityResultLaunchers
 * that the long-click listener fires with the pressed item or a holder wrapping it, skipping any
 * type whose launcher is still null.
 */
package app.ui.presenters;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.Presenter;

import java.util.HashMap;
import java.util.HashSet;

import app.dashboard.model.AppItem;
import app.dashboard.model.DashboardCard;
import app.display.ColumnMode;
import app.model.Channel;
import app.model.FolderItem;
import app.model.ItemHolder;
import app.model.Link;
import app.model.PlaylistChannel;
import app.model.ProgramListItem;
import app.model.ProgramRecord;
import app.model.ProgramReminder;
import app.model.ProgramReminderRecord;
import app.model.ReminderProgram;
import app.model.Schedule;
import app.model.SearchEvent;
import app.model.TimeSlot;
import app.model.Favorite;
import app.menu.BookmarkBinder;
import app.menu.CardBinder;
import app.menu.ChannelBinder;
import app.menu.ChannelPresenter;
import app.menu.ColorCardBinder;
import app.menu.CompactPresenter;
import app.menu.DetailPresenter;
import app.menu.ExtendedCardBinder;
import app.menu.ExtendedChannelPresenter;
import app.menu.ExtendedFilterPresenter;
import app.menu.FavoritePresenter;
import app.menu.FilterPresenter;
import app.menu.GroupCardBinder;
import app.menu.ListingPresenter;
import app.menu.PlaylistBinder;
import app.menu.PosterPresenter;
import app.menu.ProgramBinder;
import app.menu.ProgramPresenter;
import app.menu.SelectionPresenter;
import app.menu.SetBinder;
import app.menu.SetFilterBinder;
import app.menu.SettingsBinder;
import app.menu.SettingsItemBinder;
import app.settings2.MenuItem2;
import app.settings2.SettingsSection;
import app.common.TvActivityContracts;
import androidx.activity.result.ActivityResultLauncher;
import app.search.DashboardFragment;

/**
 * A {@link androidx.leanback.widget.PresenterSelector} implementation used to create all presenters used in the
 * app.
 */
public class PresenterSelector extends androidx.leanback.widget.PresenterSelector {

    /**
     * The activity passed to new presenters comes from this fragment's getActivity() on each
     * lookup, which is null while the fragment is detached.
     */
    public final Fragment fragment;
    public HashMap presenters;
    /**
     * Read when PlaylistChannel, ProgramListItem or either FolderItem presenter is built; starts
     * at ColumnMode.getDefault().
     */
    public ColumnMode presenterType;
    /**
     * Each launcher serves one item type in the long-click listener and stays null until its
     * setter below is called.
     */
    public ActivityResultLauncher appItemLauncher;
    public ActivityResultLauncher folderItemLauncher;
    /**
     * Handed by reference to SetFilterBinder and SetBinder when they are built; a later setRowsSet
     * does not reach binders already cached.
     */
    public HashSet rowsSet;
    public ActivityResultLauncher programReminderLauncher;
    public ActivityResultLauncher playlistChannelLauncher;
    public ActivityResultLauncher reminderProgramLauncher;
    public ActivityResultLauncher channelLauncher;
    /**
     * One listener shared by every presenter given it; it dispatches on the long-pressed item's
     * runtime type.
     */
    public BasePresenter.ItemLongClickListener clickListener;

    public PresenterSelector(Fragment fragment) {
        this.fragment = fragment;
        presenters = new HashMap();
        presenterType = ColumnMode.getDefault();
        clickListener = new BasePresenter.ItemLongClickListener() {

            @Override
            public void onItemLongClick(View view, Object object) {
                // BasePresenter tags the card with its bound item, so a null tag means there is
                // nothing to open.
                if (object == null)
                    return;
                // The flag is false only inside a DashboardFragment; this check stands apart from
                // the else-if chain below, which still runs after it.
                if (object instanceof PlaylistChannel && playlistChannelLauncher != null) {
                    playlistChannelLauncher.launch(new TvActivityContracts.DashboardObjectHolder((PlaylistChannel) object, !(fragment instanceof DashboardFragment)));
                }
                // In this chain, only the first type whose launcher is non-null fires; a type with
                // a null launcher falls through to the later checks.
                if (object instanceof FolderItem && folderItemLauncher != null) {
                    folderItemLauncher.launch(
                            (FolderItem) object);
                } else if (object instanceof ProgramReminder && programReminderLauncher != null) {
                    programReminderLauncher.launch(new TvActivityContracts.ReminderHolder((ProgramReminder) object));
                } else if (object instanceof ReminderProgram && reminderProgramLauncher != null) {
                    reminderProgramLauncher.launch(new TvActivityContracts.CardObjectHolder((ProgramRecord) object));
                } else if (object instanceof AppItem && appItemLauncher != null) {
                    appItemLauncher.launch(new TvActivityContracts.AppItemHolder((AppItem) object));
                } else if (object instanceof Channel && channelLauncher != null) {
                    channelLauncher.launch(
                            (Channel) object);
                }
            }
        };

    }


    public Presenter getPresenter(Class clazz) {
        androidx.fragment.app.FragmentActivity activity = fragment.getActivity();
        // Hits return at once, so a presenter keeps the ColumnMode it was built with until
        // setPresenterType evicts it.
        Presenter presenter = (Presenter) presenters.get(getKey(clazz));
        if (presenter == null) {
            String cname = getKey(clazz);
            if (cname == SettingsSection.class.getName()) {
                presenter = new SettingsBinder(activity);
            } else if (cname == DashboardCard.class.getName()) {
                presenter = new ColorCardBinder(activity);
            } else if (cname == MenuItem2.class.getName()) {
                presenter = new SettingsItemBinder(activity);
            } else if (cname == ProgramReminderRecord.class.getName() || cname == ProgramReminder.class.getName())
            {
                presenter = new SelectionPresenter(activity, clickListener);
            } else if (cname == PlaylistChannel.class.getName()) {
                // Four variants: col1, col2 and icon each have their own, and any other mode gets
                // DetailPresenter.
                switch (presenterType) {

                    case col1:
                        presenter = new ExtendedChannelPresenter(activity, clickListener);
                        break;
                    case col2:
                        presenter = new ExtendedFilterPresenter(activity, clickListener);
                        break;
                    case icon:
                        presenter = new GroupCardBinder(activity, clickListener);
                        break;
                    default:

                        presenter = new DetailPresenter(activity, clickListener);
                        break;
                }
            }

            // A fresh if rather than else-if; classes matched above never match here, so their
            // presenter is kept.
            if (cname == ProgramListItem.class.getName()) {
                switch (presenterType) {
                    case col1:
                        presenter = new FilterPresenter(activity, clickListener);
                        break;
                    case col2:
                        presenter = new CompactPresenter(activity, clickListener);
                        break;
                    case icon:
                        presenter = new ExtendedCardBinder(activity, clickListener);
                        break;
                    default:

                        presenter = new CardBinder(activity, clickListener);
                        break;
                }
            } else if (cname == AppItem.class.getName()) {
                presenter = new BookmarkBinder(activity, clickListener);
            } else if (cname == app.settings2.FolderItem.class.getName()) {
                presenter = new ChannelBinder(activity, presenterType, clickListener);
            } else if (cname == ReminderProgram.class.getName()) {
                presenter = new FavoritePresenter(activity, clickListener);
            } else if (cname == ItemHolder.class.getName()) {
                presenter = new ChannelPresenter(activity, clickListener);
            } else if (cname == TimeSlot.class.getName()) {
                presenter = new ListingPresenter(activity, clickListener);
            } else if (cname == SearchEvent.class.getName()) {
                presenter = new ProgramPresenter(activity, clickListener);
            } else if (cname == FolderItem.class.getName()) {
                presenter = new PosterPresenter(activity, presenterType, clickListener);
            } else if (cname == Channel.class.getName()) {
                presenter = new ProgramBinder(activity, clickListener);
            } else if (cname == Schedule.class.getName()) {
                // The current rowsSet is captured here, so setRowsSet must come before the first
                // Schedule or Favorite lookup.
                presenter = new SetFilterBinder(activity, rowsSet);
            } else if (cname == Favorite.class.getName()) {
                presenter = new SetBinder(activity, rowsSet);
            } else if (cname == Link.class.getName()) {
                presenter = new PlaylistBinder(activity);
            }
            // A class that matched nothing is stored as null, so each later lookup for it misses
            // again and repeats the checks.
            presenters.put(cname, presenter);
        }
        return presenter;
    }

    /**
     * Pre-seeds or replaces the presenter for a class; for the four mode-dependent classes the
     * entry lasts only until the next setPresenterType.
     */
    public void putPresenter(Class clazz, Presenter presenter) {
        presenters.put(getKey(clazz), presenter);
    }

    public String getKey(Class clazz) {
        return clazz.getName();
    }

    /**
     * Returns the cached instance when there is one, exactly like getPresenter.
     */
    public Presenter createPresenter(Class clazz) {
        return getPresenter(clazz);
    }

    /**
     * Stores the launcher used for AppItem long presses, which receive an AppItemHolder.
     */
    public void setIconPresenter(ActivityResultLauncher card) {
        this.appItemLauncher = card;
    }

    /**
     * Stores the launcher for ReminderProgram long presses, which receive a CardObjectHolder.
     */
    public void setCardPresenter(ActivityResultLauncher textMap) {
        this.reminderProgramLauncher = textMap;
    }

    /**
     * Stores the launcher for app.model.FolderItem long presses, which receive the item itself.
     */
    public void setGridPresenter(ActivityResultLauncher saveFile) {
        this.folderItemLauncher = saveFile;
    }

    public void setRowsSet(HashSet rows) {
        rowsSet = rows;
    }

    public void setPresenterType(ColumnMode type) {
        // For example, after switching to col2 the next PlaylistChannel lookup builds
        // ExtendedFilterPresenter and the next ProgramListItem lookup builds CompactPresenter;
        // other cached presenters survive.
        presenterType = type;
        // Drop cached presenters whose layout depends on the column mode
        presenters.remove(PlaylistChannel.class.getName());
        presenters.remove(ProgramListItem.class.getName());
        presenters.remove(app.settings2.FolderItem.class.getName());
        presenters.remove(FolderItem.class.getName());
    }

    /**
     * Stores the launcher for ProgramReminder long presses, given a ReminderHolder.
     */
    public void setLabelPresenter(ActivityResultLauncher saveFile) {
        programReminderLauncher = saveFile;
    }

    /**
     * Stores the launcher for PlaylistChannel long presses, given a DashboardObjectHolder.
     */
    public void setHeaderPresenter(ActivityResultLauncher saveFile) {
        playlistChannelLauncher = saveFile;
    }

    /**
     * Stores the launcher for Channel long presses, which receive the Channel itself.
     */
    public void setTextPresenter(ActivityResultLauncher saveFile) {
        channelLauncher = saveFile;
    }

    @Override
    public Presenter getPresenter(Object item) {
        // The runtime class decides, so an instance of an unlisted subclass finds no presenter
        // unless one is registered with putPresenter.
        return getPresenter(item.getClass());
    }

}
