/*
 * Base fragment built on BaseFragmentMvp that adds ButterKnife binding, toast routing and EventBus
 * registration for subclasses annotated with BindEventBus. onViewCreated calls the abstract
 * initData after any registration, so an annotated subclass loads its data with its subscription
 * already active. An optional failure/empty panel, enabled by setHaveFailEmptyImg, uses a fixed
 * placeholder image, and its save button calls refreshDataAgain through BaseFragment$1. onClick
 * passes every click through the aspect's around advice, with a closure whose body is empty.
 */
package com.zalletra.talkpicture.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalletra.buriedpoint.aspect.AspectJController;
import com.zalletra.library.base.BaseFragmentMvp;
import com.zalletra.library.base.BaseView;
import com.zalletra.library.base.RxPresenter;
import com.zalletra.library.modle.EventMessage;
import com.zalletra.talkpicture.R;
import com.zalletra.talkpicture.impl.BindEventBus;
import com.zalletra.talkpicture.util.DialogUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment<P extends RxPresenter> extends BaseFragmentMvp<P> implements BaseView {

    /**
     * Static join-point description of onClick, filled in once by ajc$preClinit.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private View failEmptyView;
    private boolean haveFailEmptyImg = false;
    private TextView tvEmpty;
    private TextView tv_save;
    private ImageView imgFailEmpty;
    protected Unbinder unbinder;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("BaseFragment.java", BaseFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.zalletra.talkpicture.base.BaseFragment", "android.view.View", "v", "", "void"), 193);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only subclasses annotated with BindEventBus register, in onCreate and again when the view is recreated.
        if(getClass().isAnnotationPresent(BindEventBus.class)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The isRegistered check is needed because onCreate has already registered this instance,
        // and EventBus rejects a second registration. After onDestroyView unregisters, a recreated
        // view registers again here.
        if(getClass().isAnnotationPresent(BindEventBus.class) && !EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // Runs after the view exists and the event subscription is set up.
        initData();
    }

    @Override
    protected void initButterKnife(View rootView) {
        super.initButterKnife(rootView);
        // The Unbinder is kept so that onDestroyView can release the view bindings, which outlive
        // the view otherwise.
        unbinder = ButterKnife.bind(this, rootView);
    }

    @Override
    protected void addToastView(String message, int position) {
        super.addToastView(message, position);
        DialogUtil.showToast(getActivity(), message, Toast.LENGTH_SHORT);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != unbinder) {
            unbinder.unbind();
        }
        // Unregistering in onDestroyView rather than onDestroy pairs with the re-registration in
        // onViewCreated.
        if(getClass().isAnnotationPresent(BindEventBus.class)){
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Empty subscribers for subclasses to override. The sticky one also receives the last sticky
     * event when the fragment registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventMessage event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveStickyEvent(EventMessage event) {

    }

    //可以重写该方法实现刷新数据操作  与showfailemptyview方法配合使用
    protected void refreshDataAgain() {

    }

    /**
     * The given view must contain fail_empty_rl, tv_empty, tv_save and iv_empty. The retry
     * listener is attached to tv_save, not to the image. With false, nothing is looked up.
     */
    protected void setHaveFailEmptyImg(View baseView, boolean haveFailEmptyImg) {
        this.haveFailEmptyImg = haveFailEmptyImg;
        if (this.haveFailEmptyImg) {
            failEmptyView = baseView.findViewById(R.id.fail_empty_rl);
            tvEmpty = (TextView) baseView.findViewById(R.id.tv_empty);
            tv_save = (TextView) baseView.findViewById(R.id.tv_save);
            tvEmpty.setVisibility(View.GONE);
            imgFailEmpty = (ImageView) baseView.findViewById(R.id.iv_empty);
            tv_save.setOnClickListener(new BaseFragment$1(this));
        }
    }

    /**
     * Shows the panel with the fixed placeholder image and keeps the empty-state text hidden.
     */
    protected void showFailEmptyView() {
        if (!haveFailEmptyImg) {
            return;
        }
        if (failEmptyView != null) {
            failEmptyView.setVisibility(View.VISIBLE);
            imgFailEmpty.setImageResource(R.mipmap.ic_course_zhanwei);
            failEmptyView.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);
        }
    }


    /**
     * Same as the failure variant, except the empty-state text is shown too.
     */
    protected void showEmptyView() {
        if (!haveFailEmptyImg) {
            return;
        }
        if (failEmptyView != null && imgFailEmpty != null) {
            imgFailEmpty.setImageResource(R.mipmap.ic_course_zhanwei);
            failEmptyView.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Acts only when the panel is visible, so calling it again has no effect.
     */
    protected void dismissEmptyView() {
        if (!haveFailEmptyImg) {
            return;
        }
        if (failEmptyView != null && failEmptyView.getVisibility() == View.VISIBLE) {
            failEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Error, failure and plain messages all end up as short toasts through showToastS.
     */
    @Override
    public void showErrorMsg(String msg) {
        showToastS(msg);
    }

    @Override
    public void showFail(String msg) {
        showToastS(msg);
    }

    @Override
    public void showMsg(String msg) {
        showToastS(msg);
    }

    /**
     * Builds a join point for this click and passes the aspect a closure that runs
     * onClick_aroundBody0. Any Throwable from the advice is rethrown unchecked through
     * sneakyThrow.
     */
    @Override
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
            AspectJController aspectOf = AspectJController.aspectOf();
            Object[] objArr = new Object[]{this, view, joinPoint};
            aspectOf.onClickMethodAround(new BaseFragment$AjcClosure1(objArr).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Body run by BaseFragment$AjcClosure1. It does nothing.
     */
    static final void onClick_aroundBody0(BaseFragment fragment, View view, JoinPoint joinPoint) {
    }

    /**
     * Called from onViewCreated after the view has been created.
     */
    protected abstract void initData();

    /**
     * 同 AndroidX 的 requireView：视图尚未创建时抛出异常
     */
    public final View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView() or this was called before onCreateView().");
        }
        return view;
    }

    // rethrows the checked Throwable from the aspect without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
