/*
 * Lists the records passed in the "generalDatas" argument, using the same layout and adapter as
 * the exception and normal fragments. The value-mark header is shown only when the list has at
 * least one entry. A null or empty list still reaches DRItemDetailsAdapter, so the adapter decides
 * what an empty list looks like.
 */
package com.welsaro.guardian.ui.fragment.watchdetection;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welsaro.guardian.R;
import com.welsaro.guardian.adapter.watch.DRItemDetailsAdapter;
import com.welsaro.guardian.vo.watch.RecordDetailListVo;

import java.util.List;

public class GeneralItemFragment extends Fragment{
	
	private LinearLayout markTitle;
	private ListView lv;
	
	private List<RecordDetailListVo> generalDatas;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		generalDatas=getArguments().getParcelableArrayList("generalDatas");
		
		// Inflates without a parent, so the root's layout params are not resolved against the
		// container.
		View contentView=View.inflate(getActivity(), R.layout.fg_detection_record_details_list, null);
		markTitle=(LinearLayout) contentView.findViewById(R.id.ll_value_mark);
		lv=(ListView) contentView.findViewById(R.id.lv_details_item);
		
		if(generalDatas==null||generalDatas.size()==0){
			markTitle.setVisibility(View.GONE);
		}else{
			markTitle.setVisibility(View.VISIBLE);
		}
		lv.setAdapter(new DRItemDetailsAdapter(getActivity(),generalDatas));
		return contentView;
	}
	
}
