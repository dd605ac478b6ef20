/*
 * Shows a mixed list of Schedule, Favorite and Link results passed in through arguments. Each type
 * has its own renderer, and every renderer also receives the set of URLs already in use.
 * newInstance packs the list, that set and a start position into the arguments; onViewCreated then
 * calls setupDelegates, which reads them, registers renderers and the click handler, attaches the
 * recycler and sets the items. Tapping a Schedule or Favorite opens its editor, with a
 * confirmation dialog first when its URL is already in use; tapping a Link opens it directly.
 */
package app.dashboard;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.iptvsharp.app.R;
import com.calrinor.iptv.ui.touch.activities.ActivityTouchEditPlaylist;
import com.calrinor.iptv.ui.touch.activities.ActivityTouchEpgEdit;

import java.util.ArrayList;
import java.util.HashSet;

import app.menu.MenuUtils;

import app.model.Favorite;
import app.model.Link;
import app.model.Schedule;

import app.iptv.renderer.PlaylistRenderer2;
import app.iptv.renderer.WizardItemRenderer;
import app.iptv.renderer.WizardRenderer;

import app.ui.recycler.RendererAdapter;
import app.ui.recycler.ViewEventListener;

import app.util2.DialogUtils;

public class WizardSearchFragment extends RecyclerListFragment {

    private void setupDelegates() {
        // Needs the arguments that newInstance sets; the cast is unchecked, so the stored value
        // must be a HashSet of String.
        HashSet<String> usedUrls = (HashSet<String>) getArguments().getSerializable("hashusedurl");
        RendererAdapter adapter = getAdapter();

        adapter.registerRenderer(new PlaylistRenderer2(Schedule.class, adapter, usedUrls));
        adapter.registerRenderer(new WizardItemRenderer(Favorite.class, adapter, usedUrls));
        adapter.registerRenderer(new WizardRenderer(Link.class, adapter, usedUrls));

        adapter.setListener(new ViewEventListener() {
            @Override
            public void onFocusChanged(Object o, View view, boolean hasFocus, int position) {

            }

            @Override
            public void onBind(Object o, View view) {

            }

            @Override
            public void onLongClick(Object o, View view) {

            }

            @Override
            public void onAttach(Object o, View view) {

            }

            @Override
            public void onClick(Object o, View view) {
                Context context = view.getContext();
                if (o instanceof Schedule) {
                    final Schedule schedule = (Schedule) o;
                    // A URL already in use only adds a warning; confirming still opens the same
                    // editor as the normal path, and cancelling does nothing.
                    if (usedUrls.contains(schedule.status.url)) {
                        DialogUtils.showConfirmDialogByIds(context, R.string.warning, R.string.wizard_item_exist,
                                R.string.ok, R.string.cancel, new DialogUtils.ConfirmCallback() {
                                    @Override
                                    public void onConfirm() {
                                        ActivityTouchEditPlaylist.startEditPlaylist(getActivity(), schedule, 1);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                    } else {
                        ActivityTouchEditPlaylist.startEditPlaylist(getActivity(), schedule, 1);
                    }
                } else if (o instanceof Favorite) {
                    final Favorite favorite = (Favorite) o;
                    // Same duplicate-URL check for a Favorite, which opens the EPG editor instead.
                    if (usedUrls.contains(favorite.status.url)) {
                        DialogUtils.showConfirmDialogByIds(context, R.string.warning, R.string.wizard_item_exist,
                                R.string.ok, R.string.cancel, new DialogUtils.ConfirmCallback() {
                                    @Override
                                    public void onConfirm() {
                                        ActivityTouchEpgEdit.startForEditEpg(getActivity(), favorite, 2);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                    } else {
                        ActivityTouchEpgEdit.startForEditEpg(getActivity(), favorite, 2);
                    }
                } else if (o instanceof Link) {
                    Link link = (Link) o;
                    // Links open at once, with no duplicate check.
                    link.open(context);
                }
            }
        });

        initRecycler(new LinearLayoutManager(getActivity()));
        // An out-of-range start position is ignored by scrollToItem.
        setItems((ArrayList<Object>) getArguments().getSerializable("list"), getArguments().getInt("position"));
    }

    /**
     * The list and set are stored as Serializable, so their elements must serialize too when the
     * arguments are saved with the fragment state.
     */
    public static WizardSearchFragment newInstance(ArrayList list, HashSet usedUrls, int position) {
        WizardSearchFragment fragment = new WizardSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", list);
        bundle.putSerializable("hashusedurl", usedUrls);
        bundle.putInt("position", position);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public String getItemName(Object o) {
        // Links get an empty name, so any non-empty search query hides them.
        if (o instanceof Schedule) {
            return ((Schedule) o).title;
        } else if (o instanceof Favorite) {
            return ((Favorite) o).name;
        }
        return "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Unlike the playlist fragment, super runs before this menu is inflated, and
        // MenuUtils.apply then runs on the finished menu.
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.fragment_touch_search, menu);

        setupSearchMenu(menu);

        MenuUtils.apply(menu, true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after super, because the inherited recycler view must already be created before
        // setupDelegates attaches it.
        setupDelegates();
    }

}
