/*
 * Shows a paged list of course chapters and a status banner whose tap action depends on the status
 * that comes back with the list. requestData builds a CourseChapterParams from page, a productType
 * taken from the intent's type, and productCourseId, then hands it to the presenter. The presenter
 * reports back through getChapterListSucc, showMsg and getImageUrl. The field data is kept in step
 * with the adapter so that a click position can look up the tapped chapter. Every onResume resets
 * page to 1, so coming back to the screen reloads the first page and replaces the list rather than
 * adding to it.
 */
package com.zalletra.talkpicture.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.os.Build
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.zalletra.library.utils.DisplayUtils
import com.zalletra.library.utils.LogUtil
import com.zalletra.library.utils.OnMultiClickListener
import com.zalletra.talkpicture.R
import com.zalletra.talkpicture.base.BaseActivity
import com.zalletra.talkpicture.base.BaseDialogFullFragment
import com.zalletra.talkpicture.constant.Constant
import com.zalletra.talkpicture.ui.adapter.AICourseChapterlistAdapter
import com.zalletra.talkpicture.ui.bean.ChapterBean
import com.zalletra.talkpicture.ui.bean.CourseChapterBean
import com.zalletra.talkpicture.ui.bean.CourseChapterParams
import com.zalletra.talkpicture.ui.bean.PageParams
import com.zalletra.talkpicture.ui.dialog.RewardDialogFragment
import com.zalletra.talkpicture.ui.dialog.RuleBackFragment
import com.zalletra.talkpicture.ui.presenter.AICourseChapterListPresenter
import com.zalletra.talkpicture.ui.share.OnShareListener
import com.zalletra.talkpicture.ui.view.AICourseChapterListView
import com.zalletra.talkpicture.util.ShareUtil
import com.zalletra.talkpicture.widget.Divider
import com.zalletra.talkpicture.widget.MarqueeTextView

/**
 * Implements AICourseChapterListView so the presenter created in createPresenter can deliver
 * chapter lists, messages and image URLs back to this screen.
 */
class AICourseChapterListActivity : BaseActivity<AICourseChapterListPresenter>(), AICourseChapterListView {

    /**
     * 课程id
     */
    private var productCourseId: Int = 0

    /**
     * 课程类型
     */
    private var productType: Int = 139

    /**
     * 课程类型
     */
    private var type: String? = Constant.formalCourseKey

    /**
     * Banner status from the last response. getChapterListSucc only overwrites it when the
     * response status is non-empty and not "0", so a later "0" hides the banner but leaves the old
     * value here.
     */
    private var status: String = "0"

    /**
     * 适配器
     */
    private var adapter: AICourseChapterlistAdapter? = null

    /**
     * Inflated once in bindViews and added as the adapter footer when the last page is reached;
     * the footerLayoutCount check keeps it from being added twice.
     */
    private lateinit var footerView: View

    /**
     * 页码
     */
    var page: Int = 1

    /**
     * Latest response; the banner click handler does nothing while this is still null.
     */
    private var chapterBean: ChapterBean? = null

    /**
     * Missing extras fall back to productType 139 and productCourseId 0, and type becomes null,
     * which leaves requestData using the intent's productType unchanged.
     */
    override fun getIntentDate() {
        super.getIntentDate()
        this.productType = intent.getIntExtra("productType", 139)
        this.productCourseId = intent.getIntExtra("productCourseId", 0)
        this.type = intent.getStringExtra("type")
    }

    /**
     * totalPage from the last non-empty response, compared with page to decide whether load-more
     * stays enabled.
     */
    private var pageCount: Int = 1

    /**
     * getChapterListSucc clears or extends this list alongside the adapter, so a click position
     * indexes the same chapter the user sees.
     */
    private var data: MutableList<CourseChapterBean> = ArrayList()

    override fun createPresenter(): AICourseChapterListPresenter = AICourseChapterListPresenter()

    override fun getContentViewResId(): Int {
        return R.layout.activity_ai_course_chapterlist
    }

    override fun onResume() {
        super.onResume()
        // On API 27 and above the screen is locked to sensor portrait; onPause and onDestroy
        // repeat the same assignment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }
        // Starting from page 1 makes getChapterListSucc take its replace branch instead of
        // appending to the old list.
        page = 1
        requestData()
    }

    override fun onPause() {
        super.onPause()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }
    }

    @SuppressLint("InflateParams")
    override fun bindViews() {
        // Inflated with no parent, which is why InflateParams is suppressed; the adapter attaches
        // it later as a footer.
        footerView = LayoutInflater.from(context).inflate(R.layout.foot_list_nomore_data, null)

        findViewById<RelativeLayout>(R.id.rel_title_all).visibility = View.VISIBLE
        findViewById<ImageButton>(R.id.main_top_left).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rel_title_all).setBackgroundColor(
                resources.getColor(
                        R.color.home_fragment_bg_color
                )
        )
        findViewById<TextView>(R.id.main_top_title).text = "课程"

        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)

        var recyclerview = findViewById<RecyclerView>(R.id.recyclerview)
        recyclerview?.let {
            recyclerview.setHasFixedSize(true)
            recyclerview.layoutManager = LinearLayoutManager(recyclerview.context, LinearLayoutManager.VERTICAL, false)
        }
        var rv = findViewById<RecyclerView>(R.id.recyclerview)
        rv?.let {
            // The adapter is built around the data list, so the two start out holding the same
            // rows.
            adapter = AICourseChapterlistAdapter(data)
            rv.adapter = adapter
        }

        var rvv = findViewById<RecyclerView>(R.id.recyclerview)
        // Both divider arguments are 30dp, converted to pixels through DisplayUtils.dip2px.
        rvv?.addItemDecoration(
                Divider(
                        DisplayUtils.dip2px(
                                context, 30f
                        ), DisplayUtils.dip2px(context, 30f)
                )
        )

    }

    override fun initListeners() {
        super.initListeners()
        findViewById<ImageButton>(R.id.main_top_left).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        // This depends on bindViews having created the adapter already; if adapter is still null
        // here, no item click listener is set.
        adapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                    adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                    view: View?,
                    position: Int
            ) {
                // Positions at or past data.size are ignored, so a click cannot index beyond the
                // list.
                if (position <= data!!.size - 1) {
                    val bean = data[position]

                    // Opens the chapter's turnUrl in JSWebViewActivity; the meaning of the fixed
                    // extra arguments is defined by that activity.
                    JSWebViewActivity.startJsWebViewActivity(
                            context,
                            bean.turnUrl, 0, "0", true, true
                    )
                }
            }

        })
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.let {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(
                    object : OnLoadMoreListener {
                        override fun onLoadMore(it: RefreshLayout) {
                            // The next page is requested without keeping the advanced number.
                            // The response's pageNum then sets it.
                            page++
                            requestData()
                            // requestData builds its params synchronously, so the request carries
                            // the advanced page. For example, with page 2 the request asks for
                            // page 3, then page drops back to 2 until the response's pageNum 3
                            // arrives.
                            page--
                        }
                    })
        }
        // Tapping the network-failure image retries from the first page.
        findViewById<ImageView>(R.id.ic_net_fail)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        page = 1
                        requestData()
                    }
                })
        // The action depends on status. "1" shows the rule dialog, "2" opens jumpUrl, "3" requests
        // a reward, and "4" does nothing here.
        findViewById<LinearLayout>(R.id.ll_xufei).setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View?) {
                if (chapterBean != null) {
                    when (status) {
                        "1" -> {
                            if (status == "1") {
                                // Shows the server's rule text, or a built-in default text when
                                // rule is empty.
                                RuleBackFragment.newInstance(
                                        if (TextUtils.isEmpty(chapterBean!!.rule)) {
                                            "在开课一年内完成全部210份作品的上传，即可获得880元全勤返现奖金，达到返现条件后，系统将立即返现至您的支付账户。若未在有效期内完成所有课程，活动将自动失效"
                                        } else
                                            chapterBean!!.rule
                                ).show(supportFragmentManager, "RuleDialogFragment")
                            }
                        }
                        "2" -> {
                            if (status == "2") {
                                if (!TextUtils.isEmpty(
                                                chapterBean!!.jumpUrl
                                        )
                                ) {
                                    // The jump URL is passed to JSWebViewActivity under the "url"
                                    // extra, and only when it is non-empty.
                                    startActivity(
                                            Intent(
                                                    context,
                                                    JSWebViewActivity::class.java
                                            ).putExtra(
                                                    "url",
                                                    chapterBean!!.jumpUrl
                                            )
                                    )
                                }
                            }
                        }
                        "3" -> {
                            if (status == "3") {
                                if (mPresenter != null) {
                                    chapterBean?.let {
                                        if (!TextUtils.isEmpty(it.activityCashBackId)) {
                                            // The progress dialog opened here is closed either by
                                            // showMsg or by getImageUrl.
                                            showProgressDialog()
                                            mPresenter.getReward(
                                                    chapterBean!!.activityCashBackId
                                            )
                                        }
                                    }
                                }
                            }
                        }
                        "4" -> {
                            if (status.equals("4")) {

                            }
                        }
                    }
                }
            }

        })
    }

    /**
     * 请求数据
     */
    fun requestData() {
        // formalCourseKey maps to 139 and experienceCourseKey to 140. Any other type, including
        // null, keeps the productType read from the intent.
        if (type == Constant.formalCourseKey) {
            productType = 139
        } else if (type == Constant.experienceCourseKey) {
            productType = 140
        }
        LogUtil.e("aiChapterList","page = $page / productType = $productType / productCourseId = $productCourseId")

        // Pages are always requested 20 items at a time.
        mPresenter.getChapterList(
                CourseChapterParams(
                        PageParams(
                                page,
                                20
                        ),
                        productType, productCourseId
                )
        )
    }

    override fun getChapterListSucc(chapterBean: ChapterBean) {
        this@AICourseChapterListActivity.chapterBean = chapterBean
        // A missing or "0" status hides the banner. Any other status shows statusDes in the
        // marquee and stores the status for the click handler.
        if (!TextUtils.isEmpty(chapterBean.status) && chapterBean.status != "0") {
            status = chapterBean.status
            findViewById<MarqueeTextView>(R.id.tvXF).text = chapterBean.statusDes
            findViewById<LinearLayout>(R.id.ll_xufei)?.visibility = View.VISIBLE
            // Status "4" hides the iv_more arrow, which matches its empty click branch.
            if ("4".equals(status)) {
                findViewById<ImageView>(R.id.iv_more).visibility = View.GONE
            }
        } else {
            findViewById<LinearLayout>(R.id.ll_xufei)?.visibility = View.GONE
        }
        // An empty list hides the refresh layout and shows ll_course_fail, even when it is the
        // answer to a later page.
        if (!chapterBean.list.isEmpty()) {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).visibility = View.VISIBLE
            findViewById<NestedScrollView>(R.id.ll_course_fail).visibility = View.GONE
            // The server's pageNum becomes the current page. With pageNum 2 and totalPage 3,
            // load-more stays on. With pageNum 3 and totalPage 3, it is turned off and the no-more
            // footer is added once.
            page = chapterBean.page.pageNum
            pageCount = chapterBean.page.totalPage
            if (pageCount > page) {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
            } else {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
                if (adapter != null && adapter!!.footerLayoutCount == 0) {
                    adapter?.let {
                        adapter?.addFooterView(footerView)
                    }
                }
            }
            // Page 1 (or lower) ends the refresh and replaces both the adapter data and data.
            // Later pages end load-more as a success and append to both.
            if (page <= 1) {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                adapter?.setNewData(chapterBean.list)
                data?.clear()
                data?.addAll(chapterBean.list)
            } else {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(true)
                adapter?.addData(chapterBean.list)
                data?.addAll(chapterBean.list)
            }
        } else {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).visibility = View.GONE
            findViewById<NestedScrollView>(R.id.ll_course_fail).visibility = View.VISIBLE
        }
    }

    /**
     * Besides showing the message, this closes any progress dialog and ends a pending load-more as
     * failed, so the footer spinner does not stay open.
     */
    override fun showMsg(message: String?) {
        super.showMsg(message)
        dismissProgressDialog()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore(false)
    }

    /**
     * Closes the progress dialog opened for the reward request and shows the share dialog for the
     * returned image.
     */
    override fun getImageUrl(url: String?) {
        dismissProgressDialog()
        shareQrcode(url)
    }

    /**
     * The dialog loads the image from imageUrl. Its right and left buttons pass the dialog's
     * bitmap to two different ShareUtil share methods. The share callbacks are empty, so success,
     * failure and cancel cause no change on this screen.
     */
    private fun shareQrcode(imageUrl: String?) {
        val inviteDialogFragment =
                RewardDialogFragment.newInstance(imageUrl, object : RewardDialogFragment.OnSelectDialogClickListener {
                    override fun OnRightClicked(fragment: BaseDialogFullFragment?, imageResourse: Bitmap?) {
                        ShareUtil.shareBitmapToWechatMoments(this@AICourseChapterListActivity, imageResourse, object : OnShareListener {
                            override fun onShareSuccess(channel: String?) {
                            }

                            override fun onShareFail(channel: String?, errMsg: String?) {
                            }

                            override fun onShareCancel(channel: String?) {
                            }
                        })
                    }

                    override fun OnLeftClicked(fragment: BaseDialogFullFragment?, imageResourse: Bitmap?) {
                        ShareUtil.shareBitmapToWechat(this@AICourseChapterListActivity, imageResourse, object : OnShareListener {
                            override fun onShareSuccess(channel: String?) {
                            }

                            override fun onShareFail(channel: String?, errMsg: String?) {
                            }

                            override fun onShareCancel(channel: String?) {
                            }
                        })
                    }
                })
        // Shown through the dialog's own show method with this activity and a fixed tag.
        inviteDialogFragment?.show(this, "InviteDialogFragment")
    }

}
