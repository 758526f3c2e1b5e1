/*
 * Binds SeeLiving entries to rows showing user, title, relative publish time, participant count,
 * location, a distance band, a user avatar and a background image. getView reuses rows through a
 * ViewHolder kept in the view tag. Images load asynchronously through the Universal Image Loader
 * singleton with two option sets, one for backgrounds and one for avatars. The static
 * distanceMatch and private checkValue helpers decide whether the distance and location fields are
 * shown.
 */
package com.galvovex.changannet.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvovex.changannet.R;
import com.galvovex.changannet.bean.Account;
import com.galvovex.changannet.bean.SeeLiving;
import com.galvovex.changannet.common.CacheUtils;
import com.galvovex.changannet.common.DateUtils;
import com.galvovex.changannet.helper.SeeHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class SeeAdapter extends BaseAdapter {
    private ArrayList<SeeLiving> list;
    private Context mContext;

    private Account mAccount;

    public SeeAdapter(Context context, ArrayList<SeeLiving> list) {
        mContext = context;
        this.list = list;

        mAccount = Account.checkAccountInfo();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Finds the child views only when a new row is inflated; recycled rows get their holder
        // from the tag, so every field must be reset on each call.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.see_list_item, null);
            holder.head = (ImageView) view.findViewById(R.id.see_list_item_head);
            holder.name = (TextView) view.findViewById(R.id.see_list_item_name);
            holder.title = (TextView) view.findViewById(R.id.see_list_item_title);
            holder.time = (TextView) view.findViewById(R.id.see_list_item_join_time);
            holder.joinCount = (TextView) view.findViewById(R.id.see_list_item_join_count);
            holder.location = (TextView) view.findViewById(R.id.see_list_item_location);
            holder.locationIcon = (ImageView) view.findViewById(R.id.see_list_item_icon_location);
            holder.distance = (TextView) view.findViewById(R.id.see_list_item_distance);
            holder.bg = (ImageView) view.findViewById(R.id.see_list_item_bg);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        String title = "";
        holder.name.setText(list.get(i).user);
        title = list.get(i).title;
        holder.title.setText(title);
        // The publish time is turned into relative text by DateUtils.
        holder.time.setText(DateUtils.transRelativeTime(list.get(i).publishtime));

        // A negative discuss count, a null entry or an empty list all show "0人参与"; for example a
        // count of 5 shows "5人参与".
        if (list!=null&&list.size()>0){
            if (list.get(i)!=null){
                int countDiscuss=list.get(i).countDiscuss;
                if (countDiscuss<0){
                    holder.joinCount.setText("0人参与");
                }else {
                    holder.joinCount.setText(countDiscuss + "人参与");
                }
            }else {
                holder.joinCount.setText("0人参与");
            }
        }else {
            holder.joinCount.setText("0人参与");
        }

        // An empty string from distanceMatch, as for distance 0, hides the distance view.
        String distance = distanceMatch(list.get(i).distance);
        if (!"".equals(distance)) {
            holder.distance.setVisibility(View.VISIBLE);
            holder.distance.setText(distance);
        } else {
            holder.distance.setVisibility(View.GONE);
        }


        if (list != null && list.size() > 0) {
            if (list.get(i) != null) {
                String locationStr = list.get(i).location;
                // The location icon is shown only for real text; otherwise the text is cleared so
                // a recycled row does not keep an old location.
                if (checkValue(locationStr)) {
                    holder.locationIcon.setVisibility(View.VISIBLE);
                    holder.location.setText(list.get(i).location);
                } else {
                    holder.locationIcon.setVisibility(View.GONE);
                    holder.location.setText("");
                }
            }
        }

        // The avatar URL goes through CacheUtils before loading; an empty result shows the default
        // head drawable directly.
        String userIconUrl = CacheUtils.transformHeadUrlCacheKeyByHour(list.get(i).userIcon);
        Log.d("test", "userIconUrl = " + userIconUrl);
        if (!TextUtils.isEmpty(userIconUrl)) {
            loader.displayImage(userIconUrl, holder.head, options2);
        }
        else {
            holder.head.setImageResource(R.drawable.comment_icon_head);
        }

        // Only the first attachment is used as the background; with no attachments the shadow
        // drawable is set.
        if(list.get(i).attachments!=null&&list.get(i).attachments.size()>0){//背景图片
            String bgUrl=list.get(i).attachments.get(0).url;
            loader.displayImage(SeeHelper.matchImgSize(bgUrl,".1"), holder.bg, options);
        }
        else {
            holder.bg.setImageResource(R.drawable.bg_shadow);
        }

        return view;
    }

    /**
     * Field initializers run before the constructor body; the loader singleton must have been
     * initialized with a configuration before displayImage is called.
     */
    private ImageLoader loader = ImageLoader.getInstance();
    /**
     * Background options: bg_shadow while loading, for empty URLs and on failure; RGB_565 uses two
     * bytes per pixel; the reset clears a recycled row's old image before loading.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true)
            .showImageOnLoading(R.drawable.bg_shadow)
            .showImageForEmptyUri(R.drawable.bg_shadow)
            .showImageOnFail(R.drawable.bg_shadow)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .considerExifParams(true).resetViewBeforeLoading(true).build();

    /**
     * Same settings as the background options, but with the default head drawable as placeholder.
     */
    private DisplayImageOptions options2 = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true)
            .showImageOnLoading(R.drawable.comment_icon_head)
            .showImageForEmptyUri(R.drawable.comment_icon_head)
            .showImageOnFail(R.drawable.comment_icon_head)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .considerExifParams(true).resetViewBeforeLoading(true).build();

    /**
     * Treats null, empty, and the literal texts "null" and "(null)" in any case as no value.
     */
    private boolean checkValue(String value) {
        if (value != null && !"null".equalsIgnoreCase(value) && !"".equals(value) && !"(null)".equalsIgnoreCase(value)) {
            return true;
        }
        return false;
    }


    /**
     * Maps a distance in metres to a band label: for example 150 gives "200米以内" and 1000 gives
     * "1000米以内"; 0 or less gives an empty string.
     */
    public static String distanceMatch(double distance) {
        String str = "";
        if (distance > 0 && distance <= 100) {
            str = "100米以内";
        } else if (distance > 100 && distance <= 200) {
            str = "200米以内";
        } else if (distance > 200 && distance <= 500) {
            str = "500米以内";
        } else if (distance > 500 && distance <= 1000) {
            str = "1000米以内";
        }
        if (distance > 1000) {
            // Above 1000, dividing by 100 then 10 gives kilometres rounded to the nearest whole:
            // 1500 gives 1.5, rounded to 2, so "2公里"; 1000.4 gives "1公里".
            long dis = Math.round(distance / 100 / 10);
            str = dis + "公里";
        }
        return str;
    }

    class ViewHolder {
        ImageView head;

        TextView name;
        TextView title;

        TextView time;

        TextView content;
        TextView joinCount;

        TextView location;
        ImageView locationIcon;

        TextView distance;//距离

        ImageView bg;

    }
}
