/*
 * Looks up named TextViews inside one base view the first time each getter is called, then returns
 * the stored reference, so repeated calls skip findViewById. The base view passed to the
 * constructor is the only search root.
 */
package com.galvovex.changannet.view;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvovex.changannet.R;

/**
 * Hold the views
 *
 */
public class ViewCache{
    
    private View baseView;
    private TextView ballot_text_name;
    private TextView ballot_text_num;
    private TextView ballot_text_content;
    private ProgressBar ballot_progress_info;
    public ViewCache(View baseView)
    {
        this.baseView=baseView;
    }
    /**
     * If findViewById returns null, the field stays null and the lookup runs again on the next
     * call.
     */
    public TextView getTextViewName() {
        if(ballot_text_name==null)
        {
            ballot_text_name = (TextView) baseView.findViewById(R.id.ballot_text_name);
        }
        return ballot_text_name;
    }
    public TextView getTextViewNum() {
        if(ballot_text_num==null)
        {
            ballot_text_num = (TextView) baseView.findViewById(R.id.ballot_text_num);
        }
        return ballot_text_num;
    }
    public TextView getTextViewContent() {
        if(ballot_text_content==null)
        {
            ballot_text_content=(TextView) baseView.findViewById(R.id.ballot_text_content);
        }
        return ballot_text_content;
    }
}
