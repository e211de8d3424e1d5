/*
 * Fetches notice rules for one scene id over Retrofit and RxJava, passes the first position's
 * static list to the banner observer, and queues that position's alert list. Alerts are then taken
 * one at a time from the head of the queue. Each alert's type picks a display rule, and the rule
 * is checked against stored values keyed by the alert's id. An alert that must not show moves on
 * to the next one, while a shown dialog moves on through its click and image-error callbacks. Call
 * setContext and setSceneId before run, give a FragmentActivity as the context, and call release
 * last.
 */
package com.zalletra.talkpicture.noticeDialog;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.zalletra.library.network.exception.ExceptionHandle;
import com.zalletra.library.network.retrofit.ObserverCallBack;
import com.zalletra.library.utils.LogUtil;
import com.zalletra.library.utils.SpStoreUtils;
import com.zalletra.library.utils.TimeUtils;
import com.zalletra.noticeDialog.BannerServiceObserver;
import com.zalletra.talkpicture.base.BaseDialogFragment;
import com.zalletra.talkpicture.net.RetrofitClient;
import com.zalletra.talkpicture.ui.activity.JSWebViewActivity;
import com.zalletra.talkpicture.util.ServiceUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @description 管理弹窗显示隐藏的各种场景，接入一个新页面的操作= setContext->setSceneId->run。
 */

public class NoticeDialogManager {
    //仅一次，每天一次，每次都弹，每隔N天
    private static final String ONLY_ONCE = "1",ONCE_DAY = "2",EVERY_TIME = "3",MORE_TIME = "4";
    //仅弹一次：
    private static final String ONLYONCE_TEST = "【仅弹一次】：";
    //每天一次：
    private static final String ONCEDAY_TEST = "【每天一次】：";
    //每次都弹：
    private static final String EVRYTIME_TEST = "【每次都弹】：";
    //每隔N天：
    private static final String MORETIME_TEST = "【每隔N天弹一次】：";
    //被阻断
    private static final String CUTOFF_TEST = "被阻断";
    //已经弹过
    private static final String HAVEDSHOW_TEST = "已经弹过";
    /**
     * Pending alerts. handleDataBean takes from index 0 until the list is empty, and setNoticeData
     * replaces the whole list with the server's list.
     */
    List<NoticeDataBean> listNotice = new ArrayList<>();
    private static final String ddType = "2";
    /**
     * Sent as the second argument of getNoticeRule with every request.
     */
    private static final String device = "5";
    private NoticeDialogInterface noticeDialogInterface;
    private boolean isShowNotice;
    private Context context;
    private BannerServiceObserver bannerServiceObserver;
    /**
     * Fields of the alert being handled now. handleDataBean overwrites them for each dequeued
     * entry, and the dialog callbacks read them.
     */
    private String id,noticeType,noticeId,imgUrl,url,posterId,daysApart,openDate;
    /**
     * True when the alert's blockType is "1". A click then stores noticeId+"cutOff", and later
     * passes skip that alert.
     */
    private boolean haveCutOff;
    private static final String CUT_OFF = "cutOff";
    /**
     * Holds the request subscription. release disposes it and sets it to null, so release must
     * come after the manager's last run.
     */
    private CompositeDisposable compositeDisposable;

    public static NoticeDialogManager init(){
        return new NoticeDialogManager();
    }

    public NoticeDialogManager() {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
    }

    /**
     * Disposing stops any pending request from calling back, and clearing the context drops the
     * reference to the page.
     */
    public void release() {
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
            compositeDisposable = null;
        }
        if (context != null) {
            context = null;
        }
    }

    public NoticeDialogManager setContext(Context context){
        this.context = context;
        return this ;
    }
    public NoticeDialogManager setSceneId(String id){
        this.id = id ;
        return this ;
    }

    public NoticeDialogManager setBannerServiceObserver(BannerServiceObserver bannerServiceObserver){
        this.bannerServiceObserver = bannerServiceObserver;
        return this ;
    }

    public void setNoticeDialogInterface(NoticeDialogInterface noticeDialogInterface) {
        this.noticeDialogInterface = noticeDialogInterface;
    }

    /**
     * Needs context and id set first, because the request, the stored values and the dialog all
     * use them.
     */
    public void run(){
        getNoticeData();
    }

    public Observable<NoticeRuleBean> getServiceObservable() {
        return RetrofitClient.createInstance(context, ServiceUtils.wapBaseUrl).getApiService().getNoticeRule(id,device);
    }

    private void getNoticeData() {
        // The request runs on the io scheduler and the callbacks run on the main thread, so they
        // can show dialogs.
        getServiceObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ObserverCallBack<NoticeRuleBean>() {
            @Override
            public void onSuccess(NoticeRuleBean bean) {
                if(bean == null){
                    if(bannerServiceObserver != null){
                        bannerServiceObserver.onBannerRequestFailed();
                    }
                    return;
                }
                // Only return code "0" with data goes on. Any other code reaches neither the
                // banner observer nor the dialog queue.
                if("0".equals(bean.getReturnCode()) && bean.getData() != null){
                    //通知弹窗
                    setNoticeData(bean.getData());
                    if(bannerServiceObserver != null){
                        // Banners come only from the first position's static list, and a missing
                        // or empty position list is reported as a failure.
                        List<NoticeRuleBean.DataBean.PositionListBean> positionList = bean.getData().getPositionList();
                        if(positionList != null && positionList.size() > 0){
                            bannerServiceObserver.onBannersLoaded(positionList.get(0).getDds().getStaticdds());
                        }else{
                            bannerServiceObserver.onBannerRequestFailed();
                        }
                    }
                }
            }

            @Override
            public void onFailure(ExceptionHandle.ResponeThrowable responeThrowable) {

                LogUtil.e("noticeD",responeThrowable.code+"/"+responeThrowable.message+"/"+responeThrowable);
                if(bannerServiceObserver != null){
                    bannerServiceObserver.onBannerRequestFailed();
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onStart(Disposable d) {
                compositeDisposable.add(d);
            }
        });
    }
    // 通过scenes模板id请求服务器返回的数据，可选的动态弹窗的数据
    public void setNoticeData(NoticeRuleBean.DataBean dataBean){
        LogUtil.e("botice_data",dataBean+"//"+dataBean.getPositionList()+"//"+(dataBean.getPositionList() == null ? 0 : dataBean.getPositionList().size())+"//");
        if(dataBean != null){
            if(dataBean.getPositionList()!= null && dataBean.getPositionList().size()>0){
                // Only the first position's alert list is used, and an empty list leaves the queue
                // as it was.
                List<NoticeDataBean> bean = dataBean.getPositionList().get(0).getDds().getAlertdds();
                if(bean != null && bean.size()>0){
                    listNotice = bean;
                    handleDataBean();
                }
            }
        }
    }
    // 弹窗请求结束处理后续操作
    public void handleDataBean(){
        LogUtil.e("botice_data_h",listNotice.size()+"//");
        // An empty queue ends the chain of dialogs.
        if(listNotice == null || listNotice.size()<= 0) return;
        NoticeDataBean bean = listNotice.get(0);
        noticeType = bean.getAlertType();
        haveCutOff = "1".equals(bean.getBlockType())?true:false;
        noticeId = bean.getDdId();
        imgUrl = bean.getDdImgUrl();
        url = bean.getUrl();
        posterId = bean.getPosterId();
        daysApart = bean.getDaysApart();
        openDate = bean.getOpenDate();
        // The head is removed before its rule runs, so every skip or callback that calls
        // handleDataBean again gets the next entry.
        listNotice.remove(0);
        handleDialogRule();
    }
    private void handleDialogRule() {
        LogUtil.e("botice_data","handleDialogRule  noticeType = "+noticeType);
        // A type outside the four constants does nothing, which also stops the chain.
        switch (noticeType) {
            case ONLY_ONCE:
                handleOnlyOnce();
                break;
            case ONCE_DAY:
                handleOnceADay();
                break;
            case EVERY_TIME:
                handleEveryTime();
                break;
            case MORE_TIME://每隔N天弹一次
                handlefewTime();
                break;
        }
    }

    private void handleOnceADay() {
        if(haveCutOff){
            String cut = SpStoreUtils.getString(context,noticeId+CUT_OFF);
            if(cut != null && !"".equals(cut)){
                showToast(ONCEDAY_TEST+CUTOFF_TEST);
                handleDataBean();
            }else {
                todayIsShowOnceADay();
            }
        }else {
            todayIsShowOnceADay();
        }
    }
    private void todayIsShowOnceADay() {
        // The last show time is stored under noticeId+"onceDayTime", and -1 means the image-error
        // handler reset it. compareDay <= 0 means the stored day is today, so the alert is
        // skipped.
        long time = SpStoreUtils.getLongValue(context,noticeId+"onceDayTime");
        if(time !=-1 && compareDay(time) <= 0){
            showToast(ONCEDAY_TEST+HAVEDSHOW_TEST);
            handleDataBean();
        }else{
            // The time is written before the dialog shows, so the alert counts as shown unless
            // loadError later resets it.
            SpStoreUtils.setLongValue(context,noticeId+"onceDayTime",System.currentTimeMillis());
            showNoticeDialog();
        }
    }

    private void handlefewTime() {
        if(haveCutOff){
            String cut = SpStoreUtils.getString(context,noticeId+CUT_OFF);
            if(cut != null && !"".equals(cut)){
                showToast(MORETIME_TEST+CUTOFF_TEST);
                handleDataBean();
            }else {
                showfewDay();
            }
        }else {
            showfewDay();
        }
    }
    private void showfewDay() {
        // The period is daysApart+1 days, and 1 when daysApart is empty or "0". For example, "2"
        // gives 3, so the alert shows when 3, 6, 9… days have passed.
        int day = 1;
        if(!TextUtils.isEmpty(daysApart)&&!daysApart.equals("0")) {
            day = Integer.parseInt(daysApart) +1;
        }
        long time = SpStoreUtils.getLongValue(context,noticeId+"fewDayTime");
        if(time != -1 && time != 0){
            // With a period of 3 and a last show 3 days ago, 3 % 3 == 0 and the alert shows. At 4
            // days, 4 % 3 == 1 and it is skipped.
            if(compareDayCount(time) > 0  && compareDayCount(time) % day == 0 ){
                SpStoreUtils.setLongValue(context,noticeId+"fewDayTime",System.currentTimeMillis());
                showNoticeDialog();
            }else {
                showToast(MORETIME_TEST+HAVEDSHOW_TEST);
                handleDataBean();
            }
        }else {
            // With no record, or a record of 0 or -1, openDate is used instead. It must not be
            // after today, and the day gap from openDate must fit the period. If openDate fails to
            // parse as yyyy-MM-dd, the gap is 0, which any period divides.
            if(compareDay(openDate) >= 0  && compareDayCount(openDate) % day == 0){
                SpStoreUtils.setLongValue(context,noticeId+"fewDayTime",System.currentTimeMillis());
                showNoticeDialog();
            }else {
                handleDataBean();
            }
        }
    }
    /**
     * Only a stored cut-off mark can stop this alert.
     */
    private void handleEveryTime() {
        if(haveCutOff){
            String cut = SpStoreUtils.getString(context,noticeId+CUT_OFF);
            if(cut != null && !"".equals(cut)){
                showToast(EVRYTIME_TEST+CUTOFF_TEST);
                handleDataBean();
            }else {
                showNoticeDialog();
            }
        }else {
            showNoticeDialog();
        }
    }

    private void handleOnlyOnce() {
        // The marker is stored under noticeId itself. An absent or empty value means the alert has
        // not shown yet, and loadError sets it back to "".
        String show = SpStoreUtils.getString(context,noticeId);
        boolean isFirst = show != null && !"".equals(show) ? false:true;
        if(isFirst){
            SpStoreUtils.setString(context,noticeId, "onlyOnce");
            showNoticeDialog();
        }else {
            showToast(ONLYONCE_TEST+HAVEDSHOW_TEST);
            handleDataBean();
        }
    }

    private void handleDialogClick() {
        // Opens the alert's url and posterId in JSWebViewActivity. For alerts with cut-off, it
        // then records the cut-off mark by type. ONLY_ONCE records nothing here, because its own
        // marker already blocks it.
        context.startActivity(new Intent(context, JSWebViewActivity.class)
                .putExtra("url", url)
                .putExtra("posterId", posterId));
        if (!haveCutOff) return;
        switch(noticeType){
            case ONLY_ONCE:
                handleOnlyOnceClick();
                break;
            case ONCE_DAY:
                handleOnceADayClick();
                break;
            case EVERY_TIME:
                handleEveryTimeClick();
                break;
            case MORE_TIME:
                handlefewTimeClick();
                break;
        }
    }

    private void handleOnlyOnceClick() {

    }

    private void handlefewTimeClick() {
        SpStoreUtils.setString(context,noticeId+CUT_OFF,"cutOff");
    }

    private void handleOnceADayClick() {
        SpStoreUtils.setString(context,noticeId+CUT_OFF,"cutOff");
    }

    private void handleEveryTimeClick() {
        SpStoreUtils.setString(context,noticeId+CUT_OFF,"cutOff");
    }


    /**
     * Undoes the shown record so that an alert whose image failed can appear again. EVERY_TIME
     * keeps no record.
     */
    private void handleDialogImgloadError() {
        switch(noticeType){
            case ONLY_ONCE:
                SpStoreUtils.setString(context,noticeId,"");
                break;
            case ONCE_DAY:
                SpStoreUtils.setLongValue(context,noticeId+"onceDayTime",-1);
                break;
            case EVERY_TIME:
                break;
            case MORE_TIME:
                SpStoreUtils.setLongValue(context,noticeId+"fewDayTime",-1);
                break;
        }
    }

    // 弹窗显示
    private void showNoticeDialog(){
        // With no context, nothing shows and the queue does not move.
        if(context == null) return;
        try {
            NoticeCollectUtils.collectNoticeData(NoticeDialogManager.class.getName(),posterId);
            NoticeDialogFragment
                    .newInstance("",imgUrl, new BaseDialogFragment.OnSelectDialogClickListener() {
                        @Override
                        public void OnLeftClicked(BaseDialogFragment baseDialogFragment) {
                            LogUtil.e("noticeM",url+"");
                            if(TextUtils.isEmpty(url)){
                                return;
                            }
                            handleDialogClick();
                            handleDataBean();
                            if(noticeDialogInterface != null) {
                                noticeDialogInterface.handleClickDialog();
                            }
                            if(baseDialogFragment != null){
                                baseDialogFragment.dismissAllowingStateLoss();
                            }
                        }
                        @Override
                        public void OnRightClicked(BaseDialogFragment baseDialogFragment) {
                            // Only moves on to the next queued alert.
                            handleDataBean();
                        }
                    }).setImgLoadInterface(new NoticeDialogFragment.ImgLoadInterface() {
                @Override
                public void loadError() {
                    // Resets the shown record first, then tries the next alert.
                    handleDialogImgloadError();
                    handleDataBean();
                }
            }).setCanCancel(true)
                    .show((FragmentActivity) context, "NoticeDialogManager");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the sign from String.compareTo on today's formatted date against the stored one.
     * Positive means today sorts after it, and 0 means the same day.
     */
    private int compareDay(long time){
        String x = TimeUtils.nosLongToData(time);
        String y = TimeUtils.nosLongToData(System.currentTimeMillis());
        return y.compareTo(x); //正 很多天， 0 同一天， 负 小于当前天数
    }
    /**
     * x must be in the same string format that TimeUtils.nosLongToData returns.
     */
    public static int compareDay(String x){
        String y = TimeUtils.nosLongToData(System.currentTimeMillis());
        return y.compareTo(x); //正 很多天， 0 同一天， 负 小于当前天数
    }
    /**
     * Both times are reduced to yyyy-MM-dd before the gap is taken, so it counts calendar days,
     * not 24-hour spans. A parse failure returns 0.
     */
    public static int compareDayCount(long time){
        String x = TimeUtils.nosLongToData(time);
        String y = TimeUtils.nosLongToData(System.currentTimeMillis());
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
        int diff = 0;
        try {
            Date date = myFormatter.parse(TimeUtils.nosLongToData(time));
            Date mydate = myFormatter.parse(y);
             diff = TimeUtils.getGapCount(date, mydate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return diff;
    }
    /**
     * Same as the long version, but time must already be a yyyy-MM-dd string.
     */
    public static int compareDayCount(String time){
        String y = TimeUtils.nosLongToData(System.currentTimeMillis());
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
        int diff = 0;
        try {
            Date date = myFormatter.parse(time);
            Date mydate = myFormatter.parse(y);
            diff = TimeUtils.getGapCount(date, mydate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return diff;
    }

    private void showToast(String msg){
    }

    /**
     * Called after a left click on a dialog whose url is not empty.
     */
    public interface NoticeDialogInterface{
        void handleClickDialog();
    }
}
