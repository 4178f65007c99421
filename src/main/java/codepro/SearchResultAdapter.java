/*
 * Shows phrase search results with English, French and voice text plus a favorite icon, and lets
 * the list be narrowed by text. items holds the full result set and filteredItems holds the rows
 * on screen; both start as the same list, and SearchFilter replaces filteredItems with a reordered
 * subset. Tapping the icon flips the phrase's favorite flag in the database and on the item.
 * Tapping a row plays its sound through the shared AppController, and release frees that player.
 */
package codepro;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvemex.learnfrench.utils.AppController;
import com.unisoftaps.LearnFrenchSpeaking.R;

import java.util.ArrayList;

public class SearchResultAdapter extends RecyclerView.Adapter implements Filterable {

    private LayoutInflater inflater;
    private ArrayList<PhraseItem> items, filteredItems;
    private Context context;
    private PhraseDatabase database;
    private AppController controller;
    /**
     * Set by SearchFragment through setSelectedPosition; -1 means no row is selected.
     */
    private int selectedPosition = -1;
    private int initialValue = 0;
    private SearchFilter filter;

    public SearchResultAdapter(ArrayList<PhraseItem> items, Context context, PhraseDatabase database){
        this.items = items;
        this.filteredItems = this.items;
        this.context = context;
        this.database = database;
        this.inflater = LayoutInflater.from(context);
        controller = AppController.getInstance();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((SearchViewHolder) holder, position);
    }

    public SearchResultAdapter.SearchViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        View view = inflater.inflate(R.layout.item_detail, null);
        return new SearchResultAdapter.SearchViewHolder(view);
    }

    public void bindViewHolder(final SearchResultAdapter.SearchViewHolder holder, int position) {
        // Positions index filteredItems, the list currently shown, not the full items list.
        final PhraseItem phrase = filteredItems.get(position);
        holder.detailText.setText(phrase.getEnglish());
        holder.frenchText.setText(phrase.getFrench());
        holder.voiceText.setText(phrase.getVoice());
        holder.favoriteIcon.setImageResource(R.drawable.ic_action_favorite);

        // This value is captured when the row is bound, so the click handler sees the status from
        // that moment. notifyDataSetChanged after a toggle rebinds the row, so the next click
        // reads the new value. For example, with status 1 a click writes 0 to the database and the
        // item, and the rebind then captures 0.
        final int favoriteStatus = phrase.getFavorite();

        if(favoriteStatus == 1){
            holder.favoriteIcon.setImageResource(R.drawable.ic_action_favorite_active);
        }else {
            holder.favoriteIcon.setImageResource(R.drawable.ic_action_favorite);
        }

        holder.favoriteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (favoriteStatus == 1) {
                    database.updateFavorite(phrase.getId(), 0);
                    phrase.setFavorite(0);
                    holder.favoriteIcon.setImageResource(R.drawable.ic_action_favorite);
                    notifyDataSetChanged();
                } else {
                    database.updateFavorite(phrase.getId(), 1);
                    phrase.setFavorite(1);
                    holder.favoriteIcon.setImageResource(R.drawable.ic_action_favorite_active);
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an item's id changes whenever filtering reorders the
        // list.
        return position;
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    public void setSelectedPosition(int position){
        selectedPosition = position;
    }

    public class SearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView detailText, frenchText, voiceText, senseIdText, spellText, favoriteStatusText;
        ImageView favoriteIcon;

        public SearchViewHolder(View itemView) {
            super(itemView);
            detailText = itemView.findViewById(R.id.tv_item_detail);
            frenchText = itemView.findViewById(R.id.tv_item_detail_chinese);
            senseIdText = itemView.findViewById(R.id.tv_item_detail_sence_id);
            spellText = itemView.findViewById(R.id.tv_item_detail_spell);
            voiceText = itemView.findViewById(R.id.tv_item_detail_voice);
            favoriteStatusText = itemView.findViewById(R.id.tv_item_detail_favorite_status);
            favoriteIcon = itemView.findViewById(R.id.iv_item_detail);
            // Each row listens for clicks itself, through the holder's onClick.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            int position = getAdapterPosition();
            // A tap while the list is being rebound has no position yet and is ignored.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // positions refer to the list currently shown, which may be filtered
            PhraseItem item = filteredItems.get(position);
            // Playback is skipped if AppController gave no instance or the row holds no item.
            if(controller != null && item != null) {
                controller.playSound(context, item.getVoice().trim());
            }
        }
    }

    @Override
    public Filter getFilter(){
        if(filter == null){
            filter = new SearchFilter();
        }
        return filter;
    }

    class SearchFilter extends Filter {

        @Override
        protected Filter.FilterResults performFiltering(CharSequence charSequence) {
            FilterResults filterResults = new FilterResults();
            // A null or empty query publishes the full items list.
            if(charSequence != null && charSequence.length() != 0){

                ArrayList<PhraseItem> foundItems = new ArrayList<PhraseItem>();
                ArrayList<PhraseItem> sortedItems = new ArrayList<PhraseItem>();

                for(PhraseItem item : items){

                    // Both sides are lowercased, so matching ignores case: "go" matches both
                    // "Let's go" and "Good morning".
                    if(item.getEnglish().toLowerCase().contains(charSequence.toString().toLowerCase())){

                        // Matches that begin with the query go to sortedItems and the rest go to
                        // foundItems; each group keeps the items' original order.
                        if(item.getEnglish().toLowerCase().startsWith(charSequence.toString().toLowerCase())){
                            sortedItems.add(item);
                        }else{
                            foundItems.add(item);
                        }
                    }
                }
                // items starting with the query come first
                foundItems.addAll(0, sortedItems);

                filterResults.values = foundItems;
                filterResults.count = foundItems.size();

            } else {
                // The full list is published by reference, not copied.
                filterResults.values = items;
                filterResults.count = items.size();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
            // A count of 0 leaves filteredItems unchanged, so a query with no match keeps the
            // previous rows on screen.
            if(filterResults.count != 0){
                filteredItems = (ArrayList<PhraseItem>) filterResults.values;
                notifyDataSetChanged();
            }

        }
    }


    /**
     * Frees the player held by the shared AppController instance.
     */
    public void release(){
        if(controller != null) {
            controller.releasePlayer();
        }
    }
}
