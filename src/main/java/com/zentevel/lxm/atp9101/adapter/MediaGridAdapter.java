/*
 * Shows the picked LocalMedia items as images loaded from their file paths. While fewer than
 * maxSelectNum are picked, one add cell follows the last photo at index list.size(). Tapping a
 * photo reports its adapter position to the optional ItemClickListener, and tapping the add cell
 * calls the AddClickListener given at construction. setData and setMaxSelectNum do not notify the
 * RecyclerView of any change.
 */
package com.zentevel.lxm.atp9101.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;
import com.zentevel.lxm.atp9101.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the picked photos followed by an "add" cell while fewer than the maximum are picked.
 */
public class MediaGridAdapter extends RecyclerView.Adapter<MediaGridAdapter.ViewHolder> {

    public interface AddClickListener {
        void onAddClick();
    }

    public interface ItemClickListener {
        void onItemClick(int position, View v);
    }

    private final LayoutInflater inflater;
    private final AddClickListener addClickListener;
    private ItemClickListener itemClickListener;
    private List<LocalMedia> list = new ArrayList<>();
    /**
     * Stays 0 until set, and with 0 no add cell appears, because no list size is below it.
     */
    private int maxSelectNum;

    public MediaGridAdapter(Context context, AddClickListener addClickListener) {
        this.inflater = LayoutInflater.from(context);
        this.addClickListener = addClickListener;
    }

    /**
     * The list is kept, not copied, so later changes to it show up after the next refresh.
     */
    public void setData(List<LocalMedia> list) {
        this.list = list;
    }

    public void setMaxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private boolean isAddCell(int position) {
        // The add cell sits right after the last photo; with 3 photos it is at position 3.
        return position == list.size();
    }

    @Override
    public int getItemCount() {
        // With 2 photos and a maximum of 4 there are 3 cells; with 4 photos there are 4 cells and
        // the add cell is gone.
        return list.size() < maxSelectNum ? list.size() + 1 : list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_media_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (isAddCell(position)) {
            // Clearing cancels any photo load still pending for this recycled view, so that load
            // can't replace the add icon.
            Glide.clear(holder.image);
            holder.image.setImageResource(android.R.drawable.ic_input_add);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addClickListener.onAddClick();
                }
            });
            return;
        }
        Glide.with(holder.image.getContext()).load(new File(list.get(position).getPath())).into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The position is read at click time, so it stays current after items before
                    // it move.
                    itemClickListener.onItemClick(holder.getAdapterPosition(), v);
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_media_grid_image);
        }
    }
}
