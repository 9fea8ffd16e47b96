/*
 * Lists the user's saved oil cards in a dialog-sized activity and lets the user pick one, delete
 * one, or go to AddCardActivity. The list comes from the "cardTableList" parcelable extra and is
 * shared with CardAdapter, so removing an entry here and calling notifyDataSetChanged updates the
 * rows. Picking a card records its number in MyApplication.cardNo and in preferences under
 * "user_card_id", then hands the card to the static callback set through setCallBack. Deletion
 * goes through a confirmation dialog and a POST, and the local list changes only after a success
 * status.
 */
package com.evdevan.activity.topup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.evdevan.R;
import com.evdevan.application.MyApplication;
import com.evdevan.modle.CardTable;
import com.evdevan.net.ResponseParser;
import com.evdevan.net.VolleyUtils;
import com.evdevan.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AddCardDiaLogActivity extends Activity implements View.OnClickListener, CardAdapter.CardAdapterOnClickListener {

	private TextView add_tv;
	private ImageView dismiss_img;
	private ListView mListView ;
	private List<CardTable> mCardList ;
	private CardAdapter mCardAdapter ;
	/**
	 * Static, so it outlives this activity instance and must be set through setCallBack before any
	 * item is clicked.
	 */
	private static CallBackIsAddCardDiaLog callBackIsAddCardDiaLog ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog_add_card);
        Window w = getWindow();  
        WindowManager.LayoutParams layoutParams = w.getAttributes();  
        // Wrap-content sizes make the window only as large as its layout, so it shows like a
        // dialog over the previous screen.
        layoutParams.width  = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        w.setAttributes(layoutParams);  
        init();
	}
	private void init() {
		mCardList = new ArrayList<CardTable>();
		// The empty list above is replaced by the intent extra; the adapter and all click handlers
		// use this same list object.
		mCardList = this.getIntent().getParcelableArrayListExtra("cardTableList");
		add_tv = (TextView) findViewById(R.id.add_card_dialog_add);
		dismiss_img = (ImageView) findViewById(R.id.add_card_dialog_xx);
		mListView = (ListView) findViewById(R.id.add_card_dialog_listview);
		mCardAdapter = new CardAdapter(this, mCardList);
		mCardAdapter.setCardAdapterOnClickListener(this);
		mListView.setAdapter(mCardAdapter);
		add_tv.setOnClickListener(this);
		dismiss_img.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MyApplication.cardNo = mCardList.get(position).getCardNo() ;
				SharedPreferencesUtil.put(AddCardDiaLogActivity.this, "user_card_id", mCardList.get(position).getCardNo()) ;
				// Notified after the number is saved, so the receiver already sees the new
				// MyApplication.cardNo; the activity then closes.
				callBackIsAddCardDiaLog.getCardMsg(mCardList.get(position));
				AddCardDiaLogActivity.this.finish();
			}
		});
	}

	/**
	 * 设置监听器
	 * @param isCallBakcAddCardDiaLog
	 */
	public static void setCallBack(CallBackIsAddCardDiaLog isCallBakcAddCardDiaLog){
		callBackIsAddCardDiaLog = isCallBakcAddCardDiaLog ;
	}
	/**
	 * 第一次进入添加卡号界面的Dialog 回调监听器
	 *
	 */
	public interface CallBackIsAddCardDiaLog{
		/**
		 *将点击的卡号返回出去
		 * @param pojo
		 */
		public void getCardMsg(CardTable pojo) ;
	}
	private void initData() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_card_dialog_add:
			// Opens the add screen with startActivity, not for a result, and closes this dialog,
			// so the code 110 set by AddCardActivity does not come back here.
			Intent in = new Intent(this,AddCardActivity.class) ;
			startActivity(in);
			this.finish();
			break;
		case R.id.add_card_dialog_xx:
			this.finish() ;
			break ;
		}
	}
	@Override
	public void onClick(final int position) {
		new AlertDialog.Builder(this).setTitle("提示").setMessage("确定删除？")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				delete(position) ;
			}
		}).setNegativeButton("返回", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss() ;
			}
		}).show() ;
	}
	private void delete(final int position){
		Map<String, String> m = new HashMap<String, String>();
		// The server identifies the card by its id, not by its number.
		m.put("cardId", mCardList.get(position).getId());
		VolleyUtils.doPostString(this, "https://api.oilcard.example:8080/request/oilcard/delOilCard", m, new VolleyUtils.VolleyListener() {
			@Override
			public void onResponse(JSONObject response) {
				ResponseParser parser = new ResponseParser(AddCardDiaLogActivity.this, response);
				// Removes by the position captured when the dialog opened; with a non-zero status
				// or a network error the list stays as it was.
				if(parser.getRespCode().getStatus() == 0){
					mCardList.remove(position);
					mCardAdapter.notifyDataSetChanged() ;
				}
			}
			@Override
			public void onErrorResponse(VolleyError error) {
				
			}
		});
	}
}
