/*
 * Fills a grid with thumbnail images, one cell per entry of a list of image records. getView
 * reuses cells through a holder kept in the view tag. It builds each thumbnail URL from the
 * record, the publish server, a size and resolution suffix and the column id, then passes it to
 * the shared Universal Image Loader instance after setting a placeholder. A nested listener fades
 * a bitmap in the first time its URI finishes loading, tracking URIs in a static list shared by
 * every adapter instance.
 */
package com.galvovex.changannet.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.bean.NewsContentImages;
import com.galvovex.changannet.common.AsyncImageLoader;
import com.galvovex.dpsstore.HTTPUtils;
import com.galvovex.mobile.common.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ThumbImageAdapter extends BaseAdapter{

	private Activity activity = null;
	private Context mContext = null;
	private GridView imageGrid = null;
	private LayoutInflater mInflater = null;
	private AsyncImageLoader asyncImageLoader = null;
	private String pubServer = null;

	private int attId = 0;
	private ArrayList<NewsContentImages> images = null;
	ReaderApplication readApp = null;
	/**
	 * Query suffix that the constructor extends once with the configured thumbnail size and the
	 * app's screen resolution, so getView appends the same string to every URL.
	 */
	private String imgListSize = "&size=";
	private Resources res = null;
	String columnId;
	private ImageLoader imageLoader;
	private ImageLoadingListener animateFirstListener;

	public final int defResID = R.drawable.waiting; 

	public ThumbImageAdapter(Activity activity,Context context,ArrayList<NewsContentImages> images , GridView imageGrid, int parentColumId, String columnId){
		this.activity = activity;
		this.mContext = context;
		this.images = images;
		this.imageGrid = imageGrid;
		this.asyncImageLoader = new AsyncImageLoader(mContext);
		this.columnId = columnId;
		this.readApp = (ReaderApplication) this.activity.getApplication();
		this.pubServer = readApp.pubServer;
		this.attId = parentColumId;
		this.mInflater = LayoutInflater.from(mContext);
		this.imgListSize = this.imgListSize+context.getString(R.string.ThumbImageSize)
		+"&resolution="+this.readApp.screenResolution;
		this.res = mContext.getResources();

		imageLoader=ImageLoader.getInstance();
		animateFirstListener = new AnimateFirstDisplayListener();
		// Network fetches are allowed or denied once, from connectivity at construction time, and
		// the setting is made on the library's shared loader instance rather than on this adapter.
		imageLoader.denyNetworkDownloads(!HTTPUtils.isOnline(mContext));
	}

	public void setData(ArrayList<NewsContentImages> images){
		this.images = images;
	}

	/**
	 * Empties the list object in place, which is the one passed to the constructor or setData, so
	 * the caller's list is emptied too; a null list is left alone.
	 */
	public void setClear(){
		if(images!=null)
			this.images.clear();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final int currentID = position;
		Holder holder = null;
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.thumb_grid_item, null);
			holder = new Holder();
			holder.imageView = (ImageView)convertView.findViewById(R.id.thumb_imageview);
			
			if(holder.imageView!=null){
				holder.imageView.setBackgroundResource(R.drawable.waiting);
			}
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}

		NewsContentImages imageMap = images.get(currentID);
		int fileId = this.attId;
		String imageUrl = imageMap.getImageUrl();
		String imageTilte = imageMap.getImageTitle();

		if("#3003#".equals(fileId) && "更多图片".equals(imageTilte)){
			int resId = Integer.parseInt(imageUrl);
			holder.imageView.setImageResource(resId);
		}else{
			// A URL without "http" in it is taken as relative to the publish server, so
			// "/pic/1.jpg" becomes pubServer + "/pic/1.jpg", followed by the size suffix and the
			// column id.
			if(imageUrl.indexOf("http")<0){
				imageUrl = this.pubServer+imageUrl;
			}
			if(!StringUtils.isBlank(imageUrl)){
				imageUrl = imageUrl+this.imgListSize;
			}
			imageUrl = imageUrl+columnId;
			// The placeholder goes in before loading so a recycled cell does not keep showing the
			// previous row's bitmap until the new one arrives.
			holder.imageView.setImageResource(defResID);
			imageLoader.displayImage(imageUrl, holder.imageView,null,animateFirstListener);
		}
		return convertView;
	}
	
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static, so a URI already faded in by any adapter instance is shown without the animation
         * afterwards.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (loadedImage != null && firstDisplay) {
                        FadeInBitmapDisplayer.animate(imageView, 100);
                        displayedImages.add(imageUri);
                }
        }
}


	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class Holder{
		ImageView imageView;
	}
}
