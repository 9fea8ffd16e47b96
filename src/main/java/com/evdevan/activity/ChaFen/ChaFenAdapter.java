/*
 * Binds a list of MyLicenseEntity records to swipeable rows, each a SlideView wrapping the
 * item_chafen layout. Each row shows points, update date, a masked licence number, file number,
 * name and a count out of 100. Tapping a row's delete area opens a TSDialog and stores the row
 * position in index. Confirming (tscall) posts that record's id to the delete endpoint; on status
 * 0 the entry is removed from the list, the dialog is closed and the list is redrawn. When the
 * list becomes empty, the CallBackInRefesh given to setCallBack is told to refresh, so it must be
 * set before a delete can succeed.
 */
package com.evdevan.activity.ChaFen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.evdevan.R;
import com.evdevan.modle.MyLicenseEntity;
import com.evdevan.net.RequestParam;
import com.evdevan.net.ResponseParser;
import com.evdevan.net.VolleyUtils;
import com.evdevan.ui.SlideView;
import com.evdevan.ui.view.TSDialog;
import com.evdevan.utils.LogUtil;
import com.evdevan.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ChaFenAdapter extends BaseAdapter implements TSDialog.TsCallBack{

	private Context mContext;
	
	private CallBackInRefesh mCallBackInRefesh;
	
	/**
	 * The caller's list object itself is held, so removals made in delete are visible to whoever
	 * passed it in.
	 */
	private List<MyLicenseEntity> mList;
	
	private LayoutInflater mLayoutInflater;
	
	public ChaFenAdapter(Context context,List<MyLicenseEntity> list){
		mContext=context;
		mList=list;
		mLayoutInflater=LayoutInflater.from(mContext);
		// mMessageItems already exists here, because Java runs field initialisers before the
		// constructor body even when the field is declared further down; one empty MessageItem is
		// added per entry.
		for (int i = 0; i < mList.size(); i++) {
			MessageItem item = new MessageItem();
			mMessageItems.add(item);
		}
	}
	
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled rows are always SlideViews built in this method, so the cast holds. A new row
		// inflates item_chafen with no parent, wraps it in a SlideView, and caches its child views
		// in a Holder set as the tag.
		SlideView slideView=(SlideView) convertView;
		Holder holder=null;
		if (slideView == null) {
			holder=new Holder();
			View view = mLayoutInflater.inflate(R.layout.item_chafen, null);
			slideView = new SlideView(mContext);
			slideView.setContentView(view);
			holder.fen_tv=(TextView) slideView.findViewById(R.id.item_chafen_fen);
			holder.time_tv=(TextView) slideView.findViewById(R.id.item_chafen_time);
			holder.cardNo_tv=(TextView) slideView.findViewById(R.id.item_chafen_cardno);
			holder.number_tv=(TextView) slideView.findViewById(R.id.item_chafen_number);
			holder.user_tv=(TextView) slideView.findViewById(R.id.item_chafen_user);
			holder.deleteHolder = (ViewGroup) slideView.findViewById(R.id.holder);
			holder.item_chafen_ci=(TextView) slideView.findViewById(R.id.item_chafen_ci);
			slideView.setTag(holder);
		}else
		{
			holder=(Holder) slideView.getTag();
		}
		
		MyLicenseEntity license=mList.get(position);
		// Each bind stores the row on the entity and collapses it, so a recycled row that was
		// swiped open for another entry shows closed.
		license.slideView=slideView;
		license.slideView.shrink();
		
		
		holder.fen_tv.setText(license.getFen()+"");
		holder.number_tv.setText(license.getLicenseid());
		// Keeps the first 6 and last 4 characters; an 18-character licence number shows as its
		// first 6, then eight asterisks, then its last 4.
		String s=getStarString(license.getLicensenumber(), 6, 4);
		holder.cardNo_tv.setText(s);
		holder.user_tv.setText(license.getName());
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		Date date=license.getUpdTime();
		holder.time_tv.setText(sdf.format(date));
		holder.item_chafen_ci.setText(license.getCount()+"/100");
		
		holder.deleteHolder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog=new TSDialog(mContext, R.style.Dialog);
				dialog.setCall(ChaFenAdapter.this);
				dialog.setText("是否删除该条记录");
				dialog.show();
				// One dialog field and one index are shared by all rows, so tscall deletes the
				// position from the most recent tap.
				index=position;
			}
		});
		
		return slideView;
	}
	private TSDialog dialog;
	
	private int index;
	
	private void delete(final int posittion){
		// The server request uses the entity's id, while the local removal after success uses its
		// list position.
		Map<String,String> params=RequestParam.getdeletejiazhao(mList.get(posittion).getId()+"");
		VolleyUtils.doPostString(mContext, "https://api.example:8080/request/license/delLicense", params, new VolleyUtils.VolleyListener() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtil.logi(response.toString());
				ResponseParser parser=new ResponseParser(mContext, response);
				if(parser.getRespCode().getStatus()==0){
					mList.remove(posittion);
					// The refresh callback fires only when the last entry has just been removed,
					// before the dialog is dismissed and the adapter redraws.
					if(mList.size()<1)mCallBackInRefesh.refesh();
					dialog.dismiss();
					notifyDataSetChanged();
				}
				ToastUtil.showShort(mContext, parser.getRespMessage());
			}
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}

	
	@Override
	public void tscall() {
		delete(index);
	}

	@Override
	public void qxcall() {
		// Cancelling only closes the dialog; index keeps its value until the next tap overwrites
		// it.
		dialog.dismiss();
	}

	class Holder{
		TextView fen_tv;//分数
		TextView time_tv;//记录更新时间
		TextView cardNo_tv;//驾驶证号
		TextView number_tv;//档案编号
		TextView user_tv;//驾驶证人姓名
		TextView item_chafen_ci;//次数
		ViewGroup deleteHolder;
	}
	
	public void setCallBack(CallBackInRefesh mCallBackInRefesh){
		this.mCallBackInRefesh=mCallBackInRefesh;
	}
	
	public interface CallBackInRefesh{
		public void refesh();
	}
	
	private List<MessageItem> mMessageItems = new ArrayList<MessageItem>();

	/**
	 * 初始化数据
	 */
	public void setMessageItem() {
		// Rebuilds the list so it again holds exactly one new MessageItem per license entry.
		mMessageItems.clear();
		for (int i = 0; i < mList.size(); i++) {
			MessageItem item = new MessageItem();
			mMessageItems.add(item);
		}
	}
	
	public class MessageItem {
		public SlideView slideView;
	}
	
	/**
	 * Returns content unchanged when either count is negative, either count reaches the length, or
	 * the two together cover the whole string. For example, a 10-character string with 6 and 4
	 * comes back as is, because 6+4 is not less than 10.
	 */
	private static String getStarString(String content, int frontNum, int endNum) {   
        // frontNum 表示前面的位数  endNum表示后面的位数
        if (frontNum >= content.length() || frontNum < 0) {   
            return content;   
        } 
    	if (endNum >= content.length() || endNum < 0) {   
            return content;   
        }
    	if (frontNum + endNum >= content.length()) {   
            return content;   
        } 
    	String starStr = "";   
        // One asterisk for each hidden character, that is the length minus frontNum minus endNum.
        for (int i = 0; i < (content.length() - frontNum - endNum); i++) {   
            starStr = starStr + "*";   
        }   
        return content.substring(0, frontNum) + starStr   
                + content.substring(content.length() - endNum, content.length());   
	 }
}
