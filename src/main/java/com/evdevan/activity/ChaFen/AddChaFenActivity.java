/*
 * Collects a licence holder's name, file number and licence number, checks them locally, and posts
 * them with the logged-in user's id to the add-licence endpoint. A reply with status 0 is passed
 * through a main-thread Handler as message 100, which shows a SucceedDiaLog that has this activity
 * registered as its finish callback. When that dialog calls setFinish, the activity returns result
 * code 204 to its caller and closes.
 */
package com.evdevan.activity.ChaFen;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.evdevan.R;
import com.evdevan.activity.BaseActvity;
import com.evdevan.application.MyApplication;
import com.evdevan.net.RequestParam;
import com.evdevan.net.ResponseParser;
import com.evdevan.net.VolleyUtils;
import com.evdevan.ui.view.SucceedDiaLog;
import com.evdevan.utils.LogUtil;
import com.evdevan.utils.OtherUtils;
import com.evdevan.utils.ToastUtil;

import java.util.Map;

import org.json.JSONObject;

public class AddChaFenActivity extends BaseActvity implements SucceedDiaLog.CallBackFinish{

	private ImageView fanhui_img;
	
	private EditText user_ed;//驾驶证姓名
	private EditText number_ed;//档案编号
	private EditText cardno_ed;//驾驶证号
	private TextView commit_tv;//提交按钮
	
	@Override
	public void setView() {
		setContentView(R.layout.activity_addchafen);
	}
	
	@Override
	public void initView() {
		super.setActionBarVib();
		super.setIsExit(true);
		fanhui_img=(ImageView) findViewById(R.id.add_chafen_fanhui);
		user_ed=(EditText) findViewById(R.id.add_chafen_user);
		number_ed=(EditText) findViewById(R.id.add_chafen_number);
		cardno_ed=(EditText) findViewById(R.id.add_chafen_cardno);
		commit_tv=(TextView) findViewById(R.id.add_chafen_commit);
		// Both views send their clicks to onClick below; passing this compiles because the base
		// activity provides the click-listener interface.
		fanhui_img.setOnClickListener(this);
		commit_tv.setOnClickListener(this);
	}

	@Override
	public void initData() {
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_chafen_fanhui:
			finish();
			break;
		case R.id.add_chafen_commit:
			addJiaZhao();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, each showing one toast: name
	 * empty, name rejected by OtherUtils.ChineseNameTest, file number empty, file number shorter
	 * than 12 characters, licence number empty, licence number shorter than 18. Lengths are only
	 * lower bounds, so a 13-character file number passes. Inputs are trimmed first, so a field
	 * holding only spaces counts as empty.
	 */
	private void addJiaZhao(){
		String user=user_ed.getText().toString().trim();
		String number=number_ed.getText().toString().trim();
		String cardno=cardno_ed.getText().toString().trim();
		if(user.equals("")) ToastUtil.showShort(AddChaFenActivity.this, "驾驶证人姓名不能为空");
		else{
			if(!OtherUtils.ChineseNameTest(user)) ToastUtil.showShort(AddChaFenActivity.this, "驾驶证人姓名格式不对");
			else{
				if(number.equals("")) ToastUtil.showShort(AddChaFenActivity.this, "档案编号不能为空");
				else{
					if(number.length()<12) ToastUtil.showShort(AddChaFenActivity.this, "档案编号位数不对");
					else{
						if(cardno.equals("")) ToastUtil.showShort(AddChaFenActivity.this, "驾驶证号不能为空");
						else
						{
							if(cardno.length()<18) ToastUtil.showShort(AddChaFenActivity.this, "驾驶证号位数不对");
							else{
								// The numeric user id becomes a string by concatenation;
								// getAddJiaZhao takes the licence number before the file number,
								// which is the reverse of the on-screen order.
								Map<String,String> params=RequestParam.getAddJiaZhao(MyApplication.mUserTable.getId()+"", user,cardno, number);
								VolleyUtils.doPostString(AddChaFenActivity.this, "https://api.example:8080/request/license/addLicense", params, new VolleyUtils.VolleyListener() {
									@Override
									public void onResponse(JSONObject response) {
										LogUtil.logi(response.toString());
										ResponseParser parser=new ResponseParser(AddChaFenActivity.this, response);
										// Only status 0 triggers the success dialog, but the
										// server's message is toasted whatever the status is.
										if(parser.getRespCode().getStatus()==0){
											Message msg=new Message();
											msg.what=100;
											handler.sendMessage(msg);
										}
										ToastUtil.showShort(AddChaFenActivity.this, parser.getRespMessage());
									}
									@Override
									public void onErrorResponse(VolleyError error) {
										ToastUtil.showShort(AddChaFenActivity.this, "请求服务器失败，请稍后再试");
									}
								});
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Built as a field while the activity is constructed, so handleMessage runs on the main
	 * looper; it acts on message 100 only.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				SucceedDiaLog diaLog=new SucceedDiaLog(AddChaFenActivity.this, R.style.Dialog);
				// Registering this activity routes the dialog's finish call into setFinish.
				diaLog.setFinishtyp(AddChaFenActivity.this);
				diaLog.setTitle("添加成功");
				diaLog.show();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void setFinish(boolean isFinish) {
		// The isFinish argument is ignored: any call sets result 204 and closes, and an activity
		// that started this one for a result receives that code.
		setResult(204);
		finish();
	}
}
