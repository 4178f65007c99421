/*
 * Searches phrases by their English text and shows the matches in a RecyclerView. onCreateView
 * sets up the views and a PhraseDatabase, reads the search word from the arguments and starts a
 * SearchTask; setSearchWord starts a fresh task for a new word. Each task reads rows on a
 * background thread while holding the database lock, then builds a new SearchResultAdapter on the
 * main thread. A ListView click handler plays a phrase's sound and expands its hidden panel,
 * collapsing the one opened before.
 */
package codepro;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.syvemex.learnfrench.utils.AppController;
import com.syvemex.learnfrench.utils.DecodeUtil;
import com.unisoftaps.LearnFrenchSpeaking.R;

import java.util.ArrayList;

public class SearchFragment extends Fragment implements AdapterView.OnItemClickListener {

    private SearchResultAdapter adapter;
    private RecyclerView recyclerView;
    private PhraseDatabase database;
    private ListView listView;
    private String searchWord;
    private View selectedView = null;
    /**
     * -1 means no row is expanded yet, so the first click always counts as a new selection.
     */
    private int selectedPosition = -1;
    private SearchTask searchTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);

        listView = view.findViewById(R.id.lv);
        listView.setOnItemClickListener(this);

        recyclerView = view.findViewById(R.id.detail_recyclerview);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        database = new PhraseDatabase(getActivity());

        ArrayList<PhraseItem> items = new ArrayList<>();

        Bundle bundle = getArguments();
        // The fragment needs arguments; without them getArguments returns null and this line
        // throws.
        searchWord = bundle.getString("search_word");

        // A task left from an earlier view is cancelled before a new one starts, so only the
        // latest search delivers results.
        if(searchTask != null){
            if(searchTask.getStatus() != AsyncTask.Status.FINISHED){
                searchTask.cancel(true);
            }
        }
        searchTask = new SearchTask();
        searchTask.execute();
        return view;
    }

    /**
     * This must run after onCreateView, because the task locks on and queries the database created
     * there.
     */
    public void setSearchWord(String searchWord){
        this.searchWord = searchWord;
        if(searchTask != null){
            if(searchTask.getStatus() != AsyncTask.Status.FINISHED){
                searchTask.cancel(true);
            }
        }
        searchTask = new SearchTask();
        searchTask.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The voice name carries the suffix added when the row was read, and surrounding spaces
        // are trimmed before playback.
        String voice = ((PhraseItem)parent.getItemAtPosition(position)).getVoice().trim();
        AppController controller = AppController.getInstance();
        controller.playSound(getActivity(), voice);

        RelativeLayout hiddenLayout = view.findViewById(R.id.rl_hide);

        // Clicking the row that is already expanded only replays the sound; the expand steps below
        // run only for a different row.
        if(selectedPosition != position){

            listView.setItemChecked(position, true);
            if(selectedView != null){
                controller.collapseView(getActivity(), selectedView);
            }

            controller.expandView(getActivity(), hiddenLayout);
            selectedPosition = position;
            // adapter is set only after a search task finishes, so this handler depends on results
            // having been shown.
            adapter.setSelectedPosition(position);
            adapter.notifyDataSetChanged();
            selectedView = view;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops `onPostExecute` from reaching views that are being destroyed, and a
        // task that has not begun never runs. One still reading holds the database, so the close
        // below waits until it is done.
        if(searchTask != null && searchTask.getStatus() != AsyncTask.Status.FINISHED){
            searchTask.cancel(true);
        }
        if(database != null){
            synchronized (database) {
                database.close();
            }
        }
    }

    class SearchTask extends AsyncTask<Void, Void, ArrayList<PhraseItem>> {
        @Override
        protected ArrayList<PhraseItem> doInBackground(Void... params) {
            // onDestroyView takes the same lock around close, so closing waits until the rows have
            // been read.
            synchronized (database) {
                Cursor cursor = database.searchPhrases(searchWord);
                // Stays null when the cursor is null or the query matches no rows.
                ArrayList<PhraseItem> itemList = null;

                if(cursor != null) {

                    if (cursor.moveToFirst()) {
                        itemList = new ArrayList<>();
                        DecodeUtil decode = new DecodeUtil();
                        do {
                            int id = cursor.getInt(cursor.getColumnIndex("_id"));
                            String phrase = cursor.getString(cursor.getColumnIndex("english"));
                            String french = decode.decode(cursor.getString(cursor.getColumnIndex("france")));
                            // The stored voice name gets the suffix _m appended, and playback
                            // later uses this suffixed name.
                            String voice = cursor.getString(cursor.getColumnIndex("voice")) + "_m";
                            int isFavorite = cursor.getInt(cursor.getColumnIndex("favorite"));
                            PhraseItem phraseItem = new PhraseItem(phrase, voice, french, "", isFavorite, id);
                            itemList.add(phraseItem);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
                return itemList;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<PhraseItem> itemList) {
            // onPostExecute runs on the main thread and is skipped for a cancelled task, which
            // gets onCancelled instead.
            showResults(itemList);
        }

        protected void showResults(ArrayList<PhraseItem> itemList) {
            super.onPostExecute(itemList);

            // An empty or null result shows an empty list.
            if(itemList != null && itemList.size() > 0){

                // The adapter receives the database, so its favorite toggles write through the
                // same handle.
                adapter = new SearchResultAdapter(itemList, getActivity(), database);
                recyclerView.setAdapter(adapter);
            } else{
                itemList = new ArrayList<>();
                adapter = new SearchResultAdapter(itemList, getActivity(), database);
                recyclerView.setAdapter(adapter);
            }
        }
    }
}
