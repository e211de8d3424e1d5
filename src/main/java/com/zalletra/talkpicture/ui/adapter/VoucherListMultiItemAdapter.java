/*
 * Shows one list of vouchers in which the first usecount entries are usable and the rest are not,
 * and each group has its own row layout and a header line above its first row. getView picks the
 * layout from getItemViewType, keeps the looked-up views in a ViewHolder stored as the row's tag,
 * then fills the amount, name, dates, rule and instructions from the bean at that position. The
 * usable row that matches currentPosition shows a selection mark, and setCurrentPosition moves the
 * mark and redraws the list. Tapping a row's bottom area switches its instructions between one
 * ellipsized line and the full text, with the click passed through AspectJController before the
 * switch runs.
 */
package com.zalletra.talkpicture.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalletra.buriedpoint.aspect.AspectJController;
import com.zalletra.talkpicture.R;
import com.zalletra.talkpicture.ui.bean.VoucherSelectListBean;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class VoucherListMultiItemAdapter extends BaseAdapter {
    private List<VoucherSelectListBean.DataBean.UseListBean> mListUses = new ArrayList<>();
    private Context mContext;
    /**
     * Number of leading entries that are usable; the type is chosen only by position against this
     * value, so listBeen must put the usable vouchers first.
     */
    private int usecount = 0;
    /**
     * Position of the selected usable voucher; it starts at 0, so the first row is marked until
     * setCurrentPosition is called.
     */
    private int currentPosition = 0;

    public VoucherListMultiItemAdapter(Context mContext, List<VoucherSelectListBean.DataBean.UseListBean> listBeen, int usecount) {
        this.mListUses = listBeen;
        this.mContext = mContext;
        this.usecount = usecount;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        // Every visible row is rebound, so the mark leaves the old row and appears on the new one.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mListUses.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with usecount 3, positions 0 to 2 are type 0 and position 3 onward is type 1;
        // with usecount 0 every row is type 1.
        if (usecount != 0 && position < usecount) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * 条目类型总数
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        int type = getItemViewType(position);

        // The list hands back a convertView only from the same view type, so the holder taken from
        // the tag matches the layout chosen by type.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // 根据类型确定view
            switch (type) {
                case 0:
                    //可用代金券的界面
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_voucher_select_using, null);
                    viewHolder.ll_line = (LinearLayout) convertView.findViewById(R.id.ll_line);
                    viewHolder.tv_voucher_use_count = (TextView) convertView.findViewById(R.id.tv_voucher_use_count);
                    viewHolder.tv_voucher_name = (TextView) convertView.findViewById(R.id.tv_voucher_name);
                    viewHolder.tv_voucher_money = (TextView) convertView.findViewById(R.id.tv_voucher_money);
                    viewHolder.tv_voucher_money_little = (TextView) convertView.findViewById(R.id.tv_voucher_money_little);
                    viewHolder.tv_voucher_time = (TextView) convertView.findViewById(R.id.tv_voucher_time);
                    viewHolder.tv_voucher_rule = (TextView) convertView.findViewById(R.id.tv_voucher_rule);
                    viewHolder.tv_voucher_mean = (TextView) convertView.findViewById(R.id.tv_voucher_mean);
                    viewHolder.imb_expan = (ImageButton) convertView.findViewById(R.id.imb_expan);
                    viewHolder.image_voucher_select = (ImageView) convertView.findViewById(R.id.image_voucher_select);
                    viewHolder.ll_bottom = (LinearLayout) convertView.findViewById(R.id.ll_bottom);
                    break;
                case 1:
                    //不可用代金券的界面
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_voucher_select_usd, null);
                    viewHolder.ll_line = (LinearLayout) convertView.findViewById(R.id.ll_line);
                    viewHolder.tv_voucher_use_count = (TextView) convertView.findViewById(R.id.tv_voucher_use_count);
                    viewHolder.tv_voucher_name = (TextView) convertView.findViewById(R.id.tv_voucher_name);
                    viewHolder.tv_voucher_money = (TextView) convertView.findViewById(R.id.tv_voucher_money);
                    viewHolder.tv_voucher_money_little = (TextView) convertView.findViewById(R.id.tv_voucher_money_little);
                    viewHolder.tv_voucher_time = (TextView) convertView.findViewById(R.id.tv_voucher_time);
                    viewHolder.tv_voucher_rule = (TextView) convertView.findViewById(R.id.tv_voucher_rule);
                    viewHolder.tv_voucher_mean = (TextView) convertView.findViewById(R.id.tv_voucher_mean);
                    // Only the unusable layout binds a reason field and only the usable one binds
                    // a selection mark, so each holder leaves the other field null.
                    viewHolder.tv_voucher_nouser = (TextView) convertView.findViewById(R.id.tv_voucher_nouser);
                    viewHolder.imb_expan = (ImageButton) convertView.findViewById(R.id.imb_expan);
                    viewHolder.ll_bottom = (LinearLayout) convertView.findViewById(R.id.ll_bottom);
                    break;
            }

            // Keeping the holder as the tag lets later binds of a recycled view skip the
            // findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        switch (type) {
            case 0:
                // The usable group's header line shows only above its first row, at position 0.
                if (position == 0) {
                    viewHolder.ll_line.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.ll_line.setVisibility(View.GONE);
                }
                if (position == currentPosition) {
                    viewHolder.image_voucher_select.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.image_voucher_select.setVisibility(View.GONE);
                }
                //赋值
                VoucherSelectListBean.DataBean.UseListBean useListBean = mListUses.get(position);

                // The amount is split on the decimal point: "50.00" shows 50 with an empty decimal
                // part, "50.5" shows 50 and ".5", and "50" has no point and goes whole into the
                // main field; a null amount would throw here.
                String couponAmount = useListBean.getCouponAmount();
                String[] amonts = couponAmount.split("\\.");
                if (amonts.length == 2) {
                    viewHolder.tv_voucher_money.setText(amonts[0]);
                    if (!amonts[1].equals("00")) {
                        viewHolder.tv_voucher_money_little.setText("." + amonts[1]);
                    } else {
                        viewHolder.tv_voucher_money_little.setText("");
                    }
                } else {
                    viewHolder.tv_voucher_money.setText(couponAmount);
                    viewHolder.tv_voucher_money_little.setText("");
                }
                // Example: with 3 usable vouchers this reads 可用代金券数量(3).
                viewHolder.tv_voucher_use_count.setText("可用代金券数量(" + usecount + ")");
                viewHolder.tv_voucher_name.setText(useListBean.getCouponName());
                viewHolder.tv_voucher_time.setText(useListBean.getValidatyStartDate() + "-" + useListBean.getValidatyEndDate());
                viewHolder.tv_voucher_rule.setText(useListBean.getLimitAmount());
                viewHolder.tv_voucher_mean.setText(useListBean.getCouponInstructions());
                // The line count is only known once the new text has been laid out, so the check
                // is posted to run later; more than one line shows the expand button.
                viewHolder.tv_voucher_mean.post(new Runnable() {
                    @Override
                    public void run() {
                        if (viewHolder.tv_voucher_mean.getLineCount() > 1) {
                            viewHolder.imb_expan.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.imb_expan.setVisibility(View.GONE);
                        }

                    }
                });
                viewHolder.ll_bottom.setTag(position);
                // A new listener is made on each bind and holds this row's button and text view;
                // its state starts at isFirst true, so its first click expands.
                viewHolder.ll_bottom.setOnClickListener(new MyClickListener(viewHolder.imb_expan, viewHolder.tv_voucher_mean));
                break;
            case 1:
                // The unusable group's header shows only above its first row, at position
                // usecount; with usecount 3 that is position 3.
                if (position == usecount) {
                    viewHolder.ll_line.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.ll_line.setVisibility(View.GONE);
                }

                VoucherSelectListBean.DataBean.UseListBean useListBean2 = mListUses.get(position);
                String couponAmount2 = useListBean2.getCouponAmount();
                String[] amonts2 = couponAmount2.split("\\.");
                if (amonts2.length == 2) {
                    viewHolder.tv_voucher_money.setText(amonts2[0]);
                    if (!amonts2[1].equals("00")) {
                        viewHolder.tv_voucher_money_little.setText("." + amonts2[1]);
                    } else {
                        viewHolder.tv_voucher_money_little.setText("");
                    }
                } else {
                    viewHolder.tv_voucher_money.setText(couponAmount2);
                    viewHolder.tv_voucher_money_little.setText("");
                }
                // The unusable count is the list size minus usecount, so 10 vouchers with 3 usable
                // show 7.
                viewHolder.tv_voucher_use_count.setText("不可用代金券数量(" + (mListUses.size() - usecount) + ")");
                viewHolder.tv_voucher_name.setText(useListBean2.getCouponName());
                viewHolder.tv_voucher_time.setText(useListBean2.getValidatyStartDate() + "-" + useListBean2.getValidatyEndDate());
                viewHolder.tv_voucher_rule.setText(useListBean2.getLimitAmount());
                viewHolder.tv_voucher_mean.setText(useListBean2.getCouponInstructions());
                viewHolder.tv_voucher_nouser.setText("不可用原因：" + useListBean2.getUnableReason());
                viewHolder.ll_bottom.setTag(position);
                viewHolder.tv_voucher_mean.post(new Runnable() {
                    @Override
                    public void run() {
                        if (viewHolder.tv_voucher_mean.getLineCount() > 1) {
                            viewHolder.imb_expan.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.imb_expan.setVisibility(View.GONE);
                        }
                    }
                });
                viewHolder.ll_bottom.setOnClickListener(new MyClickListener(viewHolder.imb_expan, viewHolder.tv_voucher_mean));

                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * Holds one row's views; which fields are set depends on the layout type it was made for.
     */
    static class ViewHolder {
        //线
        LinearLayout ll_line;
        //张数
        TextView tv_voucher_use_count;
        LinearLayout ll_bottom;
        //代金券名称
        TextView tv_voucher_name;
        //代金卷金额
        TextView tv_voucher_money;
        //小数点
        TextView tv_voucher_money_little;
        //有效期
        TextView tv_voucher_time;
        //使用规则
        TextView tv_voucher_rule;
        //使用意义
        TextView tv_voucher_mean;
        //不可用原因
        TextView tv_voucher_nouser;
        //是否展开
        ImageButton imb_expan;
        //选择
        ImageView image_voucher_select;
    }


    /**
     * Switches one row's instruction text between collapsed and expanded; isFirst true means the
     * next click expands.
     */
    class MyClickListener implements View.OnClickListener {
        /**
         * Static part that describes onClick's execution; it is built once when the class loads
         * and reused to make the join point for each click.
         */
        private static JoinPoint.StaticPart ajc$tjp_0 = null;
        ImageButton imageButton;
        TextView textView;
        private boolean isFirst = true;

        static {
            ajc$preClinit();
        }

        private static void ajc$preClinit() {
            Factory factory = new Factory("VoucherListMultiItemAdapter.java", MyClickListener.class);
            ajc$tjp_0 = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onClick",
                            "com.zalletra.talkpicture.ui.adapter.VoucherListMultiItemAdapter$MyClickListener",
                            "android.view.View", "v", "", "void"), 236);
        }

        public MyClickListener(ImageButton imageButton, TextView textView) {
            this.imageButton = imageButton;
            this.textView = textView;
        }

        // Click body, invoked through the AspectJ around advice
        static final void onClick_aroundBody0(MyClickListener listener, View v, JoinPoint joinPoint) {
            // Expanding: clearing the ellipsize and passing the now-false isFirst to setSingleLine
            // lets the text wrap to its full length, and the button changes its background image.
            if (listener.isFirst) {
                listener.isFirst = false;
                listener.textView.setEllipsize(null);
                listener.textView.setSingleLine(listener.isFirst);
                listener.imageButton.setBackgroundResource(R.mipmap.ic_djjliebiao_guizeshouqi);

            } else {
                // Collapsing brings back one line ending in an ellipsis and the other image, and
                // marks the next click to expand again.
                listener.isFirst = true;
                listener.textView.setEllipsize(TextUtils.TruncateAt.END);
                listener.textView.setLines(1);
                listener.imageButton.setBackgroundResource(R.mipmap.ic_djjliebiao_guizezhankai);
            }
        }

        @Override
        public void onClick(View v) {
            // Each click builds a join point for this call and hands AspectJController a closure
            // wrapping this listener, the view and that join point, so the advice decides when
            // onClick_aroundBody0 runs.
            try {
                JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
                AspectJController controller = AspectJController.aspectOf();
                Object[] args = {this, v, joinPoint};
                controller.onClickMethodAround(new VoucherListMultiItemAdapter$MyClickListener$AjcClosure1(args)
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable throwable) {
                // Any throwable from the advice leaves unchanged, checked ones included, rather
                // than wrapped.
                throw rethrow$(throwable);
            }
        }

        @SuppressWarnings("unchecked")
        private <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast to T is erased at run time, so the original throwable is thrown as it is
            // and no value is ever returned.
            throw (T) thrown;
        }
    }
}
