/*
 * Runs the home screen: a banner carousel, a collapsing header whose two titles cross-fade as the
 * app bar scrolls, and two course tabs, each backed by a CourseFragment in a view pager. Banners
 * are shown first from a per-member file cache and then from the presenter, which saves each fresh
 * list back to that cache. The presenter reports results through the HomeFragmentView callbacks,
 * such as setBannerData, getVersionData, showUpdateDialog, showDownloadApkProgress and
 * initTabSeletTab. The update dialogs store their progress views in fields so that later progress
 * callbacks can reach them. The mode string "1" or "2" picks the dismissible or the forced dialog.
 * Event bus codes 1000 and 1001 reload the data.
 */
package com.zalletra.talkpicture.ui.fragment

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v7.widget.Toolbar
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zalletra.activitymessenger.startActivity
import com.zalletra.basedialog.CommonDialog
import com.zalletra.library.modle.EventMessage
import com.zalletra.library.utils.FileStoreObjectUtils
import com.zalletra.library.utils.LogUtil
import com.zalletra.library.utils.NetUtils
import com.zalletra.library.utils.SpStoreUtils
import com.zalletra.library.widget.NoTouchViewPager
import com.zalletra.talkpicture.AppAppaction
import com.zalletra.talkpicture.R
import com.zalletra.talkpicture.bannerLayout.BannerLayout
import com.zalletra.talkpicture.bannerLayout.WebBannerAdapter
import com.zalletra.talkpicture.base.BaseFragment
import com.zalletra.talkpicture.constant.Constant
import com.zalletra.talkpicture.impl.BindEventBus
import com.zalletra.talkpicture.noticeDialog.BannerDataBean
import com.zalletra.talkpicture.noticeDialog.NoticeCollectUtils
import com.zalletra.talkpicture.noticeDialog.OpenAppDataBean
import com.zalletra.talkpicture.ui.activity.AdvertisingActivity
import com.zalletra.talkpicture.ui.activity.SplashAdActivity
import com.zalletra.talkpicture.ui.adapter.SelcectPagerAdapter
import com.zalletra.talkpicture.ui.bean.BannerBean
import com.zalletra.talkpicture.ui.bean.UpdateVersionBean
import com.zalletra.talkpicture.ui.presenter.HomeFragmentPresenter
import com.zalletra.talkpicture.ui.view.HomeFragmentView
import com.zalletra.talkpicture.util.FileDownLoadUtils
import com.zalletra.talkpicture.util.UserUtils

import java.io.File

import io.reactivex.functions.Consumer

@BindEventBus
class HomeFragment : BaseFragment<HomeFragmentPresenter>(), View.OnClickListener, HomeFragmentView {

    /**
     * Scroll distance in pixels at which the collapsed title reaches full opacity. initHeadView
     * compares the app bar offset against it.
     */
    private var scaleTileValue: Float = 0.toFloat()
    /**
     * Backing list for the carousel. initBanner fills it, and the collect listener and the
     * item-click indexes both read from it, so they see the same order, including the duplicated
     * copy made for two-item lists.
     */
    private val listBanner = ArrayList<BannerDataBean>()
    /**
     * Tab titles and tab fragments are built together by initCoursePager, so index i of each list
     * describes the same page.
     */
    private var tabList: MutableList<String> = ArrayList()
    private var fragments: MutableList<Fragment> = ArrayList()
    /**
     * Set as a side effect in initCoursePager. refreshData reads the current page through it.
     */
    private var pagerAdapter: SelcectPagerAdapter? = null

    /**
     * Views of the optional update dialog. They are captured when that dialog binds and stay null
     * until then, so the ?. calls in the progress callbacks skip them.
     */
    var tvProgress: TextView? = null
    var bar: ProgressBar? = null
    /**
     * Progress views of the forced update dialog, captured the same way as the optional dialog's
     * views.
     */
    var forcebar: ProgressBar? = null
    var tvforceProgress: TextView? = null
    var ll: LinearLayout? = null

    private var commonDialog: CommonDialog? = null
    private var forceDialog: CommonDialog? = null

    /**
     * Created in bindViews. The update dialogs use it to ask for storage permissions before
     * downloading.
     */
    var rxPermissions: RxPermissions? = null

    /**
     * Holds the last mode passed to showUpdateDialog. It is handed to downloadUpdateApk so the
     * presenter can report progress with the matching mode. It stays "0" until an update dialog is
     * requested.
     */
    var isForce = "0"

    companion object {
        @JvmStatic
        fun newInstance(): HomeFragment =
                HomeFragment().apply {
                    // Attaches an empty Bundle so that arguments is never null for this fragment.
                    arguments = Bundle()
                }
    }

    override fun onClick(v: View) {
        when (v.id) {

        }
    }

    /**
     * Uses attachToRoot false because the fragment framework attaches the returned view itself.
     */
    override fun onCreateCustomerView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_home, container, false)
        return view
    }

    override fun createPresenter(): HomeFragmentPresenter =
            HomeFragmentPresenter(context)

    /**
     * Every step here uses requireView, so it must run after the view exists. rxPermissions is
     * created before any update dialog can be clicked.
     */
    override fun bindViews(view: View?) {
        mPresenter?.initNoticeManager()
        // Both titles get the same text. initHeadView fades tvTitle out and home_top_title in as
        // the header collapses.
        requireView().findViewById<TextView>(R.id.tvTitle).setText("示例学堂")
        requireView().findViewById<TextView>(R.id.home_top_title).setText("示例学堂")
        rxPermissions = RxPermissions(this)
        initHeadView()
        initCoursePager()
    }

    override fun initViews() {
        super.initViews()
        // Asks for the version and ad data. The answers arrive later through getVersionData and
        // showUpdateDialog.
        mPresenter?.getAppVersionAndAD()
    }

    override fun initListeners() {
        // Only pull-to-refresh is enabled here; load-more is switched off.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout_new)?.apply {
            setEnableLoadMore(false)
            setEnableRefresh(true)
            setOnRefreshListener {
                // When offline, a toast is shown and finishRefresh(false) ends the spinner as
                // failed, without any request being made.
                if (!NetUtils.isNetworkConnected(context)) {
                    showToastS("请连接网络")
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout_new).finishRefresh(false)
                    return@setOnRefreshListener
                }
                // Shows the cached banners at once, asks the server for fresh ones, and reloads
                // the currently selected course tab.
                loadCacheData()
                mPresenter?.getBannerDataService(true)
                refreshData()
            }
        }

        requireView().findViewById<TabLayout>(R.id.tabs).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(p0: TabLayout.Tab?) {
                // The selected tab gets a custom TextView inflated from its own layout, carrying
                // the same text. onTabUnselected clears it so the tab falls back to its default
                // view.
                val view = LayoutInflater.from(context).inflate(R.layout.tv_home_tablyout_sel_tv, null) as TextView
                view.text = p0?.text
                p0?.customView = view
            }

            override fun onTabReselected(p0: TabLayout.Tab?) {
            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {
                p0?.customView = null
            }
        })

        requireView().findViewById<BannerLayout>(R.id.recycler).apply {
            // Logs the shown index and reports the poster id at that position. The index is
            // bounds-checked against listBanner because the carousel counts items in the possibly
            // doubled list.
            setOnCollectDataListener {
                LogUtil.e("home_banner", "index = $it")
                if (listBanner.size >= 0 && listBanner.size > it) {
                    NoticeCollectUtils.collectBannerData(this@HomeFragment::class.java.name, listBanner[it].posterId)
                }
            }
        }

    }

    /**
     * Stops banner autoplay while the fragment is hidden and restarts it when the fragment is
     * shown again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        val bannerView = requireView().findViewById<BannerLayout>(R.id.recycler)
        bannerView.setPlaying(!hidden)
    }


    /**
     * Finds the fragment for the selected tab through the adapter and asks it to reload. This
     * relies on the adapter's page order matching the tab order.
     */
    fun refreshData() {
        val fragment = pagerAdapter?.getItem(requireView().findViewById<TabLayout>(R.id.tabs).selectedTabPosition) as CourseFragment
        fragment?.notifyData()
    }

    /**
     * verticalOffset is 0 when the app bar is fully expanded and grows negative as it collapses,
     * so abs is the scrolled distance. For example, with scaleTileValue 200 and an offset of -50,
     * abs is 50 and the ratio is 0.25, giving tvTitle an alpha of 0.75 and the collapsed bar and
     * its title an alpha of 0.25. At abs 200 or more the ratio is 1. At abs 0 the bar is set to
     * GONE.
     */
    override fun initHeadView() {
        requireView().findViewById<AppBarLayout>(R.id.appbarlayout)?.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            var mTitleContainer = 0F
            val abs = verticalOffset * -1

            if (abs <= 0) {
                mTitleContainer = 0f
                requireView().findViewById<RelativeLayout>(R.id.rel_title_all).visibility = View.GONE
            } else if (abs >= scaleTileValue) {
                mTitleContainer = 1f
                requireView().findViewById<RelativeLayout>(R.id.rel_title_all).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.home_top_title).visibility = View.VISIBLE
            } else if ((abs > 0) && (abs < scaleTileValue)) {
                mTitleContainer = abs.toFloat() / scaleTileValue
                requireView().findViewById<RelativeLayout>(R.id.rel_title_all).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.home_top_title).visibility = View.VISIBLE
            }

            requireView().findViewById<TextView>(R.id.tvTitle).alpha = 1 - mTitleContainer
            requireView().findViewById<TextView>(R.id.home_top_title).alpha = mTitleContainer
            requireView().findViewById<RelativeLayout>(R.id.rel_title_all).alpha = mTitleContainer
        })

        // Forwards every touch on the toolbar to the collapsed title bar and returns that bar's
        // result as the toolbar's handled flag.
        requireView().findViewById<Toolbar>(R.id.toolbar).setOnTouchListener { v, event ->
            requireView().findViewById<RelativeLayout>(R.id.rel_title_all).dispatchTouchEvent(event)
        }
    }

    /**
     * Reads the selected tab before rebuilding, because setupWithViewPager recreates the tabs; the
     * selection is restored afterwards unless it was -1. Page 0 is the formal course and page 1
     * the experience course, and initTabSeletTab depends on this order.
     */
    override fun initCoursePager() {
        tabList.clear()
        fragments.clear()
        var selectedTabPosition = requireView().findViewById<TabLayout>(R.id.tabs).selectedTabPosition
        tabList.add("正式课")
        tabList.add("体验课")
        fragments.add(CourseFragment.newInstance(Constant.formalCourseKey))
        fragments.add(CourseFragment.newInstance(Constant.experienceCourseKey))
        requireView().findViewById<NoTouchViewPager>(R.id.viewpager).setAdapter(SelcectPagerAdapter(childFragmentManager, fragments, tabList).apply {
            pagerAdapter = this
        })
        requireView().findViewById<TabLayout>(R.id.tabs)?.setupWithViewPager(requireView().findViewById<NoTouchViewPager>(R.id.viewpager))
        pagerAdapter?.notifyDataSetChanged()

        if (selectedTabPosition != -1) {
            requireView().findViewById<TabLayout>(R.id.tabs)?.getTabAt(selectedTabPosition)?.select()
        }
    }


    /**
     * Shows cached banners, then fetches fresh ones. The saved course position is fetched only for
     * a logged-in user, and its answer arrives in initTabSeletTab.
     */
    override fun initData() {
        loadCacheData()
        mPresenter?.getBannerDataService(false)
        if (UserUtils.isLoggedIn()) {
            mPresenter?.getCoursePosition()
        }
    }

    /**
     * The cache key is memberId plus a fixed suffix, so each member has separate banners. It must
     * match the key used in setBannerData. An empty cache leaves the current carousel unchanged.
     */
    override fun loadCacheData() {
        val listBannerDataBean = FileStoreObjectUtils.loadListCacheList<BannerDataBean>(
                context, AppAppaction.memberId + "home_banner_data") as java.util.ArrayList<BannerDataBean>
        if (!listBannerDataBean.isEmpty()) {
            initBanner(listBannerDataBean)
        }
    }

    /**
     * Ends any pull refresh and the progress dialog, saves the list for the next cache load, and
     * then shows it.
     */
    override fun setBannerData(bannerList: ArrayList<BannerDataBean>) {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout_new)?.finishRefresh()
        dismissProgressDialog()
        FileStoreObjectUtils.saveListCacheList(activity, bannerList, AppAppaction.memberId + "home_banner_data")
        initBanner(bannerList)
    }

    /**
     * Opens AdvertisingActivity with the banner's image URL, link and type.
     */
    override fun showAdvertisingDialog(data: BannerBean.Banner) {
        AdvertisingActivity.startAdvertisingActivity(context,data.publicityUrl, data.publicityLink, data.publicityType)
    }

    /**
     * Saves the app id and the splash ad fields to preferences; the ad fields are empty strings
     * when bean1 is null. The image URL itself is then used as a preference key whose value should
     * be the local path of a downloaded copy. The download runs when no path is stored under that
     * key or when the stored file no longer exists.
     */
    override fun getVersionData(bean: UpdateVersionBean?, bean1: OpenAppDataBean?) {
        val appId = bean?.getData()?.appId
        SpStoreUtils.setString(context, "en_appid_key",appId)
        var publicityUrl = ""
        var publicityLink = ""
        var posterIdStr = ""
        if(null!=bean1){
            publicityUrl = bean1.ddImgUrl
            publicityLink = bean1.url
            posterIdStr = bean1.posterId
        }
        LogUtil.e("getVersionData","publicityUrl = "+publicityUrl+"  /  publicityLink = "+publicityLink+"  /  posterIdStr = "+posterIdStr)
        SpStoreUtils.setString(context, "splash_ad_link",publicityLink)
        SpStoreUtils.setString(context, "splash_ad_imgurl",publicityUrl)
        SpStoreUtils.setString(context, "splash_ad_posterid",posterIdStr)

        var spImgUrl = SpStoreUtils.getString(context, publicityUrl)
        if(spImgUrl.isEmpty()){
            downSpImg(publicityUrl!!)
        }else{
            var imgFile = File(spImgUrl)
            if(!imgFile.exists()){
                downSpImg(publicityUrl!!)
            }
        }
    }
    
    /**
     * Opens SplashAdActivity with the stored poster id, but only when the stored image URL maps to
     * a non-empty path whose file exists.
     */
    private fun showAdView() {
        var imgUrl = SpStoreUtils.getString(context, "splash_ad_imgurl")
        var posterId = SpStoreUtils.getString(context, "splash_ad_posterid")
        var spImgUrl = SpStoreUtils.getString(context, imgUrl)
        var file = File(spImgUrl)
        if(spImgUrl.length>0&&file.exists()){
            activity?.startActivity<SplashAdActivity>("posterId" to posterId)
        }
    }

    /**
     * On success, stores the returned content under the returned id in preferences. Failures and
     * progress are ignored, so a failed download is attempted again the next time getVersionData
     * finds no stored path.
     */
    private fun downSpImg(imgUrl: String) {
        FileDownLoadUtils.downloadImage(context,imgUrl,false,object : FileDownLoadUtils.OnLoadListener{
            override fun onLoadSuccess(id: String?, content: String?) {
                SpStoreUtils.setString(context, id, content )
            }
            override fun onLoadFail(id: String?) {
            }
            override fun onProgress(progress: Int, total: Int) {
            }
        })
    }

    /**
     * "1" shows the optional dialog and "2" the forced one. Any other value shows nothing, but it
     * is still stored in isForce.
     */
    override fun showUpdateDialog(isForce: String, adviceMsg: String, versionNumber: String) {
        this.isForce = isForce
        when (isForce) {
            "1" -> showCommenUpdateDialog(adviceMsg)
            "2" -> showForceDialog(adviceMsg)
        }
    }

    /**
     * For the optional dialog, ll is hidden and the bar and text are shown. The forced dialog only
     * reveals its bar and text.
     */
    override fun showUpdateProgressView(force: String) {
        when (force) {
            "1" -> {
                ll?.visibility = View.GONE
                bar?.visibility = View.VISIBLE
                tvProgress?.visibility = View.VISIBLE
            }
            "2" -> {
                forcebar?.visibility = View.VISIBLE
                tvforceProgress?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Percent is computed with integer division before the float conversion, so the text always
     * ends in ".0". For example, current 37 and total 200 give 3700 / 200 = 18, shown as "18.0%".
     * Reaching 100 dismisses the matching dialog.
     */
    override fun showDownloadApkProgress(force: String, current: Int, total: Int) {
        val pro = (current * 100 / total).toFloat()
        when (force) {
            "1" -> {
                tvProgress?.text = pro.toString() + "%"
                bar?.progress = pro.toInt()
                if (pro >= 100) {
                    commonDialog?.dismissAllowingStateLoss()
                }
            }
            "2" -> {
                tvforceProgress?.text = pro.toString() + "%"
                forcebar?.progress = pro.toInt()
                if (pro >= 100) {
                    forceDialog?.dismissAllowingStateLoss()
                }
            }
        }
    }

    /**
     * "1" selects the experience tab at index 1. Any other value selects the formal tab at index
     * 0, but only if it is not already selected, so no needless reselect happens.
     */
    override fun initTabSeletTab(coursePositionTab: String) {
        if ("1" == coursePositionTab) {
            requireView().findViewById<TabLayout>(R.id.tabs)?.getTabAt(1)?.select()
        } else {
            if (requireView().findViewById<TabLayout>(R.id.tabs).selectedTabPosition != 0) {
                requireView().findViewById<TabLayout>(R.id.tabs)?.getTabAt(0)?.select()
            }
        }
    }

    /**
     * The listener fills in the message and stores the progress views in fields for the later
     * progress callbacks. On API 23 and above, confirm first asks for storage permissions at
     * runtime and downloads only if they are granted. Below 23, it downloads directly. Tapping the
     * background view or cancel dismisses the dialog, and it is also dismissible.
     */
    private fun showCommenUpdateDialog(msg: String) {
        commonDialog = CommonDialog.newInstance()
        commonDialog?.setLayoutRes(R.layout.dialog_update)
                ?.setListener {
                    holder, dialog ->
                    holder.setText2(R.id.tvMsg, msg)
                    tvProgress = holder.findView<View>(R.id.tvProgress) as TextView?
                    bar = holder.findView<View>(R.id.bar) as ProgressBar?
                    ll = holder.findView<View>(R.id.ll) as LinearLayout?

                    holder.setOnClickListener2(R.id.tvSure, View.OnClickListener {
                        if (Build.VERSION.SDK_INT >= 23) {
                            rxPermissions?.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)?.subscribe(Consumer {
                                if (it) {
                                    mPresenter?.downloadUpdateApk(isForce)
                                } else {
                                    showToastS("需要开启读写权限")
                                }
                            })
                        } else {
                            mPresenter?.downloadUpdateApk(isForce)
                        }
                    })

                    holder.setOnClickListener2(R.id.view, View.OnClickListener {
                        dialog.dismissAllowingStateLoss()
                    })
                    holder.setOnClickListener2(R.id.tvCancel, View.OnClickListener {
                        dialog.dismissAllowingStateLoss()
                    })
                }
                ?.setDismissible(true)
                ?.setAnimStyle(R.style.dialog_zoom)
                ?.setGravity(Gravity.CENTER)
                ?.showIn(childFragmentManager)
    }

    /**
     * Unlike the optional dialog, this one is not dismissible and has no cancel or background
     * handler. Its only action is the same permission-gated download.
     */
    private fun showForceDialog(msg: String) {
        forceDialog = CommonDialog.newInstance()
        forceDialog?.setLayoutRes(R.layout.dialog_force_update)
                ?.setListener {
                    holder, dialog ->
                    holder.setText2(R.id.tvMsg, msg)
                    tvforceProgress = holder.findView<View>(R.id.tvforceProgress) as TextView?
                    forcebar = holder.findView<View>(R.id.forcebar) as ProgressBar?

                    holder.setOnClickListener2(R.id.tvUpdate, View.OnClickListener {
                        if (Build.VERSION.SDK_INT >= 23) {
                            rxPermissions?.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)?.subscribe(Consumer {
                                if (it) {
                                    mPresenter?.downloadUpdateApk(isForce)
                                } else {
                                    showToastS("需要开启读写权限")
                                }
                            })
                        } else {
                            mPresenter?.downloadUpdateApk(isForce)
                        }
                    })
                }
                ?.setDismissible(false)
                ?.setAnimStyle(R.style.dialog_zoom)
                ?.setGravity(Gravity.CENTER)
                ?.showIn(childFragmentManager)
    }

    /**
     * An empty list is ignored, so the current carousel stays as it is. A two-item list is added
     * twice, so [A, B] becomes [A, B, A, B]. Lists of any other size are copied unchanged.
     */
    private fun initBanner(listBanner: List<BannerDataBean>) {
        if (listBanner.isNotEmpty()) {
            this.listBanner.clear()
            this.listBanner.addAll(listBanner)
            if (listBanner.size == 2) {
                this.listBanner.addAll(listBanner)
            }
            initRecyView(this.listBanner)
        }
    }


    /**
     * A click index looks up models, which is this.listBanner, and passes that item's url and
     * posterId to the presenter. The item count given to the layout is the size of that same list.
     */
    private fun initRecyView(models: List<BannerDataBean>) {
        val bannerAdapter = WebBannerAdapter(context, models)
        bannerAdapter.setOnBannerItemClickListener {
            val bean = models[it]
            mPresenter?.handleBannerJump(bean.url, bean.posterId)
        }
        requireView().findViewById<BannerLayout>(R.id.recycler).setAdapter(bannerAdapter, listBanner.size)
    }

    /**
     * A null message or null code is ignored. Code 1001 reloads the data, and code 1000 also
     * reloads the selected course tab.
     */
    override fun onReceiveEvent(message: EventMessage<*>?) {
        super.onReceiveEvent(message)
        if (message?.code != null) {
            when (message?.code) {
                1001 -> {
                    initData()
                }
                1000 -> {
                    initData()
                    refreshData()
                }
            }
        }
    }

    /**
     * Also ends a running pull refresh so its spinner stops after a failed request.
     */
    override fun showErrorMsg(msg: String?) {
        super.showErrorMsg(msg)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout_new).finishRefresh()
    }

}
