/*
 * Fills a RecyclerView with main menu entries, with each row showing a MenuItem's name, id and
 * icon. The framework callbacks forward to inflateViewHolder and bindViewHolder. Binding resolves
 * the icon at run time from the drawable name stored on the item, rather than from a compiled
 * resource id.
 */
package codepro;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.unisoftaps.LearnFrenchSpeaking.R;

import java.util.Collections;
import java.util.List;

public class MainMenuAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The empty default exists only until the constructor replaces it with the caller's list,
     * which is kept rather than copied.
     */
    List<MenuItem> items = Collections.emptyList();

    public MainMenuAdapter(Context context, List<MenuItem> items){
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
        bindViewHolder((MainMenuViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public MainMenuAdapter.MainMenuViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        View view = inflater.inflate(R.layout.item_main_layout, parent, false);
        return new MainMenuViewHolder(view, viewType);
    }

    public void bindViewHolder(MainMenuAdapter.MainMenuViewHolder holder, int position){
        MenuItem item = items.get(position);
        holder.nameText.setText(item.getName());
        // Concatenating with an empty string makes the id text before it is shown.
        holder.idText.setText("" + item.getId());
        int resId = 0;
        Resources resource = this.context.getResources();
        String icName = item.getIconName();
        // icon is looked up by its drawable name
        resId = resource.getIdentifier(icName, "drawable", this.context.getPackageName());
        Drawable ic = null;
        // The getDrawable overload that takes a theme exists from API 21 (Lollipop); older devices
        // use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ic = resource.getDrawable(resId, this.context.getTheme());
        } else {
            ic = resource.getDrawable(resId);
        }
        holder.iconView.setImageDrawable(ic);
    }

    class MainMenuViewHolder extends RecyclerView.ViewHolder{
        private TextView nameText, idText;
        private ImageView iconView;

        public MainMenuViewHolder(View itemView, int ViewType) {
            super(itemView);
            idText = itemView.findViewById(R.id.tv_main_item_id);
            nameText = itemView.findViewById(R.id.tv_main_item_name);
            iconView = itemView.findViewById(R.id.iv_main_item);
        }
    }
}
