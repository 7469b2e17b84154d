/*
 * Lists a room's processes, showing name, total duration and start and end dates in day/month/year
 * form. Tapping a row's end-date area passes the end-date text as shown and the row position to
 * the listener, which may be null. The click listener is attached once when a row is inflated,
 * while the position tag is refreshed on every bind because rows are recycled.
 */
package com.renvivan.mycolourproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvivan.mycolourproject.R;
import com.renvivan.mycolourproject.listener.RoomProcessItemEndDateClickListener;
import com.renvivan.mycolourproject.model.PPRoomProcess;
import com.fr.font.FontUtils;

import java.text.SimpleDateFormat;
import java.util.List;

public class RoomProcessListAdapter extends BaseAdapter implements View.OnClickListener{
	Context mContext;
	List<PPRoomProcess>mData;
	RoomProcessItemEndDateClickListener endDateClickListener;
	
	static class ViewHolder{
		LinearLayout linear_list_header;
		LinearLayout linear_start_date;
		LinearLayout linear_end_date;
		
		RelativeLayout relative_end_date;
		
		TextView text_process_name;
		TextView text_start_date;
		TextView text_end_date;
		TextView text_duration;
	}
	
	/**
	 * Constructor
	 * @param context Context
	 * @param data Data objects
	 */
	public RoomProcessListAdapter(Context context, RoomProcessItemEndDateClickListener listener, List<PPRoomProcess> data){
		// The listener may be null; onClick then ignores end-date taps.
		this.endDateClickListener = listener;
		mContext = context;
		mData = data;
	}
	
	@Override
	public int getCount() {
		// A null list shows as zero rows.
		return mData == null? 0:mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View cellView, ViewGroup parent) {
		if(cellView == null){
			LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			cellView = inflater.inflate(R.layout.list_item_pp_process,null);
			
			ViewHolder holder = new ViewHolder();
			
			holder.linear_list_header = (LinearLayout)cellView.findViewById(R.id.linear_list_header);
			holder.linear_start_date = (LinearLayout)cellView.findViewById(R.id.linear_start_date);
			holder.linear_end_date = (LinearLayout)cellView.findViewById(R.id.linear_end_date);
			

			holder.relative_end_date = (RelativeLayout)cellView.findViewById(R.id.relative_end_date);

			holder.text_duration = (TextView)cellView.findViewById(R.id.text_duration);
			holder.text_process_name = (TextView)cellView.findViewById(R.id.text_process_name);
			holder.text_start_date = (TextView)cellView.findViewById(R.id.text_start_date);
			holder.text_end_date = (TextView)cellView.findViewById(R.id.text_end_date);

			// Attached only at inflation; the adapter is the one listener for every row's end-date
			// area.
			holder.relative_end_date.setOnClickListener(this);
			
			FontUtils.setDefaultFont(mContext, cellView);
			cellView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder)cellView.getTag();
		// Refreshed on each bind so a recycled row reports its current position when tapped.
		holder.relative_end_date.setTag(position);
		try{
			PPRoomProcess item = mData.get(position);
			holder.text_duration.setText(item.TotalDuration);
			holder.text_process_name.setText(item.ProcessName);
			// Dates show as two-digit day and month and four-digit year joined by slashes; missing
			// dates are blanked so recycled rows drop old values.
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			if(item.StartDate != null)
				holder.text_start_date.setText(sdf.format(item.StartDate));
			else
				holder.text_start_date.setText("");
			if(item.EndDate != null)
				holder.text_end_date.setText(sdf.format(item.EndDate));
			else
				holder.text_end_date.setText("");
		}catch(Exception e){
			// A binding failure only prints a trace and leaves the row's previous text in place.
			e.printStackTrace();
		}
		return cellView;
	}
	
	/**
	 * Keeps the caller's list object and redraws at once.
	 */
	public void putData(List<PPRoomProcess> data){
		mData = data;
		notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		int position = Integer.parseInt(v.getTag().toString());
		switch(v.getId()){
		case R.id.relative_end_date:
			if(endDateClickListener!=null){
				// The search runs inside the tapped layout, so the listener gets the end date as
				// displayed: the formatted string, or empty text when the process has no end date.
				TextView tv = (TextView)v.findViewById(R.id.text_end_date);
				endDateClickListener.onProcessEndDateClicked(tv.getText().toString(),position);
			}
			break;
		}
	}
	
	
}
