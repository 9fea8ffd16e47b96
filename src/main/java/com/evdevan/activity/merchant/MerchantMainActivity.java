/*
 * Merchant home screen that shows the business header passed in the "busi" extra, loads the
 * business's services from the server into mList, and sends taps on to other screens. Adding or
 * editing a service opens UpdateFuWuActivity for a result, and any non-null result clears the list
 * and fetches it again. A delete confirmed in MerchanFuWuAdapter returns through delete(), which
 * posts the request and removes the row only when the response status is 0. The fetch and most
 * navigation read businessTable's id, so the screen expects the "busi" extra.
 */
package com.evdevan.activity.merchant;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.evdevan.R;
import com.evdevan.activity.BaseActvity;
import com.evdevan.activity.dingdan.SjDingdanGLActivity;
import com.evdevan.activity.money.SjZiJinActivity;
import com.evdevan.modle.BusinessServiceEntity;
import com.evdevan.modle.BusinessTable;
import com.evdevan.modle.FuWuTable;
import com.evdevan.net.RequestParam;
import com.evdevan.net.ResponseParser;
import com.evdevan.net.VolleyUtils;
import com.evdevan.ui.view.XCRoundImageView;
import com.evdevan.utils.LogUtil;
import com.evdevan.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MerchantMainActivity extends BaseActvity implements
		MerchanFuWuAdapter.DeleteFuWu {
	private ImageView fanhui_img;
	private ImageView shezhi_img;
	private TextView name_tv;
	private TextView price_tv;
	private TextView dingdanliang_tv;
	private RelativeLayout add_rl;
	private RelativeLayout biaozhun1_rl, biaozhun2_rl;
	private ListView mListView;
	private MerchanFuWuAdapter mAdapter;
	/**
	 * Rows shown by the adapter; the adapter holds this same list object.
	 */
	private List<BusinessServiceEntity> mList;
	/**
	 * Entries added locally by addFuWu, counted against the two-service limit.
	 */
	private List<BusinessServiceEntity> mNewList;
	private TextView commit_tv;
	private BusinessTable businessTable;
	private LinearLayout shouru_ll;
	private LinearLayout dingdanliang_ll;
	/**
	 * Row last opened for editing.
	 */
	private int mposition;
	private XCRoundImageView logo_img; 
	private int mindex;
	private TextView tx_tv;
	@Override
	public void setView() {

		setContentView(R.layout.activity_merchan_main);

	}

	@Override
	public void initView() {
		setIsExit(true);
		setActionBarVib();
		fanhui_img = (ImageView) findViewById(R.id.merchan_main_fanhui);
		shezhi_img = (ImageView) findViewById(R.id.merchan_main_shezhi);
		logo_img = (XCRoundImageView) findViewById(R.id.merchan_main_logo);
		name_tv = (TextView) findViewById(R.id.merchan_main_name);
		price_tv = (TextView) findViewById(R.id.merchan_main_price);
		dingdanliang_tv = (TextView) findViewById(R.id.merchan_main_dingdanliang);
		add_rl = (RelativeLayout) findViewById(R.id.merchan_main_add_rl);
		mListView = (ListView) findViewById(R.id.merchan_main_listview);
		shouru_ll = (LinearLayout) findViewById(R.id.merchan_main_shouru_ll);
		tx_tv = (TextView) findViewById(R.id.merchan_main_tj);
		dingdanliang_ll = (LinearLayout) findViewById(R.id.merchan_main_dingdanliang_ll);
		// The adapter is given these exact list instances, so mList must be changed in place
		// (clear, addAll, remove) and never reassigned, or the adapter would keep showing the old
		// list.
		mList = new ArrayList<BusinessServiceEntity>();
		mNewList = new ArrayList<BusinessServiceEntity>();
		mAdapter = new MerchanFuWuAdapter(this, mList);
		mAdapter.setCallBack(this);
		mListView.setAdapter(mAdapter);
		
		fanhui_img.setOnClickListener(this);
		shezhi_img.setOnClickListener(this);
		add_rl.setOnClickListener(this);
		tx_tv.setOnClickListener(this); 
		shouru_ll.setOnClickListener(this);
		dingdanliang_ll.setOnClickListener(this);
		// Tapping a row opens the editor in edit mode (isx false) with a copy of that service,
		// under request code 200.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent in = new Intent(MerchantMainActivity.this,
						UpdateFuWuActivity.class);
				FuWuTable fuWuTable = getFuwuTable(mList.get(position));
				LogUtil.logi("ccccc=" + fuWuTable.getMoney() + "   dd="
						+ fuWuTable.getServiceType());
				in.putExtra("fuwu", fuWuTable);
				in.putExtra("shangjiaid", businessTable.getId());
				mposition = position;
				in.putExtra("isx", false);
				startActivityForResult(in, 200);
			}
		});
	}

	@Override
	public void initData() {
		businessTable = getIntent().getParcelableExtra("busi");
		if (businessTable != null) {
			// The logo path from the business record is appended to the server base address.
			VolleyUtils.loadImage(this, "https://app.carwash.example:8080"
					+ businessTable.getLogoUrl(), logo_img);
			name_tv.setText(businessTable.getStoreName());
			price_tv.setText("\u00a5" + businessTable.getIncome());
			// Concatenating with an empty string turns the order count into a String, so setText
			// shows it as text.
			dingdanliang_tv.setText(businessTable.getOrderNumber() + "");

		}
		findFuWuList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.merchan_main_fanhui:
			finish();
			break;
		case R.id.merchan_main_shezhi:
			Intent intent = new Intent();
			intent.setClass(MerchantMainActivity.this,
					MarchantRegisterTwoEditActivity.class);
			intent.putExtra("busi", businessTable);
			startActivity(intent);
			break;
		case R.id.merchan_main_shouru_ll:
			Intent intent1 = new Intent(this, SjZiJinActivity.class);
			intent1.putExtra("shangjia", businessTable);
			startActivity(intent1);
			break;
		case R.id.merchan_main_dingdanliang_ll:
			Intent in = new Intent(this, SjDingdanGLActivity.class);
			in.putExtra("type", 2);
			in.putExtra("sid", businessTable.getId());
			startActivity(in);
			
			break;
		case R.id.merchan_main_add_rl:
			// Adding is allowed only while both lists hold fewer than two entries; with two
			// services already fetched, the toast is shown instead.
			if (mList.size() < 2 && mNewList.size() < 2) {
				Intent ina = new Intent(this, UpdateFuWuActivity.class);
				ina.putExtra("shangjiaid", businessTable.getId());
				ina.putExtra("isx", true);
				ina.putExtra("title", "添加服务");
				startActivityForResult(ina, 100);
			} else {
				ToastUtil.showShort(this, "只能添加两条服务");
			}
			break;
		// This text view opens the same funds screen as the income row.
		case R.id.merchan_main_tj:
			Intent intent1a = new Intent(this, SjZiJinActivity.class);
			intent1a.putExtra("shangjia", businessTable);
			startActivity(intent1a);
			break;
		default:
			break;
		}

	}

	/**
	 * Posts the business id and, on status 0, appends the parsed services to mList. It does not
	 * clear first, so callers that reload must clear the list before calling. onErrorResponse does
	 * nothing, so a failed fetch leaves the list unchanged.
	 */
	private void findFuWuList() {
		Map<String, String> params = RequestParam.getFuWuParams(businessTable
				.getId() + "");
		VolleyUtils.doPostString(this, "https://app.carwash.example:8080/request/businessservice/getBusinessService", params,
				new VolleyUtils.VolleyListener() {

					@Override
					public void onResponse(JSONObject response) {
						LogUtil.logi(response.toString());
						ResponseParser parser = new ResponseParser(
								MerchantMainActivity.this, response);
						if (parser.getRespCode().getStatus() == 0) {
							mList.addAll(parser.parseFuWuList());
							mAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});

	}

	/**
	 * Appends a local entry of type 1 priced at 25.0 to both mList and mNewList. The entry in
	 * mNewList then counts toward the add limit.
	 */
	private void addFuWu() {
		BusinessServiceEntity bse = new BusinessServiceEntity();
		bse.setMoney(25.0);
		bse.setServiceType(1);
		mList.add(bse);
		mNewList.add(bse);
		mAdapter.notifyDataSetChanged();

	}

	/**
	 * Copies an entity into the FuWuTable that goes in the editor intent; a null businessId or
	 * status is written as 0.
	 */
	private FuWuTable getFuwuTable(BusinessServiceEntity businessServiceEntity) {
		FuWuTable fuWuTable = new FuWuTable();
		fuWuTable.setId(businessServiceEntity.getId());
		fuWuTable.setServiceType(businessServiceEntity.getServiceType());
		fuWuTable.setMoney(businessServiceEntity.getMoney());
		if (businessServiceEntity.getBusinessId() == null) {
			fuWuTable.setBusinessId(0);
		} else {
			fuWuTable.setBusinessId(businessServiceEntity.getBusinessId());
		}
		fuWuTable.setRemarks(businessServiceEntity.getRemarks());
		if (businessServiceEntity.getStatus() == null) {
			fuWuTable.setStatus(0);
		} else {
			fuWuTable.setStatus(businessServiceEntity.getStatus());
		}
		return fuWuTable;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both request codes are handled the same way: a non-null result intent means the list may
		// have changed. The list is cleared and the adapter notified before the refetch, so old
		// rows are not shown while the request runs.
		switch (requestCode) {
		case 100:
			if (data != null) {
				mList.clear();
				mAdapter.notifyDataSetChanged();
				findFuWuList();
			}
			break;
		case 200:
			if (data != null) {
				mList.clear();
				mAdapter.notifyDataSetChanged();
				findFuWuList();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * The request helper takes the id, then type, then money, which is a different order from this
	 * method's own parameters. A successful response is parsed but leaves the list unchanged.
	 */
	private void addFuWuPost(String money, String type) {
		Map<String, String> params = RequestParam.getAddFuWuParams(businessTable
				.getId() + "", type, money);
		VolleyUtils.doPostString(this, "https://app.carwash.example:8080/request/businessservice/addBusinessService", params,
				new VolleyUtils.VolleyListener() {

					@Override
					public void onResponse(JSONObject response) {
						LogUtil.logi(response.toString());
						ResponseParser parser = new ResponseParser(
								MerchantMainActivity.this, response);
						if (parser.getRespCode().getStatus() == 0) {

						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});

	}

	/**
	 * Maps the adapter's row index to the service id the server expects.
	 */
	@Override
	public void delete(int index) {
		BusinessServiceEntity bse = mList.get(index);
		deleteFuWu(bse.getId(), index);
	}

	private void deleteFuWu(int fuwuId, final int index) {
		Map<String, String> params = RequestParam.getDeleteFuWu(fuwuId + "");
		VolleyUtils.doPostString(this, "https://app.carwash.example:8080/request/businessservice/delBusinessServiceById", params,
				new VolleyUtils.VolleyListener() {

					@Override
					public void onResponse(JSONObject response) {
						ResponseParser parser = new ResponseParser(
								MerchantMainActivity.this, response);
						if (parser.getRespCode().getStatus() == 0) {
							// Removes the row at the index captured when the request was sent,
							// then shows the server's message.
							mList.remove(index);
							mAdapter.notifyDataSetChanged();
							ToastUtil.showShort(MerchantMainActivity.this,
									parser.getRespMessage());
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});

	}
}
