/*
 * List adapter that shows each Team as a flag image with its display name, using a grid item
 * layout. The list is supplied later through setItems, and until then the adapter reports zero
 * items. Item views are recycled through a ViewHolder stored as the view's tag.
 */
package pellemex.inc.pak.flag.face.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import pellemex.inc.pak.flag.face.R;
import pellemex.inc.pak.flag.face.data.model.Team;

public class FlagGridAdapter extends BaseAdapter {
    private Context context;

    private LayoutInflater inflater;
    private ArrayList<Team> items;

    public FlagGridAdapter(final Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public Team getItemAt(final int position) {
        // No bounds or null check: the position must be below getCount and items must already be
        // set.
        return items.get(position);
    }

    public void setItems(final ArrayList<Team> items) {
        // Keeps the caller's list itself, so later changes to that list need another
        // notifyDataSetChanged to appear.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(final int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(final int position) {
        // Positions double as ids, so an id does not follow a team when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;

        // Inflates a view and builds its holder only when nothing is recycled; a recycled view
        // reuses the holder in its tag, which avoids repeated findViewById calls.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.layout_grid_item, parent, false);

            holder = new ViewHolder();
            holder.flagImage = (ImageView) convertView.findViewById(R.id.flag_item_image);
            holder.nameText = (TextView) convertView.findViewById(R.id.flag_item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Team flag = items.get(position);
        holder.flagImage.setImageResource(flag.getDrawableId(context));
        holder.nameText.setText(flag.getDisplayName());

        return convertView;
    }

    static class ViewHolder {
        ImageView flagImage;
        TextView nameText;
    }
}
