/*
 * Shows each column's name in a RecyclerView item and reports item clicks by position. The adapter
 * itself is the click listener attached to every item view it creates. Binding stores the item's
 * position in the view's tag, and onClick reads it back and forwards the view and position to the
 * registered listener, if there is one.
 */
package com.galvovex.changannet.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvovex.changannet.R;
import com.galvovex.changannet.bean.Column;

import java.util.ArrayList;

public class ToolBarAdapter extends RecyclerView.Adapter<ToolBarAdapter.ToolBarHolder> implements
    View.OnClickListener {
    private Context                    context;
    private ArrayList<Column>          itemColumns;
    private OnRecyclerViewItemClickListener mOnItemClickListener     = null;

    /*
     *
     * 点击事件
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        // Replaces any earlier listener; passing null silences clicks.
        this.mOnItemClickListener = listener;
    }

    @Override
    public void onClick(View view) {
        if (mOnItemClickListener != null) {
            // The tag holds the position as of the item's last bind, set in onBindViewHolder.
            mOnItemClickListener.onItemClick(view, (int) view.getTag());
        }
    }


    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public ToolBarAdapter(Context context, ArrayList<Column> itemColumns) {
        this.context = context;
        this.itemColumns = itemColumns;
    }

    @Override
    public ToolBarAdapter.ToolBarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.toolbar_item2, parent, false);
        ToolBarHolder toolBarHolder = new ToolBarHolder(v);

        // One listener serves all items, so clicks are told apart only by the position tag.
        v.setOnClickListener(this);

        return toolBarHolder;

    }

    @Override
    public void onBindViewHolder(final ToolBarAdapter.ToolBarHolder holder, int position) {
        holder.tv.setText(itemColumns.get(position).getColumnName());
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return itemColumns.size();
    }

    /**
     * 自定义的ViewHolder，持有每个Item的的所有界面元素
     */
    class ToolBarHolder extends RecyclerView.ViewHolder {
        TextView tv;

        public ToolBarHolder(View view) {
            super(view);
            tv = (TextView) view.findViewById(R.id.toolbar_text);

        }
    }
}
