/*
 * Creates EpgProgramCard views for SearchEvent entries and binds each with a map of record urls by
 * id and a favorite flag. Both lookups are filled by a background task started in the constructor,
 * so binds that happen before it finishes see a null map and a false flag.
 */
package app.menu;

import android.content.Context;

import app.database.DatabaseManager;
import app.model.ProgramNotification;
import app.model.ProgramRecord;
import app.model.SearchEvent;
import app.task.SimpleTask;
import app.tv.cards.EpgProgramCard;
import app.ui.presenters.BasePresenter;
import androidx.leanback.widget.BaseCardView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class ProgramPresenter extends BasePresenter
{
    public HashSet favoriteSet;
    public HashMap programMap;

    public ProgramPresenter(Context context, ItemLongClickListener itemLongClickListener)
    {
        super(context, itemLongClickListener);
        // Loads the record urls by id and the favorite ids from the database.
        SimpleTask.execute(new SimpleTask.Callback() {
            @Override
            public void run() {
                List<ProgramRecord> list = DatabaseManager.getDatabase().getRecordDao().getAllRecords();
                // If the DAO returns null the map stays null; an empty list gives an empty map.
                if(list != null) {
                    programMap = new HashMap();
                    for(ProgramRecord record : list) {
                        // A repeated id keeps the url of the last record with that id.
                        programMap.put(record.getId(), record.url);
                    }
                }
                favoriteSet = DatabaseManager.getDatabase().settingsDao().getSettingsSet();
            }
        });
    }

    @Override
    public EpgProgramCard createViewHolder() {
        return new EpgProgramCard(getContext());
    }

    @Override
    public void bindItem(Object entry, BaseCardView vh) {
        this.bindEntry((SearchEvent)entry, (EpgProgramCard) vh);
    }

    public boolean isFavorite(SearchEvent entry) {
        if(entry != null && favoriteSet != null) {
            // Favorites are looked up by the sid computed from playlist id and start time, so an
            // event counts only when both match an entry in the set.
            return favoriteSet.contains(ProgramNotification.computeSid(entry.playlistId, entry.startTime));
        }
        return false;
    }

    public void bindEntry(SearchEvent entry, EpgProgramCard vh) {
        vh.bindProgram(entry, programMap, isFavorite(entry));
    }
}
