/*
 * Shows one Logistics record in a dialog: a type hint, content, creation time, user name, up to
 * three phone rows and three inside rows, each of which asks to place a call when tapped. The
 * constructor builds everything at once through init. init first fills the inside rows from the
 * "#"-separated inLine via setInside, then from the filtered phone list, so with four or more
 * phones the inside rows hold phones four to six instead. onClick uses the phone and inLinePhone
 * arrays kept from that pass to find the number behind each tapped row. Share, cancel and
 * collection taps go to optional listeners.
 */
package com.torlara.jinanwuliu.wedget.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.torlara.jinanwuliu.R;
import com.torlara.jinanwuliu.been.Logistics;
import com.torlara.jinanwuliu.utils.CommonUtils;
import com.torlara.jinanwuliu.utils.TimeUtils;

public  class QueryDetailDialog extends Dialog implements View.OnClickListener{
	private onConfirmClickListener clickListener;
	private onCellectionClickListener cellectionClickListener;
	/**
	 *收藏点击
	 * @param listener
	 */
	public void setCellectionClickListener(onCellectionClickListener listener) {
		cellectionClickListener = listener;
	}

	public void setonConfirmClickListener(onConfirmClickListener listener){
		clickListener = listener;
	}
	private Context mContext;
	private TextView tv_hint , tv_content,tv_phone2,tv_phone3, tv_inside_1,tv_inside_2,tv_inside_3,tv_time,tv_num,tv_share, tv_phone1,tv_collection;
	private TextView cancleTv;
	private View line0,line1,line2,inLine1,inLine2;
	/**
	 * phone holds the filtered user phones and inLinePhone holds the inLine parts. onClick indexes
	 * both by the tapped view, so each index must match the row that displays it.
	 */
	String[] phone,inLinePhone;
	private Logistics vo;
	/**
	 * mContext and vo are assigned before init because init reads both while building the content.
	 */
	public QueryDetailDialog(Context context, Logistics logistics) {
		super(context);
		mContext = context;
		vo = logistics;
		init();
	}

	public QueryDetailDialog(Context context, int theme, Logistics logistics) {
		super(context, theme);
		mContext = context;
		vo = logistics;
		init();
	}
	/**
	 * Disabling the view keeps further collection taps from reaching onClick.
	 */
	public void setCollectionSuccess(){
		tv_collection.setText(mContext.getString(R.string.has_collection));
		tv_collection.setEnabled(false);
	}

	
	@SuppressLint("InflateParams")
	private void init(){
		// The layout is attached with addContentView before any lookup, because the dialog's own
		// findViewById only finds views after that.
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_query, null);
		addContentView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		tv_hint = (TextView) view.findViewById(R.id.tv_hint);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_content = (TextView) view.findViewById(R.id.tv_content);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_phone1 = (TextView) findViewById(R.id.tv_phone1);
		tv_phone2 = (TextView) findViewById(R.id.tv_phone2);
		tv_phone3 = (TextView) findViewById(R.id.tv_phone3);
		cancleTv = (TextView) view.findViewById(R.id.dialog_miss);
		tv_share = (TextView) findViewById(R.id.tv_share);
		tv_collection = (TextView) findViewById(R.id.tv_collection);
		line0 = findViewById(R.id.line0);
		line1 = findViewById(R.id.line1);
		line2 = findViewById(R.id.line2);
		inLine1 = findViewById(R.id.inLine1);
		inLine2 = findViewById(R.id.inLine2);
		tv_inside_1 = (TextView) findViewById(R.id.tv_inside_1);
		tv_inside_2 = (TextView) findViewById(R.id.tv_inside_2);
		tv_inside_3 = (TextView) findViewById(R.id.tv_inside_3);
		tv_inside_1.setOnClickListener(this);
		tv_inside_2.setOnClickListener(this);
		tv_inside_3.setOnClickListener(this);
		cancleTv.setOnClickListener(this);
		tv_share.setOnClickListener(this);
		tv_collection.setOnClickListener(this);
		tv_phone1.setOnClickListener(this);
		tv_phone2.setOnClickListener(this);
		tv_phone3.setOnClickListener(this);
		if(vo.getUsername() != null){
			tv_num.setText(vo.getUsername());
		}
		// Type 0 shows the car source hint and any other value shows the goods source hint; a null
		// type leaves the layout's text.
		if(vo.getTypeId() != null ){
			int type = vo.getTypeId();
			if(type == 0){
				tv_hint.setText(mContext.getString(R.string.car_source));
			}else{
				tv_hint.setText(mContext.getString(R.string.goods_source));
			}
		}

		tv_content.setText(vo.getContent());
		tv_time.setText(TimeUtils.formatLongTime(vo.getCreateTime()));
		// With no inLine the inside rows start hidden, but the phone switch below can still show
		// them for extra numbers.
		if(vo.getInLine() != null ){
			setInside(vo.getInLine());
		}else{
			tv_inside_1.setVisibility(View.GONE);
			tv_inside_2.setVisibility(View.GONE);
			tv_inside_3.setVisibility(View.GONE);
		}
		if(vo.getUserPhones() != null ){
			String  phones = CommonUtils.removeChinese(vo.getUserPhones()).trim();
			phones.replaceAll("  ", "");
			// Only tokens longer than four characters are kept, then rejoined and split again into
			// phone. For example, tokens "1234", "5678901", "23456789" give a phone array of
			// length 2. If no token passes, splitting the empty string yields one empty entry, so
			// case 1 runs with blank text.
			String[] tokens = phones.split(" ");
			String comphones = "";
			for(int i = 0 ; i < tokens.length ; i++){
				String token = tokens[i];
				if(token.length()>4){
					comphones = comphones + token + " ";
				}
				phone = comphones.trim().split(" ");
			}
	
			// Up to three numbers fill the phone rows. Numbers four to six overwrite the inside
			// rows, replacing any inLine text, and a seventh number is not shown.
			switch(phone.length){
			case 0:
				tv_phone1.setVisibility(View.GONE);
				tv_phone2.setVisibility(View.GONE);
				tv_phone3.setVisibility(View.GONE);
				tv_inside_1.setVisibility(View.GONE);
				tv_inside_2.setVisibility(View.GONE);
				tv_inside_3.setVisibility(View.GONE);
				break;
			case 1:
				tv_phone1.setText(phone[0]);
				tv_phone2.setVisibility(View.GONE);
				tv_phone3.setVisibility(View.GONE);
				// A single number hides the separators after the first row, and also hides line0
				// when no inside rows follow.
				line1.setVisibility(View.GONE);
				line2.setVisibility(View.GONE);
				if(vo.getInLine() == null ){
					line0.setVisibility(View.GONE);
				}
				break;
			case 2:
				tv_phone1.setText(phone[0]);
				tv_phone2.setText(phone[1]);
				tv_phone2.setVisibility(View.VISIBLE);
				tv_phone3.setVisibility(View.GONE);
				// Every case that shows a second phone row gives it the same background color.
				tv_phone2.setBackgroundColor(Color.parseColor("#f6fcfc"));
				line2.setVisibility(View.GONE);
				break;
			case 3:
				tv_phone1.setText(phone[0]);
				tv_phone2.setText(phone[1]);
				tv_phone2.setVisibility(View.VISIBLE);
				tv_phone3.setText(phone[2]);
				tv_phone3.setVisibility(View.VISIBLE);
				tv_phone2.setBackgroundColor(Color.parseColor("#f6fcfc"));
				break;
			case 4:
				tv_phone1.setText(phone[0]);
				tv_phone2.setText(phone[1]);
				tv_phone2.setVisibility(View.VISIBLE);
				tv_phone3.setText(phone[2]);
				tv_phone3.setVisibility(View.VISIBLE);
				tv_phone2.setBackgroundColor(Color.parseColor("#f6fcfc"));
				tv_inside_1.setText(phone[3]);
				tv_inside_1.setVisibility(View.VISIBLE);
				tv_inside_2.setVisibility(View.GONE);
				tv_inside_3.setVisibility(View.GONE);
				break;
			case 5:
				tv_phone1.setText(phone[0]);
				tv_phone2.setText(phone[1]);
				tv_phone2.setVisibility(View.VISIBLE);
				tv_phone3.setText(phone[2]);
				tv_phone3.setVisibility(View.VISIBLE);
				tv_phone2.setBackgroundColor(Color.parseColor("#f6fcfc"));
				tv_inside_1.setText(phone[3]);
				tv_inside_1.setVisibility(View.VISIBLE);
				tv_inside_2.setText(phone[4]);
				tv_inside_2.setVisibility(View.VISIBLE);
				tv_inside_3.setVisibility(View.GONE);
				
				break;
			case 6:
				tv_phone1.setText(phone[0]);
				tv_phone2.setText(phone[1]);
				tv_phone2.setVisibility(View.VISIBLE);
				tv_phone3.setText(phone[2]);
				tv_phone3.setVisibility(View.VISIBLE);
				tv_phone2.setBackgroundColor(Color.parseColor("#f6fcfc"));
				tv_inside_1.setText(phone[3]);
				tv_inside_1.setVisibility(View.VISIBLE);
				tv_inside_2.setText(phone[4]);
				tv_inside_2.setVisibility(View.VISIBLE);
				tv_inside_3.setText(phone[5]);
				tv_inside_3.setVisibility(View.VISIBLE);
				break;
			case 7:
				tv_phone1.setText(phone[0]);
				tv_phone2.setText(phone[1]);
				tv_phone2.setVisibility(View.VISIBLE);
				tv_phone3.setText(phone[2]);
				tv_phone3.setVisibility(View.VISIBLE);
				tv_phone2.setBackgroundColor(Color.parseColor("#f6fcfc"));
				tv_inside_1.setText(phone[3]);
				tv_inside_1.setVisibility(View.VISIBLE);
				tv_inside_2.setText(phone[4]);
				tv_inside_2.setVisibility(View.VISIBLE);
				tv_inside_3.setText(phone[5]);
				tv_inside_3.setVisibility(View.VISIBLE);
				break;
			// Eight or more numbers hide the first phone row and all inside rows, and leave the
			// second and third rows as the layout sets them.
			default:
				tv_phone1.setVisibility(View.GONE);
				tv_inside_1.setVisibility(View.GONE);
				tv_inside_2.setVisibility(View.GONE);
				tv_inside_3.setVisibility(View.GONE);
				break;
				}
		}else{
			// Without user phones only the phone rows are hidden; the inside rows keep whatever
			// setInside set.
			tv_phone1.setVisibility(View.GONE);
			tv_phone2.setVisibility(View.GONE);
			tv_phone3.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Splits inLine on "#" and shows one to three inside rows, hiding the unused rows and
	 * separators. The background color comes from the raw user phone string split on single
	 * spaces, not from the filtered phone array. For example, two parts with three raw tokens
	 * color only the first inside row. Four or more parts match no case and leave the rows
	 * untouched, although inLinePhone still holds every part.
	 */
	private void setInside(String inside) {
		inLinePhone = inside.split("#");
		switch(inLinePhone.length){
		case 1:
			inLine1.setVisibility(View.GONE);
			inLine2.setVisibility(View.GONE);
			tv_inside_1.setVisibility(View.VISIBLE);
			tv_inside_1.setText(inLinePhone[0]);
			tv_inside_2.setVisibility(View.GONE);
			tv_inside_3.setVisibility(View.GONE);
			if(vo.getUserPhones() != null){
			switch(vo.getUserPhones().split(" ").length){
			case 1:
				tv_inside_1.setBackgroundColor(Color.parseColor("#f6fcfc"));
				break;
			case 3:
				tv_inside_1.setBackgroundColor(Color.parseColor("#f6fcfc"));
				break;
			default:
				break;
			}
			}
			break;
		case 2:
			inLine2.setVisibility(View.GONE);
			tv_inside_1.setVisibility(View.VISIBLE);
			tv_inside_1.setText(inLinePhone[0]);
			tv_inside_2.setVisibility(View.VISIBLE);
			tv_inside_2.setText(inLinePhone[1]);
			tv_inside_3.setVisibility(View.GONE);
			if(vo.getUserPhones() != null){
				switch(vo.getUserPhones().split(" ").length){
				case 1:
					tv_inside_1.setBackgroundColor(Color.parseColor("#f6fcfc"));
					break;
				case 2:
					tv_inside_2.setBackgroundColor(Color.parseColor("#f6fcfc"));
					break;
				case 3:
					tv_inside_1.setBackgroundColor(Color.parseColor("#f6fcfc"));
					break;
				default:
					break;
				}
			}
			break;
		case 3:
			tv_inside_1.setVisibility(View.VISIBLE);
			tv_inside_1.setText(inLinePhone[0]);
			tv_inside_2.setVisibility(View.VISIBLE);
			tv_inside_2.setText(inLinePhone[1]);
			tv_inside_3.setVisibility(View.VISIBLE);
			tv_inside_3.setText(inLinePhone[2]);
			if(vo.getUserPhones() != null){
				switch(vo.getUserPhones().split(" ").length){
				case 1:
					tv_inside_1.setBackgroundColor(Color.parseColor("#f6fcfc"));
					tv_inside_3.setBackgroundColor(Color.parseColor("#f6fcfc"));

					break;
				case 2:
					tv_inside_2.setBackgroundColor(Color.parseColor("#f6fcfc"));
					break;
				case 3:
					tv_inside_1.setBackgroundColor(Color.parseColor("#f6fcfc"));
					tv_inside_3.setBackgroundColor(Color.parseColor("#f6fcfc"));
					break;
				default:
					break;
				}
			}
			break;
		}
		
	}

	/**
	 * Each tap reads the array slot that filled that view. Inside views read phone[3] to phone[5]
	 * when there are four or more phones or no inLine, and otherwise inLinePhone.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_phone1:
			showDialog(phone[0]);
			break;
		case R.id.tv_phone2:
			showDialog(phone[1]);
			break;
		case R.id.tv_phone3:
			showDialog(phone[2]);
			break;
		case R.id.tv_inside_1:
			// Since && binds tighter than ||, this reads as inLinePhone == null || (phone != null
			// && phone.length > 3).
			showDialog(inLinePhone == null || phone != null && phone.length > 3?phone[3]:inLinePhone[0]);
			break;
		case R.id.tv_inside_2:
			showDialog(inLinePhone == null || phone != null && phone.length > 3?phone[4]:inLinePhone[1]);
			break;
		case R.id.tv_inside_3:
			showDialog(inLinePhone == null || phone != null && phone.length > 3?phone[5]:inLinePhone[2]);
			break;
		case R.id.tv_share:
			// Share and collection taps are ignored when no listener is set.
			if(clickListener != null){
			clickListener.onShareClick();
			}
			break;
		case R.id.tv_collection:
			if(cellectionClickListener != null){
				cellectionClickListener.onCollectionClick();
			}
			break;
		case R.id.dialog_miss:
			// The dialog dismisses itself only when a confirm listener is set, right after that
			// listener's onCancelClick runs.
			if(clickListener != null){
				clickListener.onCancelClick();
				dismiss();
			}
		default:
			break;
		}
		
	}

	/**
	 * Asks for confirmation in a separate dialog. Only the confirm button calls the number; the
	 * cancel callback does nothing.
	 */
	private void showDialog(final String phoneNum){
		ConfirmDialog dialog = new ConfirmDialog(mContext, R.style.confirmDialogStyle);
		dialog.setInfo(mContext.getString(R.string.sure_make_phone));
		dialog.setBtnName(mContext.getString(R.string.cancel), mContext.getString(R.string.confirm));
		dialog.setonConfirmClickListener(new ConfirmDialog.onConfirmClickListener() {
			@Override
			public void onOkClick() {
				CommonUtils.callPhone(phoneNum, mContext);
			}
			@Override
			public void onCancelClick() {
			}
		});
		dialog.show();
	}
	@Override
	public void show() {
		// The width is set after showing, to 80% of the display width, so a 1080-pixel display
		// gives 864.
		super.show();
		WindowManager windowManager = getWindow().getWindowManager(); 
		Display display = windowManager.getDefaultDisplay(); 
		int width = (int) (display.getWidth() * 0.8);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = width;
		getWindow().setAttributes(params);
	}

	/**
	 * Callbacks for the share and cancel buttons, set through setonConfirmClickListener.
	 */
	public interface onConfirmClickListener{
		void onShareClick();
		void onCancelClick();
	}
	public interface onCellectionClickListener{
		void onCollectionClick();
		
	}
	
}
