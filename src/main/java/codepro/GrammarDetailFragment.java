/*
 * Shows one grammar lesson. onCreateView reads the lesson id and title from the fragment
 * arguments, puts the title on the action bar, and loads the HTML stored for that id into a
 * WebView. The database is opened only when arguments exist, and onDestroyView closes it and
 * restores the grammar section title.
 */
package codepro;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.unisoftaps.LearnFrenchSpeaking.R;

public class GrammarDetailFragment extends Fragment {

    private PhraseDatabase database;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grammer_detail, container, false);
        WebView contentWebView = view.findViewById(R.id.webview);
        Bundle bundle = getArguments();
        if(bundle != null){
            database = new PhraseDatabase(getActivity());
            String gId = bundle.getString("grammer_id");
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(bundle.getString("grammer_title"));
            // The id arrives as a string, so a non-numeric value makes parseInt throw
            // NumberFormatException.
            int id = Integer.parseInt(gId);
            Cursor cursor = database.getGrammarContent(id);
            if(cursor != null) {
                if (cursor.moveToFirst()) {
                    // The query selects only the content column, so index 0 is the HTML; when no
                    // row matches, nothing is loaded.
                    contentWebView.loadDataWithBaseURL(null, cursor.getString(0), "text/html", "utf-8", null);
                }
                cursor.close();
            }
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(database != null){
            database.close();
        }

        try {
            AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
            // Any failure here, such as no attached activity or no action bar, is caught, so view
            // teardown still completes.
            appCompatActivity.getSupportActionBar().setTitle(getString(R.string.item_nav_grammer));
        } catch (Exception e){}
    }
}
