/*
 * Binds each CourseChapterBean to one chapter row with its title, a star rating and badge picked
 * by study status, a date line picked by product type, a cover picture and a tap target. The
 * adapter keeps no state, so every bind sets the row from the bean alone.
 */
package com.zalletra.talkpicture.ui.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalletra.library.imageloader.loader.ImageLoader
import com.zalletra.library.widget.RatingBar
import com.zalletra.talkpicture.R
import com.zalletra.talkpicture.ui.activity.JSWebViewActivity
import com.zalletra.talkpicture.ui.bean.CourseChapterBean

/**
 * AI 课程章节列表适配器
 */
class AICourseChapterlistAdapter(mDatas: List<CourseChapterBean>) :
        BaseQuickAdapter<CourseChapterBean, BaseViewHolder>(R.layout.adapter_aicourse_chapterlist, mDatas) {

    override fun convert(helper: BaseViewHolder, bean: CourseChapterBean?) {

        helper?.setText(R.id.tv_title, bean?.chapterTitle)

        val ratingBar = helper?.getView<RatingBar>(R.id.rb)
        // Status "0" and any unknown value clear the stars and hide the badge. "3" and "6" both
        // show bean.starNum stars and differ only in the badge image: status "6" with starNum 2
        // gives two stars and the finished icon.
        when(bean?.studyStatus){

            "0"->{//未上课
                ratingBar?.setSelectedNumber(0)
                helper?.setVisible(R.id.ivLearn, false)
            }
            "3"->{//正在学习
                ratingBar?.setSelectedNumber(bean.starNum)
                helper?.setVisible(R.id.ivLearn, true)
                helper?.setImageResource(R.id.ivLearn, R.mipmap.learn)
            }
            "6"->{//学习完成
                ratingBar?.setSelectedNumber(bean.starNum)
                helper?.setVisible(R.id.ivLearn, true)
                helper?.setImageResource(R.id.ivLearn, R.mipmap.icon_finish_completed)
            }

            else->{
                ratingBar?.setSelectedNumber(0)
                helper?.setVisible(R.id.ivLearn, false)
            }
        }

        // Type "139" joins start time and course index with a space, and "140" shows the index
        // alone. Other types leave tv_date unset.
        when(bean?.productType){
            "139"->{
                helper?.setText(R.id.tv_date, "${bean?.startTime} ${bean?.courseIndex}")
            }
            "140"->{
                helper?.setText(R.id.tv_date, bean?.courseIndex)
            }
        }

        val iv_course = helper?.getView<ImageView>(R.id.iv_course)
        // The loader runs only for a non-empty picture URL, and one drawable serves as both
        // placeholder and error image.
        if (!TextUtils.isEmpty(bean?.chapterPicture))
            ImageLoader.with(mContext).url(bean?.chapterPicture).placeHolder(R.drawable.bg_course_iv)
                    .error(R.drawable.bg_course_iv).dontAnimate().into(iv_course)

        // The listener captures this row's bean, so a tap opens that chapter's turnUrl.
        helper?.setOnClickListener(R.id.fl, object : View.OnClickListener {
            override fun onClick(v: View?) {
                JSWebViewActivity.startJsWebViewActivity(mContext, bean?.turnUrl, 0, "0", true, true)
            }
        })

    }


}
