/*
 * RecyclerView adapter that shows banner images from a list of BannerDataBean and reports taps to
 * a BannerLayout.OnBannerItemClickListener. Each created item is sized from the parent width. Each
 * bind loads the image for the position wrapped by the list size and attaches an
 * ItemClickListener, whose click passes through the aspect and comes back to onItemClicked. The
 * list reference is held, not copied, so changes to it show up at the next bind.
 */
package com.zalletra.talkpicture.bannerLayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalletra.library.imageloader.loader.ImageLoader;
import com.zalletra.library.utils.DisplayUtils;
import com.zalletra.talkpicture.R;
import com.zalletra.talkpicture.noticeDialog.BannerDataBean;

import java.util.List;

public class WebBannerAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<BannerDataBean> bannerList;
    private BannerLayout.OnBannerItemClickListener itemClickListener;

    public WebBannerAdapter(Context context, List<BannerDataBean> list){

        this.context = context;
        bannerList = list;
    }

    /**
     * May be left null, in which case onItemClicked ignores clicks.
     */
    public void setOnBannerItemClickListener(BannerLayout.OnBannerItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateItemView(parent, viewType);
    }

    public MzViewHolder inflateItemView(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        // Width is 0.888 of the parent width less 42 dp. With a 1080 px parent and 42 dp equal to
        // 126 px, an item is (int)(954 × 0.888) = 847 px wide.
        layoutParams.width = (int) ((parent.getWidth()-DisplayUtils.dip2px(context,42))*0.888);
        view.setLayoutParams(layoutParams);
        return new MzViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBannerItem((MzViewHolder) holder, position);
    }

    public void bindBannerItem(MzViewHolder holder, int position) {
        if (bannerList != null && !bannerList.isEmpty()) {

            // The modulo keeps any position inside the list, so position 7 with 3 banners shows
            // banner 1. The same wrapped index goes to the click listener.
            final int realPosition = position % bannerList.size();
            BannerDataBean bean = bannerList.get(realPosition);
            String ddImgUrl = bean.getDdImgUrl();
            ImageView imageView = holder.image;
            ImageLoader.with(context).url(ddImgUrl).error(R.drawable.bg_iv_placeholder).placeHolder(R.drawable.bg_iv_placeholder).into(imageView);
            // Each bind replaces the old listener with a new one, so a recycled view reports the
            // position it was last bound to.
            holder.image.setOnClickListener(new ItemClickListener(WebBannerAdapter.this,realPosition)
            );

        }
    }
    @Override
    public int getItemCount() {
        // A null list gives no items.
        return bannerList!=null?bannerList.size():0;
    }
    class MzViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up from item_image but not used anywhere else in this adapter.
         */
        ImageView frogAnimateView;
        ImageView image;

        MzViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            frogAnimateView = (ImageView) itemView.findViewById(R.id.iv_frog_animate);
        }
    }

    /**
     * Called by ItemClickListener.dispatchClick; the view argument is not used.
     */
    final void onItemClicked(int realPosition, View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(realPosition);
        }
    }
    /**
     * Scales the view up to 1.1 and back on both axes together. Each cycle lasts 1000 ms and
     * repeats without end until the animator set is cancelled.
     */
    private void startScaleAnimation(final View view) {
        ObjectAnimator animatorFirstX = ObjectAnimator.ofFloat(view, "scaleX", 1.0F, 1.1F,1.0F);
        animatorFirstX.setRepeatMode(ValueAnimator.REVERSE);
        animatorFirstX.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator animatorFirstY = ObjectAnimator.ofFloat(view, "scaleY", 1.0F, 1.1F,1.0F);
        animatorFirstY.setRepeatMode(ValueAnimator.REVERSE);
        animatorFirstY.setRepeatCount(ValueAnimator.INFINITE);
        AnimatorSet firstAnimatorSet = new AnimatorSet();
        firstAnimatorSet.playTogether(animatorFirstX,animatorFirstY);

        firstAnimatorSet.setDuration(1000);
        firstAnimatorSet.start();
        firstAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                super.onAnimationCancel(animator);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

                super.onAnimationRepeat(animator);
            }

            @Override
            public void onAnimationPause(Animator animator) {
                super.onAnimationPause(animator);
            }

            @Override
            public void onAnimationResume(Animator animator) {
                super.onAnimationResume(animator);
            }
        });

    }
}
