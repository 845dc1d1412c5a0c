/*
 * Lists PayDeatilInfo items as rating rows. Each row has a head image, a name and five rating
 * bars. Every bar gets a listener tagged with a type code from 1 to 5. When a bar changes, the
 * listener rounds the stars to a whole number and stores it as a string in the matching field of
 * the item's Appraise. The rows then read those stored strings back to set the bars. The list
 * items themselves collect the scores, so whoever owns the list can read them after the user
 * rates.
 */
package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.Appraise;
import com.ixsarix.android.college.domain.PayDeatilInfo;
import com.ixsarix.android.college.utils.ImageLoaderHelper;
import com.ixsarix.android.college.utils.StringUtil;

import java.text.DecimalFormat;
import java.util.List;

public class AppraiseAdapter extends BaseAdapter{
	
	private List<PayDeatilInfo> list;
	private Context mContext;
	private int resource;
	
	public AppraiseAdapter(List<PayDeatilInfo> xyCheckers,Context mContext,int resource){
		this.list = xyCheckers;
		this.mContext = mContext;
		this.resource = resource;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHoder hoder = null;
		// Inflates and caches a holder only when there is no view to recycle; a recycled row
		// reuses its tagged holder.
		if(convertView == null){
			hoder = new ViewHoder();
			LayoutInflater inflater = LayoutInflater.from(mContext);
	        convertView = inflater.inflate(resource, null);
	        hoder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
	        hoder.tv_tel = (TextView) convertView.findViewById(R.id.tv_tel);
	        hoder.iv_image =  (ImageView) convertView.findViewById(R.id.iv_image);
	        hoder.ratingbar_total =  (RatingBar) convertView.findViewById(R.id.ratingbar_total);
	        hoder.ratingbar_attitude =  (RatingBar) convertView.findViewById(R.id.ratingbar_attitude);
	        hoder.ratingbar_tec =  (RatingBar) convertView.findViewById(R.id.ratingbar_tec);
	        hoder.ratingbar_quality =  (RatingBar) convertView.findViewById(R.id.ratingbar_quality);
	        hoder.ratingbar_efficiency =  (RatingBar) convertView.findViewById(R.id.ratingbar_efficiency);
	        convertView.setTag(hoder);
		}else{
			hoder = (ViewHoder)convertView.getTag();
		}
		PayDeatilInfo data = list.get(position);
        // Resets the image to the placeholder first so a recycled row never briefly shows the
        // previous item's head.
        hoder.iv_image.setImageDrawable(null);
        hoder.iv_image.setImageResource(R.drawable.pingjia_logo);
        hoder.iv_image.refreshDrawableState();
        
        if(!StringUtil.isEmpty(data.getUserHead())){
        	ImageLoaderHelper.displayImage(data.getUserHead(), hoder.iv_image, R.drawable.pingjia_logo, R.drawable.pingjia_logo);
        }else{
        	ImageLoaderHelper.displayImage("drawable://" + R.drawable.pingjia_logo, hoder.iv_image, R.drawable.pingjia_logo, R.drawable.pingjia_logo);
        }
        
        hoder.tv_name.setText(data.getName());
        
        // Type codes: 1 total, 2 attitude, 3 tec, 4 quality, 5 efficiency. Each listener is bound
        // to this row's item only.
        hoder.ratingbar_total.setOnRatingBarChangeListener(new MyOnRatingBarChangeListener(1, data));
        hoder.ratingbar_attitude.setOnRatingBarChangeListener(new MyOnRatingBarChangeListener(2, data));
        hoder.ratingbar_tec.setOnRatingBarChangeListener(new MyOnRatingBarChangeListener(3, data));
        hoder.ratingbar_quality.setOnRatingBarChangeListener(new MyOnRatingBarChangeListener(4, data));
        hoder.ratingbar_efficiency.setOnRatingBarChangeListener(new MyOnRatingBarChangeListener(5, data));
        // The bars show the bound item's own scores (none yet is 0), set after its listeners so a
        // recycled row neither keeps nor writes back the previous item's stars.
        Appraise appraise = data.getAppraise() == null ? new Appraise() : data.getAppraise();
        hoder.ratingbar_total.setRating(stars(appraise.getTotal()));
        hoder.ratingbar_attitude.setRating(stars(appraise.getAttitude()));
        hoder.ratingbar_tec.setRating(stars(appraise.getTec()));
        hoder.ratingbar_quality.setRating(stars(appraise.getQuality()));
        hoder.ratingbar_efficiency.setRating(stars(appraise.getEfficiency()));
		return convertView;
	}

	/** A score the listener stored, as stars; an empty score is 0. */
	private float stars(String score) {
		// Stored scores come from the listener's whole-number format, so "4" becomes 4.0 stars. A
		// null or empty score becomes 0 stars.
		return StringUtil.isEmpty(score) ? 0 : Float.parseFloat(score);
	}
	
	class MyOnRatingBarChangeListener implements RatingBar.OnRatingBarChangeListener{

		/**
		 * Which Appraise field this bar writes: 1 to 5 as wired in getView. Any other value writes
		 * nothing but still attaches the Appraise.
		 */
		int type;
		PayDeatilInfo data;
		
		public MyOnRatingBarChangeListener(int type, PayDeatilInfo data) {
			super();
			this.type = type;
			this.data = data;
		}

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
			float ratings = ratingBar.getRating();
			// Pattern "0" rounds half-even to a whole number, so 3.5 stars stores "4", 2.5 stores
			// "2" and 4.5 stores "4".
			DecimalFormat df = new DecimalFormat("0");
			String value = df.format(ratings);
			
			Appraise appraise = data.getAppraise();
			// The first score given to an item creates its Appraise. It is attached by setAppraise
			// below, so later bars update the same object.
			if(appraise == null){
				appraise = new Appraise();
			}
			if(type == 1){
				appraise.setTotal(value);
			}else if(type == 2){
				appraise.setAttitude(value);
			}else if(type == 3){
				appraise.setTec(value);
			}else if(type == 4){
				appraise.setQuality(value);
			}else if(type == 5){
				appraise.setEfficiency(value);
			}
			data.setAppraise(appraise);
		}
		
	}
	
	/**
	 * Cached child views of one row; tv_tel is looked up but never given text here.
	 */
	static class  ViewHoder{
		TextView tv_name;
		TextView tv_tel;
		ImageView iv_image;
		RatingBar ratingbar_total;
		RatingBar ratingbar_attitude;
		RatingBar ratingbar_tec;
		RatingBar ratingbar_quality;
		RatingBar ratingbar_efficiency;
	}

}
