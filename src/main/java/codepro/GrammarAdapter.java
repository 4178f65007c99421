/*
 * Displays a list of GrammarItem entries in a RecyclerView, with each row showing the item's id
 * and name. The framework callbacks onCreateViewHolder and onBindViewHolder only forward to the
 * public inflateViewHolder and bindViewHolder, which inflate the row layout and fill its two text
 * views. The adapter keeps the list it was given rather than a copy, so the row count follows that
 * list's size.
 */
package codepro;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unisoftaps.LearnFrenchSpeaking.R;

import java.util.ArrayList;

public class GrammarAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private ArrayList<GrammarItem> items;
    private Context context;
    public GrammarAdapter(Context context, ArrayList<GrammarItem> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because inflateViewHolder is the only source of holders here, and it
        // always returns a GrammarViewHolder.
        bindViewHolder((GrammarViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public GrammarViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        View view = inflater.inflate(R.layout.item_grammer, parent, false);
        return new GrammarViewHolder(view);
    }

    public void bindViewHolder(GrammarViewHolder holder, int position){
        GrammarItem grammarItem = items.get(position);
        // Concatenating with an empty string turns the id into text, so setText shows the value
        // itself.
        holder.idText.setText("" + grammarItem.getId());
        holder.nameText.setText(grammarItem.getName());
    }

    public class GrammarViewHolder extends RecyclerView.ViewHolder{

        private TextView idText, nameText;

        public GrammarViewHolder(View itemView) {
            super(itemView);
            idText = itemView.findViewById(R.id.tv_item_grammer_id);
            nameText = itemView.findViewById(R.id.tv_item_grammer_name);
        }
    }
}
