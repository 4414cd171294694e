/*
 * Shows bus lines as list rows. Each title puts the remark first with the line name in brackets,
 * and any search keyword in it is marked in red. Below the title, the row shows the line's first
 * and last stations.
 */
package com.pelnenia.app.bus.wanzhou.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnenia.app.bus.wanzhou.R;
import com.pelnenia.app.bus.wanzhou.model.bus.Line;

import java.util.List;

public class LineAdapter extends BaseAdapter{
	List<Line> list;

	LayoutInflater inflater;
	
	String keywords;
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh row, because convertView is not reused.
		View viewItem = inflater.inflate(R.layout.list_item, null);
		Line model = list.get(position);
		
		String linename = model.getName();
		// A non-empty remark leads, so remark "Express" with name "5" gives "Express (5)".
		if(model.getRemark()!=null && model.getRemark().length()>0){
			linename = model.getRemark() + " (" + linename + ")";
		}
		if(keywords != null && keywords.length()> 0){
			// Every literal occurrence of the keyword is wrapped in a red font tag, which
			// Html.fromHtml then renders.
			linename = linename.replace(keywords, "<font color=\"#ff0000\">" + keywords + "</font>");
		}
		((TextView) viewItem.findViewById(R.id.title)).setText( linename.length()>0 ? Html.fromHtml(linename) : "");
		
		((ImageView) viewItem.findViewById(R.id.img)).setImageResource( R.drawable.bus_logo);
		((TextView) viewItem.findViewById(R.id.describe)).setText( model.getFrom_station().getName()+" 至 "+model.getTo_station().getName());
		// The describe text needs both from and to stations to be set on the model.
		viewItem.setTag(model);
		return viewItem;
	}

	public LineAdapter(Context context, List<Line> list, String keywords) {
		this.list = list;
		this.keywords = keywords;
		inflater = LayoutInflater.from(context);
	}
}
