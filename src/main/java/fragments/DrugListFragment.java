/*
 * Builds a ListView whose adapter holds Drug objects, shown by name through toString. The drugs
 * are loaded by opening a fresh DrugDatabase, filling it if empty, querying it and closing it
 * again. Subclasses change only the protected loadDrugs query. On resume the list is rebuilt when
 * the shared AppUtils.refreshRequired flag is set, and the flag is cleared at once, so only the
 * first list to resume after a change reloads.
 */
package fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.zenlevio.drugdictionary.activities.DrugDetailActivity;

import java.util.List;

import database.DrugDatabase;
import model.Drug;
import utils.AppUtils;

/**
 * Lists the drugs by name; a tap opens the drug in DrugDetailActivity.
 */
public class DrugListFragment extends Fragment {
    private ArrayAdapter<Drug> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getContext());
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, loadDrugs());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(getContext(), DrugDetailActivity.class);
            // The extra is the row's database id, not its list position, so it still names the
            // right drug in a filtered list such as the bookmarks.
            intent.putExtra("drug_pos", adapter.getItem(position).getId());
            startActivity(intent);
        });
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppUtils.refreshRequired) {
            AppUtils.refreshRequired = false;
            adapter.clear();
            adapter.addAll(loadDrugs());
        }
    }

    private List<Drug> loadDrugs() {
        DrugDatabase drugDatabase = new DrugDatabase(getContext());
        drugDatabase.open();
        drugDatabase.initialize();
        List<Drug> drugs = loadDrugs(drugDatabase);
        drugDatabase.close();
        return drugs;
    }

    protected List<Drug> loadDrugs(DrugDatabase drugDatabase) {
        return drugDatabase.getDrugs();
    }
}
