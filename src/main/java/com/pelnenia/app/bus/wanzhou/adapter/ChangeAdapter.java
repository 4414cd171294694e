/*
 * Turns each bus transfer route into a list row. Routes with up to one step use the single-ride
 * layout, and longer routes use the two-ride layout. The line names, start and end stations, and
 * the per-ride instructions are read from the route's ordered steps.
 */
package com.pelnenia.app.bus.wanzhou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnenia.app.bus.wanzhou.R;
import com.pelnenia.app.bus.wanzhou.model.bus.LineChange;
import com.pelnenia.app.bus.wanzhou.model.bus.LineChangeDetail;

import java.util.List;

public class ChangeAdapter extends BaseAdapter{
	List<LineChange> list;

	LayoutInflater inflater;
	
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
		LineChange model = list.get(position);
		View viewItem = null;
		// Zero or one step picks list_change_item, and two or more steps pick list_change_item2. A
		// new row is inflated on every call, because convertView is never reused.
		if(model.getSteps().size()<=1){
			viewItem = inflater.inflate(R.layout.list_change_item, null);
		}else{
			viewItem = inflater.inflate(R.layout.list_change_item2, null);
		}
		
		// The route number shown defaults to 1 when the model's number is zero or negative.
		int num = 1;
		if(model.getNum() > 0){
			num = model.getNum();
		}
		((TextView) viewItem.findViewById(R.id.id_num)).setText(String.valueOf(num));
		
		String linename = "";
		String fromstationname = "";
		String tostationname = "";
		
		if(model.getSteps().size() == 1){
			linename = model.getSteps().get(0).getLinename();
			fromstationname = model.getSteps().get(0).getFromstationname();
			tostationname = model.getSteps().get(0).getTostationname();
		}else{
			for(int i=0;i<model.getSteps().size();i++){
				// The separator is added only once text exists, so an empty first line name yields
				// no leading arrow.
				if(linename.length() >0){
					linename += " -> ";
				}
				linename += model.getSteps().get(i).getLinename();
			}
			fromstationname = model.getSteps().get(0).getFromstationname();
			tostationname = model.getSteps().get(model.getSteps().size()-1).getTostationname();
		}
		
		((TextView) viewItem.findViewById(R.id.routeNo_test)).setText(linename);
		((TextView) viewItem.findViewById(R.id.stationTitle)).setText("从 "+fromstationname+" 出发");
		// Only the first two steps get their own instruction and stop-count rows; any later steps
		// appear only in the joined line name. The stop count is toorderno minus fromorderno, so
		// boarding at stop 3 and leaving at stop 8 shows "5站".
		for(int i=0;i<model.getSteps().size();i++){
			if(i==0){
				((TextView) viewItem.findViewById(R.id.busInfo)).setText("乘坐"+model.getSteps().get(i).getLinename()+"，在"+model.getSteps().get(i).getTostationname()+"站下车");
				((TextView) viewItem.findViewById(R.id.conuntStation)).setText((model.getSteps().get(i).getToorderno()-model.getSteps().get(i).getFromorderno()) + "站");
			}else if(i==1){
				((TextView) viewItem.findViewById(R.id.busInfo2)).setText("乘坐"+model.getSteps().get(i).getLinename()+"，在"+model.getSteps().get(i).getTostationname()+"站下车");
				((TextView) viewItem.findViewById(R.id.countStation2)).setText((model.getSteps().get(i).getToorderno()-model.getSteps().get(i).getFromorderno()) + "站");
			}
		}
		((TextView) viewItem.findViewById(R.id.toStation)).setText("到达 "+tostationname);
		((TextView) viewItem.findViewById(R.id.endStation)).setText("");
		// The row view carries its LineChange as the tag.
		viewItem.setTag(model);
		return viewItem;
	}

	public ChangeAdapter(Context context, List<LineChange> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}
}
