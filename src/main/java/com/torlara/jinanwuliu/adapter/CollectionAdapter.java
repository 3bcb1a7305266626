/*
 * Binds saved logistics entries into RecyclerView rows that show a source-type label and icon, a
 * formatted creation time, the content text, a selection checkbox and up to six tappable phone
 * slots. Each bind parses the entry's user phones into the shared phone field. For one to three of
 * them, it appends '#'-separated in-line numbers in the following slots and records every shown
 * number in a per-row list in slot order. Tapping a slot opens a confirmation dialog that dials
 * that number. Tapping the row goes to the registered item listener, and tapping the checkbox
 * posts the row position to CollectionActivity through MessageHandlerStore.
 */
package com.torlara.jinanwuliu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlara.jinanwuliu.R;
import com.torlara.jinanwuliu.activity.CollectionActivity;
import com.torlara.jinanwuliu.been.Logistics;
import com.torlara.jinanwuliu.utils.CommonUtils;
import com.torlara.jinanwuliu.utils.MessageHandlerStore;
import com.torlara.jinanwuliu.utils.TimeUtils;
import com.torlara.jinanwuliu.wedget.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses mDatas, mContext and mInflater from BaseRecyclerViewAdapter. Every item in mDatas must be a
 * Logistics, or the cast in onBindViewHolder fails.
 */
public class CollectionAdapter extends BaseRecyclerViewAdapter<CollectionAdapter.MyViewHolder> {

    /**
     * Optional row-tap callback. While it is null, taps on the row body do nothing.
     */
    private onItemClicListener listener;
    /**
     * Holds the user-phone tokens of the row bound last and is shared by all rows. Each bind that
     * has user phones rewrites it before the switch reads it, and the click listeners use
     * phoneList, not this field.
     */
    String[] phone;

    /**
     * The row click listeners read this field at tap time, so a later call also applies to rows
     * already on screen.
     */
    public void setListener(onItemClicListener listener) {
        this.listener = listener;
    }

    public CollectionAdapter(Context context, List<? extends Object> datas) {
        super(context, datas);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(mInflater.inflate(R.layout.item_colletion, null));
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Logistics vo = (Logistics) mDatas.get(position);
        // Type 0 shows the vehicle-source label, icon and colour, and any other non-null value
        // shows the goods-source ones. A null type id empties them.
        if (vo.getTypeId() != null) {
            int type = vo.getTypeId();
            if (type == 0) {
                holder.tv_hint.setText(mContext.getString(R.string.car_source));
                holder.img_hint_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ico_truck));
                holder.tv_hint.setTextColor(mContext.getResources().getColor(R.color.app_title));
            } else {
                holder.tv_hint.setText(mContext.getString(R.string.goods_source));
                holder.img_hint_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ico_goods));
                holder.tv_hint.setTextColor(mContext.getResources().getColor(R.color.yellow));
            }
        } else {
            holder.tv_hint.setText("");
            holder.img_hint_icon.setImageDrawable(null);
        }
        holder.tv_time.setText(TimeUtils.formatLongTime(vo.getCreateTime()));
        holder.tv_content.setText(vo.getContent());
        // Reports the whole item view and the position captured at this bind.
        holder.ll_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(holder.itemView, position);
                }
            }
        });
        // Checkbox visibility follows the static CollectionActivity.itemCheckVisible flag, which
        // is read only here at bind time. A change of that flag shows once rows are bound again.
        if (CollectionActivity.itemCheckVisible) {
            holder.cb_select.setVisibility(View.VISIBLE);
        } else {
            holder.cb_select.setVisibility(View.GONE);
        }
        // Checked state is set on every bind from the item, so a recycled checkbox does not keep
        // the previous row's tick.
        if (vo.isSelect()) {
            holder.cb_select.setChecked(true);
        } else {
            holder.cb_select.setChecked(false);
        }
        // Sends message code 1 with the bound position to CollectionActivity. This adapter does
        // not change the item's select flag itself.
        holder.cb_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessageHandlerStore.sendMessage(CollectionActivity.class, 1, position);
            }
        });
        // Offers the whole in-line string for dialling. The tv_phone4 listener set later in the
        // user-phone branch replaces this one whenever user phones exist.
        holder.tv_phone4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(vo.getInLine());
            }
        });
        // Holds the shown numbers in slot order, so slot n dials entry n-1. The listeners below
        // are created before the list is filled but only read it when tapped.
        final List<String> phoneList = new ArrayList<>();
        // A reused holder may have hidden slots for an earlier row; the switch below hides the
        // ones this row leaves empty. A row without user phones shows no slots.
        int slotVisibility = vo.getUserPhones() != null ? View.VISIBLE : View.GONE;
        holder.tv_phone1.setVisibility(slotVisibility);
        holder.tv_phone2.setVisibility(slotVisibility);
        holder.tv_phone3.setVisibility(slotVisibility);
        holder.tv_phone4.setVisibility(slotVisibility);
        holder.tv_phone5.setVisibility(slotVisibility);
        holder.tv_phone6.setVisibility(slotVisibility);
        if (vo.getUserPhones() != null) {
            // Text passes through CommonUtils.removeChinese, is trimmed and is split on single
            // spaces. Only tokens longer than four characters count as phone numbers: tokens of
            // lengths 11, 2 and 8 leave two entries in phone. If no token qualifies, phone becomes
            // one empty string, and case 1 shows an empty first slot.
            String phone_str = CommonUtils.removeChinese(vo.getUserPhones()).trim();
            phone_str.replaceAll("  ", "");
            String[] tokens = phone_str.split(" ");
            String joinedPhones = "";
            for (int i = 0; i < tokens.length; i++) {
                if (tokens[i].length() > 4) {
                    joinedPhones = joinedPhones + tokens[i] + " ";
                }
                // Rebuilt on each pass. Only the value after the last token is used.
                phone = joinedPhones.trim().split(" ");
            }
            // The switch below hides the slots it leaves without a phoneList entry.
            holder.tv_phone1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDialog(phoneList.get(0));
                }
            });
            holder.tv_phone2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDialog(phoneList.get(1));
                }
            });
            holder.tv_phone3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDialog(phoneList.get(2));
                }
            });
            holder.tv_phone4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDialog(phoneList.get(3));
                }
            });
            holder.tv_phone5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDialog(phoneList.get(4));
                }
            });
            holder.tv_phone6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDialog(phoneList.get(5));
                }
            });
            // The count of user phones picks the layout. With one to three, up to three in-line
            // numbers fill the next slots. With four to seven, in-line numbers are not shown and
            // at most six user phones appear. With eight or more, all slots are hidden. For
            // example, two user phones and in-line "a#b" fill slots 1 to 4 and hide 5 and 6.
            switch (this.phone.length) {
                case 1:
                    phoneList.add(phone[0]);
                    holder.tv_phone1.setText(phone[0]);
                    if (vo.getInLine() != null) {
                        // '#' separates in-line numbers. For example, "a#b" fills slots 2 and 3
                        // and hides slot 4. Three or more parts fill slots 2 to 4 with the first
                        // three.
                        String[] inLineNumbers = vo.getInLine().split("#");
                        switch (inLineNumbers.length) {
                            case 1:
                                phoneList.add(inLineNumbers[0]);
                                holder.tv_phone2.setText(inLineNumbers[0]);
                                holder.tv_phone3.setVisibility(View.GONE);
                                holder.tv_phone4.setVisibility(View.GONE);
                                break;
                            case 2:
                                phoneList.add(inLineNumbers[0]);
                                holder.tv_phone2.setText(inLineNumbers[0]);
                                phoneList.add(inLineNumbers[1]);
                                holder.tv_phone3.setText(inLineNumbers[1]);
                                holder.tv_phone4.setVisibility(View.GONE);
                                break;
                            default:
                                phoneList.add(inLineNumbers[0]);
                                holder.tv_phone2.setText(inLineNumbers[0]);
                                phoneList.add(inLineNumbers[1]);
                                holder.tv_phone3.setText(inLineNumbers[1]);
                                phoneList.add(inLineNumbers[2]);
                                holder.tv_phone4.setText(inLineNumbers[2]);
                                break;
                        }
                    } else {
                        holder.tv_phone2.setVisibility(View.GONE);
                        holder.tv_phone3.setVisibility(View.GONE);
                        holder.tv_phone4.setVisibility(View.GONE);
                    }
                    // Slots 5 and 6 stay unused with one user phone, since at most three in-line
                    // numbers follow it.
                    holder.tv_phone5.setVisibility(View.GONE);
                    holder.tv_phone6.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.tv_phone1.setText(phone[0]);
                    holder.tv_phone2.setText(phone[1]);
                    phoneList.add(phone[0]);
                    phoneList.add(phone[1]);
                    if (vo.getInLine() != null) {
                        if (vo.getInLine() != null) {
                            // Uses the same '#' rule as the one-phone case, shifted one slot
                            // right, so in-line numbers start at slot 3.
                            String[] inLineNumbers = vo.getInLine().split("#");
                            switch (inLineNumbers.length) {
                                case 1:
                                    phoneList.add(inLineNumbers[0]);
                                    holder.tv_phone3.setText(inLineNumbers[0]);
                                    holder.tv_phone4.setVisibility(View.GONE);
                                    holder.tv_phone5.setVisibility(View.GONE);
                                    break;
                                case 2:
                                    phoneList.add(inLineNumbers[0]);
                                    holder.tv_phone3.setText(inLineNumbers[0]);
                                    phoneList.add(inLineNumbers[1]);
                                    holder.tv_phone4.setText(inLineNumbers[1]);
                                    holder.tv_phone5.setVisibility(View.GONE);
                                    break;
                                default:
                                    phoneList.add(inLineNumbers[0]);
                                    holder.tv_phone3.setText(inLineNumbers[0]);
                                    phoneList.add(inLineNumbers[1]);
                                    holder.tv_phone4.setText(inLineNumbers[1]);
                                    phoneList.add(inLineNumbers[2]);
                                    holder.tv_phone5.setText(inLineNumbers[2]);
                                    break;
                            }
                        }
                    } else {
                        holder.tv_phone3.setVisibility(View.GONE);
                        holder.tv_phone4.setVisibility(View.GONE);
                        holder.tv_phone5.setVisibility(View.GONE);
                    }
                    // Slot 6 stays unused, because two user phones plus at most three in-line
                    // numbers reach only slot 5.
                    holder.tv_phone6.setVisibility(View.GONE);
                    break;
                case 3:
                    holder.tv_phone1.setText(phone[0]);
                    holder.tv_phone2.setText(phone[1]);
                    holder.tv_phone3.setText(phone[2]);
                    phoneList.add(phone[0]);
                    phoneList.add(phone[1]);
                    phoneList.add(phone[2]);
                    if (vo.getInLine() != null) {
                        // With three user phones, in-line numbers take slots 4 to 6, so all six
                        // slots can fill.
                        String[] inLineNumbers = vo.getInLine().split("#");
                        switch (inLineNumbers.length) {
                            case 1:
                                phoneList.add(inLineNumbers[0]);
                                holder.tv_phone4.setText(inLineNumbers[0]);
                                holder.tv_phone5.setVisibility(View.GONE);
                                holder.tv_phone6.setVisibility(View.GONE);
                                break;
                            case 2:
                                phoneList.add(inLineNumbers[0]);
                                holder.tv_phone4.setText(inLineNumbers[0]);
                                phoneList.add(inLineNumbers[1]);
                                holder.tv_phone5.setText(inLineNumbers[1]);
                                holder.tv_phone6.setVisibility(View.GONE);
                                break;
                            default:
                                phoneList.add(inLineNumbers[0]);
                                holder.tv_phone4.setText(inLineNumbers[0]);
                                phoneList.add(inLineNumbers[1]);
                                holder.tv_phone5.setText(inLineNumbers[1]);
                                phoneList.add(inLineNumbers[2]);
                                holder.tv_phone6.setText(inLineNumbers[2]);
                                break;
                        }
                    } else {
                        holder.tv_phone4.setVisibility(View.GONE);
                        holder.tv_phone5.setVisibility(View.GONE);
                        holder.tv_phone6.setVisibility(View.GONE);
                    }
                    break;
                // From four user phones on, in-line numbers are not shown.
                case 4:
                    holder.tv_phone1.setText(phone[0]);
                    holder.tv_phone2.setText(phone[1]);
                    holder.tv_phone3.setText(phone[2]);
                    holder.tv_phone4.setText(phone[3]);
                    phoneList.add(phone[0]);
                    phoneList.add(phone[1]);
                    phoneList.add(phone[2]);
                    phoneList.add(phone[3]);
                    holder.tv_phone5.setVisibility(View.GONE);
                    holder.tv_phone6.setVisibility(View.GONE);
                    break;
                case 5:
                    holder.tv_phone1.setText(phone[0]);
                    holder.tv_phone2.setText(phone[1]);
                    holder.tv_phone3.setText(phone[2]);
                    holder.tv_phone4.setText(phone[3]);
                    holder.tv_phone5.setText(phone[4]);
                    phoneList.add(phone[0]);
                    phoneList.add(phone[1]);
                    phoneList.add(phone[2]);
                    phoneList.add(phone[3]);
                    phoneList.add(phone[4]);
                    holder.tv_phone6.setVisibility(View.GONE);
                    break;
                case 6:
                    holder.tv_phone1.setText(phone[0]);
                    holder.tv_phone2.setText(phone[1]);
                    holder.tv_phone3.setText(phone[2]);
                    holder.tv_phone4.setText(phone[3]);
                    holder.tv_phone5.setText(phone[4]);
                    holder.tv_phone6.setText(phone[5]);
                    phoneList.add(phone[0]);
                    phoneList.add(phone[1]);
                    phoneList.add(phone[2]);
                    phoneList.add(phone[3]);
                    phoneList.add(phone[4]);
                    phoneList.add(phone[5]);
                    break;
                // Seven numbers fill the same six slots as six. The seventh is neither shown nor
                // added to phoneList.
                case 7:
                    holder.tv_phone1.setText(phone[0]);
                    holder.tv_phone2.setText(phone[1]);
                    holder.tv_phone3.setText(phone[2]);
                    holder.tv_phone4.setText(phone[3]);
                    holder.tv_phone5.setText(phone[4]);
                    holder.tv_phone6.setText(phone[5]);
                    phoneList.add(phone[0]);
                    phoneList.add(phone[1]);
                    phoneList.add(phone[2]);
                    phoneList.add(phone[3]);
                    phoneList.add(phone[4]);
                    phoneList.add(phone[5]);
                    break;
                // Eight or more numbers hide all six slots and add nothing to phoneList.
                default:
                    holder.tv_phone1.setVisibility(View.GONE);
                    holder.tv_phone2.setVisibility(View.GONE);
                    holder.tv_phone3.setVisibility(View.GONE);
                    holder.tv_phone4.setVisibility(View.GONE);
                    holder.tv_phone5.setVisibility(View.GONE);
                    holder.tv_phone6.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Asks for confirmation before dialling. Only the confirm button calls CommonUtils.callPhone
     * with the number captured here, and the cancel callback runs nothing.
     */
    private void showDialog(final String phoneNum) {
        final ConfirmDialog dialog = new ConfirmDialog(mContext, R.style.confirmDialogStyle);
        dialog.setInfo(mContext.getString(R.string.sure_make_phone));
        dialog.setBtnName(mContext.getString(R.string.cancel), mContext.getString(R.string.confirm));
        //设置确定按钮和取消按钮回调
        dialog.setonConfirmClickListener(new ConfirmDialog.onConfirmClickListener() {
            @Override
            public void onOkClick() {
                CommonUtils.callPhone(phoneNum, mContext);
            }

            @Override
            public void onCancelClick() {
                //"取消"按钮操作
            }
        });
        dialog.show();
    }

    /**
     * Looks up every row view once at creation, so each bind only sets values on them.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_hint, tv_content, tv_time;
        public CheckBox cb_select;
        public ImageView img_hint_icon;
        public LinearLayout ll_main;
        public TextView tv_phone1, tv_phone2, tv_phone3, tv_phone4, tv_phone5, tv_phone6;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.tv_hint = (TextView) itemView.findViewById(R.id.tv_hint);
            this.tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            this.tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            this.img_hint_icon = (ImageView) itemView.findViewById(R.id.img_hint_icon);
            this.ll_main = (LinearLayout) itemView.findViewById(R.id.ll_main);
            this.cb_select = (CheckBox) itemView.findViewById(R.id.cb_select);
            this.tv_phone1 = (TextView) itemView.findViewById(R.id.tv_phone1);
            this.tv_phone2 = (TextView) itemView.findViewById(R.id.tv_phone2);
            this.tv_phone3 = (TextView) itemView.findViewById(R.id.tv_phone3);
            this.tv_phone4 = (TextView) itemView.findViewById(R.id.tv_phone4);
            this.tv_phone5 = (TextView) itemView.findViewById(R.id.tv_phone5);
            this.tv_phone6 = (TextView) itemView.findViewById(R.id.tv_phone6);
        }
    }

    /**
     * Row-tap callback. It receives the bound item view and the adapter position captured at bind
     * time.
     */
    public interface onItemClicListener {
        public void onItemClick(View view, int postion);
    }

}
