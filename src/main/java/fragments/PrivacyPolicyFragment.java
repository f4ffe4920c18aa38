/*
 * Builds its view in code: the policy string resource in a padded TextView inside a ScrollView, so
 * long text can scroll.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenlevio.drugdictionary.R;

/**
 * Shows the privacy policy text.
 */
public class PrivacyPolicyFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView textView = new TextView(getContext());
        textView.setText(R.string.privacy_policy_text);
        // Converts 16 dp to pixels by the screen density; for example, density 3.0 gives 48 px on
        // each side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.addView(textView);
        return scrollView;
    }
}
