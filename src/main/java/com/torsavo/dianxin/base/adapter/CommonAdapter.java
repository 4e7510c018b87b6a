/*
 * Generic RecyclerView adapter: each row is inflated from one layout, bound by the subclass's
 * convert, and reports clicks and long clicks to one optional listener. The adapter reads and
 * changes the caller's list directly, so clear and addAll also change that list and then redraw
 * every row.
 */
package com.torsavo.dianxin.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 通用列表 adapter：每行用 layoutId 填充，由子类在 convert 中绑定数据。
 * dataList is the list handed in, not a copy.
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected Context context;
    public List<T> dataList;
    private int layoutId;
    private OnItemClickListener onItemClickListener;

    public CommonAdapter(Context context, List<T> dataList, int layoutId) {
        this.context = context;
        this.dataList = dataList;
        this.layoutId = layoutId;
    }

    public abstract void convert(ViewHolder holder, T item);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        final ViewHolder holder = new ViewHolder(itemView);
        // Listeners are set once per holder. The position is read at click time, so a recycled
        // holder reports the row it shows now.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, holder.getLayoutPosition());
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemLongClick(v, holder.getLayoutPosition());
                }
                // Returns true even with no listener, so a long press does not also fire the
                // normal click.
                return true;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        convert(holder, dataList.get(position));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void clear() {
        dataList.clear();
        // Redraws every row without per-item change animations; addAll does the same after
        // appending.
        notifyDataSetChanged();
    }

    public void addAll(List<T> list) {
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
