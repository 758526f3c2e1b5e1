/*
 * A RecyclerView that scrolls itself continuously and lists article titles from InnerAdapter,
 * which reports an almost endless item count and opens the article on tap. Attaching to a window
 * sets shouldContinue, builds the Handler and a worker thread in init, and starts the thread; the
 * worker posts a message every 30 ms and the Handler scrolls by 2 pixels for each. Detaching
 * clears the flag, so the worker loop ends, and drops the thread reference, so a later attach
 * builds a new thread. Move events are consumed without reaching RecyclerView's own touch
 * handling.
 */
package com.galvovex.changannet.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvovex.changannet.R;
import com.galvovex.changannet.activity.NewsContentViewActivity;
import com.galvovex.changannet.bean.Column;
import com.galvovex.changannet.common.MapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class MarqueeView extends RecyclerView {
    Handler mHandler;
    Thread thread = null;
    /**
     * Shared between the main thread, which sets and clears it, and the worker thread, which polls
     * it.
     */
    AtomicBoolean shouldContinue = new AtomicBoolean(false);


    public MarqueeView(Context context) {
        super(context);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public MarqueeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    private void init() {
        // Built in init, which runs from onAttachedToWindow, so scrolling happens on the main
        // thread's looper.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        // RecyclerView applies only the axis its layout manager can scroll, giving
                        // about 67 pixels per second at one step per 30 ms.
                        scrollBy(2, 2);//每次滚动距离

                        break;
                    default:
                        break;
                }
            }
        };

        // The worker captures this local copy, so clearing mHandler when the loop ends does not
        // affect messages it already sends.
        final Handler handler = mHandler;
        if (thread == null) {
            thread = new Thread() {
                public void run() {
                    // The flag is checked only before each sleep, so one more scroll message can
                    // arrive after stopMarquee.
                    while (shouldContinue.get()) {
                        try {
                            Thread.sleep(30);//滚动速度
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.sendToTarget();

                    }
                    mHandler = null;
                }
            };
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        shouldContinue.set(true);
        init();
        // Relies on init having created the thread: stopMarquee sets it to null, and init builds a
        // new one only then.
        thread.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopMarquee();
    }

    public void stopMarquee() {
        shouldContinue.set(false);
        thread = null;
    }

    private boolean isMove = false;

    /**
     * A drag consumes both its move events and the following up event, so lifting the finger after
     * a drag does not reach the click handling in super.onTouchEvent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isMove = false;
                break;
            case MotionEvent.ACTION_MOVE:
                isMove = true;
                return true;

            case MotionEvent.ACTION_UP:
                if (isMove) {
                    return true;
                }
                break;
            default:
                break;
        }
        return (event.getAction() == MotionEvent.ACTION_MOVE) || super.onTouchEvent(event);

    }


    /**
     * Binds the same title list repeatedly by folding each adapter position onto the data.
     */
    public static class InnerAdapter extends RecyclerView.Adapter<InnerAdapter.MarqueHolder> {
        private int thisParentColumnId;
        Column column;

        public InnerAdapter(int thisParentColumnId, Column column,ArrayList<HashMap<String, String>> data, Context context) {
            this.thisParentColumnId = thisParentColumnId;
            this.column = column;
            mData = data;
            // The size is fixed here, so later changes to the list length are not seen. Empty data
            // reports no items, so position % size is never computed.
            size = mData.size();
            mContext = context;
            mLayoutInflater = LayoutInflater.from(context);
        }

        private ArrayList<HashMap<String, String>> mData;
        private LayoutInflater mLayoutInflater;
        private int size;
        private Context mContext;
        @Override
        public MarqueHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.marque_item, parent, false);
           return new MarqueHolder(view);
        }

        @Override
        public void onBindViewHolder(final MarqueHolder holder, final int position) {
            // Wraps the position, e.g. with 3 entries position 7 shows entry 1.
            holder.tv.setText(mData.get(position % size).get("title"));
            holder.tv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    String imageUrl="";
                    // The article image is picSmall if present, otherwise picMiddle, otherwise an
                    // empty string.
                    if (mData.get(position%size).get("picSmall")!= null){

                        imageUrl = mData.get(position%size).get("picSmall");
                    }  else  if (mData.get(position%size).get("picMiddle")!= null){

                        imageUrl = mData.get(position%size).get("picMiddle");
                    }
                    bundle.putString("imageUrl", imageUrl);
                    bundle.putBoolean("isSearchResult", false);
                    // The column id is passed with a "&columnId=" prefix.
                    bundle.putString("columnId", "&columnId=" + mData.get(position%size).get("colID"));
                    bundle.putInt("totalCounter", mData.size());
                    // Sends the wrapped index and the full list size, so the opened article is
                    // located within the real list.
                    bundle.putInt("currentID",position % size);
                    bundle.putBoolean("isMyFocus", false);
                    bundle.putInt("theNewsID", MapUtils.getInteger( mData.get(position % size),"fileId"));
                    bundle.putInt("thisParentColumnId", thisParentColumnId);
                    bundle.putInt("countPraise", MapUtils.getInteger(mData.get(position % size),"countPraise"));
                    bundle.putString("thisParentColumnName", column.getColumnName());
                    bundle.putString("fullNodeName", mData.get(position % size).get("colName"));
                    bundle.putBoolean("isScore", false);
                    intent.putExtras(bundle);
                    intent.setClass(mContext, NewsContentViewActivity.class);
                    mContext.startActivity(intent);


                }
            });
        }

        @Override
        public int getItemCount() {
            // A count of Integer.MAX_VALUE makes the marquee appear endless, while empty data
            // yields an empty list.
            return size == 0 ? 0 : Integer.MAX_VALUE;
        }

        static class MarqueHolder extends RecyclerView.ViewHolder{
           TextView tv;
            public MarqueHolder(View view) {
                super(view);
                tv = (TextView) view.findViewById(R.id.tv);
            }
        }
    }
}
