package app.bookmarks;

import androidx.lifecycle.o00oO0o_2;

import androidx.lifecycle.ViewModel;

/**
 * Builds each listed view model with dataId. Classes are matched by identity, so subclasses are
 * not recognised and any other class gets null.
 */
public class AppViewModelFactory extends o00oO0o_2.OooO0O0_2 {
    public long dataId;

    public AppViewModelFactory(long id) {
        this.dataId = id;
    }

    @Override
    public o00Oo0_2 super__5(Class modelClass) {
        if (modelClass == PlaylistItemsViewModel.class) {
            return new PlaylistItemsViewModel(dataId);
        } else if (modelClass == BookmarkFolderViewModel.class) {
            return new BookmarkFolderViewModel(dataId);
        } else if (modelClass == PlaylistViewModel.class) {
            return new PlaylistViewModel(dataId);
        } else if (modelClass == EpgImportViewModel.class) {
            return new EpgImportViewModel(dataId);
        } else if (modelClass == EpgChannelFilter.class) {
            return new EpgChannelFilter(dataId);
        } else if (modelClass == ItemTagViewModel.class) {
            return new ItemTagViewModel(dataId);
        }

        return null;
    }
}
