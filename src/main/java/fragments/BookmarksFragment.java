/*
 * Reuses the whole list screen and swaps only the query, so it shows the rows whose favorite is
 * "1".
 */
package fragments;

import java.util.List;

import database.DrugDatabase;
import model.Drug;

/**
 * Lists the bookmarked drugs, as the drug list does.
 */
public class BookmarksFragment extends DrugListFragment {
    @Override
    protected List<Drug> loadDrugs(DrugDatabase drugDatabase) {
        return drugDatabase.getFavorites();
    }
}
