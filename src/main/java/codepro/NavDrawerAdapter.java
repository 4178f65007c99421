/*
 * Binds NavItem entries to navigation drawer rows in a RecyclerView, with each row showing a
 * title, an id and an icon. The framework's create and bind callbacks forward to inflateViewHolder
 * and bindViewHolder. The item count is the size of the list given to the constructor.
 */
package codepro;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.unisoftaps.LearnFrenchSpeaking.R;

import java.util.Collections;
import java.util.List;

/**
 * Adapter for the navigation drawer items.
 */
public class NavDrawerAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The empty default exists only until the constructor stores the caller's list in its place.
     */
    List<NavItem> items = Collections.emptyList();

    public NavDrawerAdapter(Context context, List<NavItem> items){
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because inflateViewHolder, the only holder factory here, always builds a
        // NavDrawerViewHolder.
        bindViewHolder((NavDrawerViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class NavDrawerViewHolder extends RecyclerView.ViewHolder{

        TextView titleText, idText;
        ImageView iconView;

        public NavDrawerViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_nav_title);
            idText = itemView.findViewById(R.id.tv_nav_id);
            iconView = itemView.findViewById(R.id.iv_nav);
        }
    }

    public NavDrawerAdapter.NavDrawerViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        // Passing the parent with attachToRoot false gives the row its layout params and leaves
        // attaching it to the RecyclerView.
        View view = inflater.inflate(R.layout.nav_drawer_row, parent, false);
        return new NavDrawerViewHolder(view);
    }

    public void bindViewHolder(NavDrawerViewHolder holder, int position){
        NavItem navItem = items.get(position);

        holder.titleText.setText(navItem.getTitle());
        holder.idText.setText(navItem.getId());
        // Unlike the main menu rows, the icon comes as a compiled resource id, so no lookup by
        // name is needed.
        holder.iconView.setImageResource(navItem.getIconResId());
    }
}
