/*
 * Binds a list of PhotoType items to rows of item_photo_type. Each row shows the type's name and
 * size text, and a click starts StillCutPhotoActivity with that PhotoType in the "index_type"
 * extra. setData swaps the whole list, and both getItemCount and binding read from it.
 */
package com.caldatra.idphoto.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldatra.idphoto.R;
import com.caldatra.idphoto.StillCutPhotoActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows each photo type's name and size. A tap opens the editor with that type.
 */
public class TypeAdapter extends RecyclerView.Adapter<TypeAdapter.TypeHolder> {
    public List<PhotoType> data = new ArrayList<>();

    /**
     * The caller's list is kept, not copied, and notifyDataSetChanged rebinds every row. The list
     * must not be null, since getItemCount reads its size.
     */
    public void setData(List<PhotoType> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public TypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return new TypeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_type, parent, false));
    }

    @Override
    public void onBindViewHolder(TypeHolder holder, int position) {
        PhotoType type = data.get(position);
        holder.nameView.setText(type.getName());
        holder.sizeView.setText(type.getSizeText());
        // A new listener is set on every bind because holders are reused for other positions; the
        // lambda captures this position's type.
        holder.itemView.setOnClickListener(view -> {
            Context context = view.getContext();
            Intent intent = new Intent(context, StillCutPhotoActivity.class);
            intent.putExtra("index_type", type);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class TypeHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final TextView sizeView;

        public TypeHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.type_name);
            sizeView = itemView.findViewById(R.id.type_size);
        }
    }
}
