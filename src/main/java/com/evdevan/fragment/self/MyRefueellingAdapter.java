/*
 * Binds refuelling coupons to list rows, showing amount, spend threshold, discount type,
 * description, usage rules and a status or expired badge. The statue string is fixed per adapter,
 * and "3" switches a row to the grey, expired look. hashMap records per position whether the rules
 * section is expanded. The arrow click flips that flag, rotates the arrow, shows or hides the
 * rules and then calls the Xiala listener, so setXiala must be called before any tap. The use
 * button opens TopUpActivity for a logged-in user and LoginActivity otherwise.
 */
package com.evdevan.fragment.self;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdevan.R;
import com.evdevan.activity.login.LoginActivity;
import com.evdevan.activity.topup.TopUpActivity;
import com.evdevan.application.MyApplication;
import com.evdevan.modle.MyRefuellingEntity;
import com.evdevan.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;

public class MyRefueellingAdapter extends BaseAdapter {
	private Context context;// 当前 上下文的 对象
	private List<MyRefuellingEntity> list;
	private LayoutInflater inflater;
	/**
	 * "3" selects the grey background, shows the expired image and hides the usage-status image.
	 */
	private String  statue;
	/**
	 * Keys are row positions; a position with no entry counts as collapsed because lookups use
	 * Boolean.TRUE.equals.
	 */
	public HashMap<Integer,Boolean>   hashMap;  //每项是否展开
	
	public MyRefueellingAdapter(Context context,List<MyRefuellingEntity> list,String  statue) {
		this.context = context;
		this.list = list;
		 inflater=LayoutInflater.from(context);
		 this.statue=statue;
		 hashMap = new HashMap<Integer,Boolean>();
		 
		 
		 // 初始化数据
		 if(  list.size() >0){
				for (int i = 0; i < list.size(); i++) {
					hashMap.put(i, false);
				}
				
			}
	}

	@Override
	public int getCount() {
		
	
		return list != null ? list.size() : 0;
		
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		 ViewHolder holder  = null;  //控件的
		 //convertView 为空时新建
		 if(convertView == null){
			 
			 holder = new ViewHolder();
			 convertView= inflater.inflate(R.layout.myrefuelling_daapter, null);
			 holder.ll_background=(LinearLayout) convertView.findViewById(R.id.ll_background);
			 
			 holder.tv_jinbishue=(TextView)convertView.findViewById(R.id.tv_jinbishue);
			 holder.xiala_image=(ImageView) convertView.findViewById(R.id.xiala_image);
			 holder.shiyong_guiz_ll=(RelativeLayout) convertView.findViewById(R.id.shiyong_guiz_ll);
			 holder.tv_man_duoshao=(TextView) convertView.findViewById(R.id.tv_man_duoshao);
			 holder.type_tv=(TextView)convertView.findViewById(R.id.type_tv);
			 holder.type_jieshao_tv=(TextView) convertView.findViewById(R.id.type_jieshao_tv);
			 holder.guize_tv1=(TextView) convertView.findViewById(R.id.guize_tv1);
			 holder.guize_tv2=(TextView) convertView.findViewById(R.id.guize_tv2);
			holder.guoqi_image=(ImageView) convertView.findViewById(R.id.guoqi_image);
			holder.shiyong_zhuangtai_inage=(ImageView) convertView.findViewById(R.id.shiyong_zhuangtai_inage);
			holder.qushiyong_button=(Button) convertView.findViewById(R.id.qushiyong_button);
			
			 convertView.setTag(holder);
			 
		 }else{
			 holder=(ViewHolder)convertView.getTag();
		 }
		 
		// Visibility is set on every bind, so a recycled view does not carry another row's
		// expanded state.
		boolean b=Boolean.TRUE.equals(hashMap.get(position));
		 if(b){
			 holder.shiyong_guiz_ll.setVisibility(View.VISIBLE);
			 
		 }else{          
			 
			 holder.shiyong_guiz_ll.setVisibility(View.GONE);
			 
		 }
		
		//判断选项卡的,
		 
		 if(statue.equals("3")){
			 
			 holder.ll_background.setBackgroundResource(R.drawable.oil_back_hui);
			 
		 }else{
			 
			 holder.ll_background.setBackgroundResource(R.drawable.oil_back_image);
		 }
		
		
		 ////加油券数量
		 Integer money=list.get(position).getMoney();
		 // money must be non-null: the rule comparisons below unbox it.
		 holder.tv_jinbishue.setText(money+"");
		
		 // Final copy so the click listener can reach the views; the listener is replaced on each
		 // bind, so it always acts on the current position.
		 final ViewHolder  holder1 = holder;
		 holder.xiala_image.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
			
				// Collapsing sets a 180-degree rotation; expanding sets 360, which looks the same
				// as no rotation.
				if(Boolean.TRUE.equals(hashMap.get(position))){
					
					hashMap.put(position, false);
					// Pivot at the centre, so a 40-pixel-wide arrow pivots at x = 20.
					holder1.xiala_image.setPivotX(holder1.xiala_image.getWidth()/2);
					holder1.xiala_image.setPivotY(holder1.xiala_image.getHeight()/2);
					holder1.xiala_image.setRotation(180);      //向上
					holder1.shiyong_guiz_ll.setVisibility(View.GONE);
					
				}else{
					
					hashMap.put(position, true);
					holder1.xiala_image.setPivotX(holder1.xiala_image.getWidth()/2);
					holder1.xiala_image.setPivotY(holder1.xiala_image.getHeight()/2);
					holder1.xiala_image.setRotation(360); //向下
					
					holder1.shiyong_guiz_ll.setVisibility(View.VISIBLE);
					// Rules text exists only for amounts 5, 15 and 30; any other amount keeps
					// whatever text the view already held.
					Integer money=list.get(position).getMoney();
					if(money.intValue()==5){
						holder1.guize_tv1.setText(R.string.wuyuan1);
						holder1.guize_tv2.setText(R.string.wuyuan2);
					}else if(money.intValue()==15){
						holder1.guize_tv1.setText(R.string.shiwuyuan1);
						holder1.guize_tv2.setText(R.string.shiwuyuan2);
					}else if(money.intValue()==30){
						holder1.guize_tv1.setText(R.string.sanshiyuan1);
						holder1.guize_tv2.setText(R.string.sanshiyuan2);
					}
					
					
				}
	    	
				// Called after every toggle, whether it expanded or collapsed, with this adapter's
				// statue; throws NullPointerException if setXiala was never called.
				xiala.isxiala(statue);
	    	
	    }

		});
		 
		 //根据金额设置使用规则
		 if(money==5){
			 holder.guize_tv1.setText(R.string.wuyuan1);
			 holder.guize_tv2.setText(R.string.wuyuan2);
		 }else if(money==15){
			 
			 holder.guize_tv1.setText(R.string.shiwuyuan1);
			 holder.guize_tv2.setText(R.string.shiwuyuan2); 
		 
		 }else if(money==30){
			 
			 holder.guize_tv1.setText(R.string.sanshiyuan1);
			 holder.guize_tv2.setText(R.string.sanshiyuan2); 
			 
		 }
		 
		//满金币
		 holder.tv_man_duoshao.setText("[满"+list.get(position).getConsume()+"可用]");
		 //获取 type判读是那种减免方式
		 String  type=list.get(position).getType();
		 // type must be non-null; values other than "1" and "2" leave the previous text on a
		 // recycled view.
		 if(type.equals("1")){
			 holder.type_tv.setText("直冲减免");
		 }else if(type.equals("2")){
			 
			 holder.type_tv.setText("套餐减免");
			 
		 }
		 holder.type_jieshao_tv.setText(list.get(position).getInfo());
		 // The usage-status image is shown only outside the expired statue.
		 if(statue.equals("3")){
			 
			 holder.guoqi_image.setVisibility(View.VISIBLE);
		 }else{
				 
				 holder.guoqi_image.setVisibility(View.GONE);
			 
		 }
		 if(statue.equals("3")){
		      holder.shiyong_zhuangtai_inage.setVisibility(View.GONE);	 
			 
		 }else{
			 
			 holder.shiyong_zhuangtai_inage.setVisibility(View.VISIBLE);
			 // status 使用状态 1-已使用，2-未使用
			 String  status=list.get(position).getStatus();
			 
			 if(status.equals("2")){
				 
				 holder.shiyong_zhuangtai_inage.setImageResource(R.drawable.wei_shi_yong);
				 
			 }else if(status.equals("1")){
				 
				 holder.shiyong_zhuangtai_inage.setImageResource(R.drawable.yi_shi_yong);
				 
			 }
			 
			 
		 }
		 
		 
		 //取使用 加油券
		 holder.qushiyong_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// An id of 0 means no user is logged in; the login path also shows a toast before
				// starting LoginActivity.
				Intent  intent=new Intent();
				if (MyApplication.mUserTable!= null) {
					if (MyApplication.mUserTable.getId() != 0) {
						// 说明用户已经存在
						intent.setClass(context, TopUpActivity.class);
					} else {
						// 用户没有登录
						intent.setClass(context, LoginActivity.class);
						ToastUtil.showShort(context, "请先登录");
					}
				} else {
					// 用户没有登录
					intent.setClass(context, LoginActivity.class);
					ToastUtil.showShort(context, "请先登录");
				}
				context.startActivity(intent);
				
			}
		});
		 
		 
		 
		 return convertView;
	}

     /**
      * Caches the row's views so findViewById runs only when a view is first inflated.
      */
     class ViewHolder {
    	 
    	 LinearLayout ll_background;
    	 TextView  tv_jinbishue;// 金币数量
    	 ImageView  xiala_image;// 下拉按钮
    	 RelativeLayout shiyong_guiz_ll; //使用规则
    	 TextView  tv_man_duoshao; //满多少减 
    	 TextView  type_tv;//减免方式
    	 TextView   type_jieshao_tv; // 减免介绍
    	 TextView  guize_tv1;//使用规则
    	 TextView  guize_tv2;//使用规则
    	 
    	 ImageView  guoqi_image; //过期图片
    	 ImageView shiyong_zhuangtai_inage;// 使用状态图片
    	 Button qushiyong_button;//取使用按钮
     }
     private Xiala xiala;
     
     public  void setXiala(Xiala xiala){
     	this.xiala=xiala;
     }
     public interface Xiala{
     	/**
     	 * Receives the adapter's statue string after each expand or collapse.
     	 */
     	public  abstract  void  isxiala(String statue);
     }
     
     
}
