/*
 * Shows the course list for one product type, picked by the "type" argument, and switches between
 * the list, empty and failure layouts depending on what the presenter returns. The type is read in
 * getIntentDate, and requestData maps it to productType 139 or 140 before asking the presenter for
 * courses. Results come back through getChapterListSucc, showFail or showErrorMsg. Tapping a
 * course either opens it or asks the presenter whether it has opened; the answer returns through
 * checkCourseOpenStatus. The list reloads on every resume and on event codes 1000 and 1001.
 */
package com.zalletra.talkpicture.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.zalletra.activitymessenger.intentOf
import com.zalletra.library.modle.EventMessage
import com.zalletra.library.utils.DisplayUtils
import com.zalletra.talkpicture.R
import com.zalletra.talkpicture.base.BaseFragment
import com.zalletra.talkpicture.constant.Constant
import com.zalletra.talkpicture.impl.BindEventBus
import com.zalletra.talkpicture.ui.activity.AICourseChapterListActivity
import com.zalletra.talkpicture.ui.activity.JSWebViewActivity
import com.zalletra.talkpicture.ui.adapter.CourseAdapter
import com.zalletra.talkpicture.ui.bean.CourseHomeBean
import com.zalletra.talkpicture.ui.bean.CourseResultBean
import com.zalletra.talkpicture.ui.presenter.CourseFragPresenter
import com.zalletra.talkpicture.ui.view.CourseFragView
import com.zalletra.talkpicture.util.FileDownLoadUtils
import com.zalletra.talkpicture.widget.ActionSheetDialog
import com.zalletra.talkpicture.widget.Divider

import kotlinx.android.synthetic.main.fragment_course.view.*

import java.io.File

@BindEventBus
class CourseFragment : BaseFragment<CourseFragPresenter>(), CourseFragView {

    /**
     * Stays null until bindViews builds it; initListeners registers its callbacks through
     * adapter?.run, so if that ran earlier no item or countdown callbacks would be set.
     */
    private var adapter: CourseAdapter? = null
    /**
     * Inflated in bindViews and reused by showStart as the list footer; reading it before
     * bindViews throws UninitializedPropertyAccessException.
     */
    private lateinit var footerView: View
     /**
      * Set on attach and cleared on detach; used for the divider pixel sizes and the save-image
      * action sheet.
      */
     var mContext: Context? = null
    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        this.mContext = activity
    }

    override fun onDetach() {
        super.onDetach()
        this.mContext = null
    }
    /**
     * Backs index lookups in the click and countdown callbacks, so it must hold the same items in
     * the same order as the adapter rows.
     */
    private var dataCourseList: MutableList<CourseHomeBean> = mutableListOf()
    internal var page = 1
    private var pageCount: Int = 1
    /**
     * 139 for the formal course key, 140 for the experience key; requestData recomputes it before
     * each request.
     */
    private var productType = 139
    private var type: String? = Constant.formalCourseKey
    /**
     * Sale page URL from the last successful load, opened by tv_save; empty until a load succeeds.
     */
    internal var lookurl: String=""
    override fun onDestroy() {
        super.onDestroy()
        // Stops the adapter's countdowns so none fires after the fragment is destroyed.
        adapter?.cancelAllTimers()
    }

    override fun onCreateCustomerView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view=inflater.inflate(R.layout.fragment_course, container,false)
        return view
    }

    /**
     * For a null or unknown type the button keeps its layout text, and requestData keeps the
     * default productType 139.
     */
    override fun getIntentDate() {
        super.getIntentDate()
        type = arguments?.getString("type")
       when(type){
           Constant.formalCourseKey->{
               view.tv_save.text="点击了解正式课"
           }
           Constant.experienceCourseKey->{
               view.tv_save.text="点击了解体验课"
           }
       }
    }

    override fun bindViews(view: View?) {
        footerView = LayoutInflater.from(context)
            .inflate(R.layout.foot_list_nomore_data_home, null)
        this.view.refreshLayout.setEnableRefresh(false)//关闭上啦//是否支持上拉加载更多；
        this.view.refreshLayout.setEnableLoadMore(false)
        this.view.recyclerview?.run {
            setHasFixedSize(true) //防止抖动
            val layoutManager = LinearLayoutManager(context,  LinearLayout.VERTICAL, false)
            setLayoutManager(layoutManager)
        }
        this.view.recyclerview?.run {
            this@CourseFragment.adapter = CourseAdapter(dataCourseList)
            setAdapter(this@CourseFragment.adapter)

        }
        this.view.recyclerview?.run {
            // Both divider sizes are 8dp converted to pixels with the attached context.
            addItemDecoration(//设置分隔线
                Divider(
                    DisplayUtils.dip2px(mContext, 8f),
                    DisplayUtils.dip2px(mContext, 8f)
                )
            )
        }
    }

    override fun initListeners() {
        super.initListeners()
        adapter?.run{
            setOnItemClickListener { adapter, view, i ->
                if (i <= dataCourseList.size - 1) {
                    val bean = dataCourseList.get(i)
                    //1:可进入
                    if (1 == bean.chapterStatus ) {
                        openOneCourseStudy(i)
                    }  else {
                        // A start time already reached asks the presenter with needStart true, so
                        // a positive answer also opens the course. For example, a start of 10:00
                        // checked at 10:05 gives a negative difference and triggers the check; a
                        // start still in the future only shows the wait message.
                        if(bean.courseStartDate - System.currentTimeMillis() <= 0) {
                            mPresenter.checkCourseOpenStatus(true,i,productType,bean.productCourseId)
                        } else {
                            showMsg("还未开课呢，小朋友耐心等待咯~")
                        }
                    }
                }
            }
            // When a row's countdown ends, the row is redrawn and the presenter is asked with
            // needStart false, so the row can be marked open without navigating anywhere.
            setNotifyDownTimeFinish {
                //开课通知
                adapter?.notifyItemChanged(it)
                mPresenter.checkCourseOpenStatus(false,it,productType,dataCourseList.get(it).productCourseId)

            }
        }
        view.refreshLayout?.setOnLoadMoreListener {
            page++
            requestData()
        }
        view.ic_net_fail.setOnClickListener {
            // Resetting to the first page lets a failed retry show the failure layout again.
            page = 1// page 重置1
            requestData()
        }
        //了解课程
        view.tv_save.setOnClickListener {
            startActivity(Intent(activity,JSWebViewActivity::class.java).putExtra("url",lookurl))
        }
        //长按  保存图片
        view.img_qr_code.setOnLongClickListener(object: View.OnLongClickListener {

            override fun onLongClick(v: View): Boolean {
                ActionSheetDialog(mContext).build().setTitle("是否保存图片").setCancelable(true)
                    .setCanceledOnTouchOutside(true).addSheetItem(
                    "确定",
                    ActionSheetDialog.SheetItemColor.Red,
                    object:ActionSheetDialog.OnSheetItemClickListener{
                        override fun onClick(which: Int) {
                            downSpImg()
                        }
                    }
                ).show()
                // Returning false reports the long press as not consumed.
                return false
            }
        })
    }

    private fun openOneCourseStudy(i: Int) {
        val bean = dataCourseList.get(i)
        // Course type 1 opens the native chapter list with this fragment's type; any other value
        // opens the course's h5Url in the web view.
        if(1 == bean.courseType) {
            activity?.let {
                it.startActivity(
                    it.intentOf<AICourseChapterListActivity>(
                        "productType" to bean.productType,
                        "productCourseId" to bean.productCourseId,
                        "type" to type
                    )
                )
            }

        } else {
            //H5
            JSWebViewActivity.startJsWebViewActivity(context, bean.h5Url, 0, "0",false,true)
        }

    }
    private var qrUrl:String=""
    /**
     * On success it shows a toast, then deletes the file at the returned path if that path is a
     * regular file. Failure and progress are ignored.
     */
    internal fun downSpImg() {
        FileDownLoadUtils.downloadImage(context, qrUrl, true, object : FileDownLoadUtils.OnLoadListener {
            override fun onLoadSuccess(imageUri: String?, file: String?) {
                showToast("保存成功")
                val dirs = File(file)
                if (dirs.exists() && dirs.isFile) {
                    dirs.delete()
                }

            }

            override fun onLoadFail(imageUri: String?) {

            }

            override fun onProgress(current: Int, total: Int) {
            }

        })
    }

    override fun createPresenter(): CourseFragPresenter {
        return CourseFragPresenter(context)
    }

    override fun initData() {
    }

    override fun onResume() {
        super.onResume()
        // Reloading page 1 on every resume picks up status changes made while another screen was
        // open.
        page=1
        requestData()
    }

    internal fun requestData() {
        // Any other type leaves productType at its previous value.
        if (type == Constant.formalCourseKey) {
            productType = 139

        } else if (type == Constant.experienceCourseKey) {
            productType = 140
        }
        mPresenter.getCourseList(productType)
    }

    fun notifyData() {
        // Clearing first means click lookups find nothing until the new result arrives.
        dataCourseList.clear()
        page=1
        requestData()
    }

    override fun getChapterListSucc(chapterBean: CourseResultBean) {
        dismissProgressDialog()
        // The sale URL is stored before the layout is chosen, so tv_save opens the latest page
        // even when the list is empty.
        lookurl=chapterBean.saleUrl
        if(chapterBean.courseList.isNotEmpty()){
            showStart(chapterBean)
        }else{
            showNoSign()
        }
    }

    /**
     * An open course gets chapterStatus 1 and its row is redrawn. needStart is true only on the
     * tap path, so only a tap navigates or shows the wait message; a closed course after a
     * countdown is left as it was.
     */
    override fun checkCourseOpenStatus(isOpen: Boolean, needStart: Boolean,i: Int) {
        if(isOpen) {
            dataCourseList.get(i)!!.chapterStatus = 1
            adapter?.notifyItemChanged(i)
            if(needStart) {
                openOneCourseStudy(i)
            }
        } else {
            if(needStart) {
                showMsg("还未开课呢，小朋友耐心等待咯~")
            }
        }
    }

    private fun showNoSign() {
        view.refreshLayout.visibility = View.GONE
        view.cl_fail_empty.visibility = View.VISIBLE
        view.ll_not_start_classs.visibility = View.GONE
        view.ll_course_fail.visibility = View.GONE

    }

    private fun showStart(bean: CourseResultBean) {
        if (bean.courseList != null) {
            if (!bean.courseList.isEmpty()) {
                view.refreshLayout.visibility = View.VISIBLE
                view.cl_fail_empty.visibility = View.GONE
                view.ll_not_start_classs.visibility = View.GONE
                view.ll_course_fail.visibility = View.GONE

                // Both counters are forced to 1, so pageCount > page is always false here. Load
                // more stays off, the footer is shown, and the page <= 1 branch replaces the whole
                // list.
                page = 1
                pageCount=1//总页码
                if (pageCount > page) {
                    view.refreshLayout.setEnableLoadMore(true)
                } else {
                    view.refreshLayout.setEnableLoadMore(false)
                    // Removing before adding keeps exactly one footer across repeated loads.
                    adapter?.removeFooterView(footerView)
                    adapter?.addFooterView(footerView)
                }
                if (page <= 1) {
                    //清空list
                    view.refreshLayout.finishRefresh()
                    // The adapter and the local copy get the same items, so positions match
                    // between them.
                    adapter?.setNewData(bean.courseList)
                    dataCourseList.clear()
                    dataCourseList.addAll(bean.courseList)
                } else {
                    view.refreshLayout.finishLoadMore(true)
                   adapter?.addData(bean.courseList)
                    dataCourseList.addAll(bean.courseList)
                }
            } else {
                //未报名
                view.refreshLayout.visibility = View.GONE
                view.cl_fail_empty.visibility = View.VISIBLE
                view.ll_not_start_classs.visibility = View.GONE
                view.ll_course_fail.visibility = View.GONE
            }
        } else {
            view.refreshLayout.visibility = View.GONE
            view.cl_fail_empty.visibility = View.VISIBLE
            view.ll_not_start_classs.visibility = View.GONE
            view.ll_course_fail.visibility = View.GONE
        }
    }

    /**
     * Shows the not-started layout and hides the list and empty views; the failure view is not
     * touched.
     */
    private fun showNoStart(bean: CourseResultBean) {
        view.refreshLayout.visibility = View.GONE
        view.cl_fail_empty.visibility = View.GONE
        view.ll_not_start_classs.visibility = View.VISIBLE
    }

    override fun showFail(error: String?) {
        // Both loading indicators are finished. Only a first-page failure swaps in the failure
        // layout, so a failed load-more keeps the current list.
        dismissProgressDialog()
        view.refreshLayout.finishLoadMore(true)
        view.refreshLayout.finishRefresh(true)
        if (page <= 1) {
            view.refreshLayout.visibility = View.GONE
            view.cl_fail_empty.visibility = View.GONE
            view.ll_not_start_classs.visibility = View.GONE
            view.ll_course_fail.visibility = View.VISIBLE
        }
    }

    override fun showErrorMsg(error: String?) {
        // Handled the same way as showFail.
        dismissProgressDialog()
        view.refreshLayout.finishLoadMore(true)
        view.refreshLayout.finishRefresh(true)
        if (page <= 1) {
            view.refreshLayout.visibility = View.GONE
            view.cl_fail_empty.visibility = View.GONE
            view.ll_not_start_classs.visibility = View.GONE
            view.ll_course_fail.visibility = View.VISIBLE
        }
    }

    override fun onReceiveEvent(message: EventMessage<*>?) {
        super.onReceiveEvent(message)
        when (message?.code) {
            // Codes 1000 and 1001 reload through notifyData; a null message or any other code is
            // ignored.
            1000,
                1001 -> notifyData()

        }
    }

    companion object {
        @JvmStatic
        fun newInstance(type: String) =
            CourseFragment().apply {
                // Stores the type under "type", where getIntentDate reads it back.
                arguments = Bundle().apply {
                    putString("type", type)

                }
            }
    }
}
