/*
 * Shows a File array as rows, each with a file or folder icon and the file name, and reports taps
 * as adapter positions through Callback; the caller maps the position back to a File.
 */
package com.telmerel.msaccount.directory;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmerel.msaccount.R;

import java.io.File;

/**
 * 本地端檔案列表資料配接器
 */
public class DirectoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Comes from DirectoryCache, whose setter turns a null listing into an empty array, so an
     * unreadable folder shows zero rows.
     */
    private File[] fileList;
    private Callback callback;

    public DirectoryAdapter(File[] fileList, Callback callback) {
        this.fileList = fileList;
        this.callback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NormalViewHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.list_directory, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NormalViewHolder) {
            final NormalViewHolder viewHolder = (NormalViewHolder) holder;
            // Each row sets its icon, since a recycled row may still show the other one.
            if (!fileList[position].isDirectory()) {
                viewHolder.icon.setBackgroundResource(R.drawable.ic_insert_drive_file_black_24dp);
            } else {
                viewHolder.icon.setBackgroundResource(R.drawable.ic_folder_black_24dp);
            }
            viewHolder.name.setText(fileList[position].getName());
            // A new listener is attached on every bind; it reads getAdapterPosition at tap time,
            // so the reported position still matches the row if rows moved after binding.
            viewHolder.v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onClick(viewHolder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return fileList.length;
    }

    /**
     * Implemented by DirectoryFragment, which indexes DirectoryCache's list with the position and
     * then either records the file or opens the folder.
     */
    public interface Callback {
        void onClick(int position);
    }

    /**
     * 列表內容ViewHolder
     */
    public static class NormalViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public ImageView icon;
        public View v;

        /**
         * Finds the icon and name views once per inflated row, so onBindViewHolder only fills them
         * in.
         */
        public NormalViewHolder(View v) {
            super(v);
            this.icon = v.findViewById(R.id.directory_list_imageView);
            this.name = v.findViewById(R.id.directory_list_textView);
            this.v = v;
        }
    }
}
