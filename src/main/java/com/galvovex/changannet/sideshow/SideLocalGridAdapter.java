package com.galvovex.changannet.sideshow;

import android.content.Context;
import android.widget.ImageView;

import com.galvovex.changannet.R;
import com.galvovex.changannet.adapter.LocalGridAdapter;
import com.galvovex.changannet.bean.Column;

import java.util.ArrayList;

/**
 * Squared local-services grid of the side menu pages: one cell (icon and name) per child column,
 * three in a row for "SquaredPage" and four for "SquaredPage4". Column 0 is shown in the list
 * above, so grid position p is columns[p + 1]; the fragment's item click listener opens it.
 */
public class SideLocalGridAdapter extends LocalGridAdapter {
	/** SquaredPage 三宫格，SquaredPage4 四宫格 */
	private String activityType = "SquaredPage4";

	public SideLocalGridAdapter(Context context, ArrayList<Column> columns, int thisColumnIndex) {
		super(context, columns, thisColumnIndex);
	}

	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}

	@Override
	protected void sizeIcon(ImageView imageView) {
		// Three cells in a row leave room for a bigger icon than four.
		int iconSize = mContext.getResources().getDimensionPixelSize(
				"SquaredPage".equals(activityType) ? R.dimen.data_grid_icon_big : R.dimen.data_grid_icon);
		imageView.getLayoutParams().width = iconSize;
		imageView.getLayoutParams().height = iconSize;
	}
}
