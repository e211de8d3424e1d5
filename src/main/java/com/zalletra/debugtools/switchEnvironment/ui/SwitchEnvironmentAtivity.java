/*
 * Debug screen for choosing a backend environment (a type from envTypeNames plus a number from
 * envNumNames) and toggling debug switches, with each choice persisted through
 * SwitchEnvironmentHelper. onCreate binds views, loads saved switch states, attaches listeners and
 * then loads the environment lists and saved indices, in that order. Every button click goes
 * through AspectJController's around advice before reaching handleClick. The two wheel popups
 * reuse the popupWindow and wheelView fields and hand their buttons to the listener classes
 * SwitchEnvironmentAtivity$8 through $11, which read and write envTypeIndex and envNumIndex
 * directly. Environment changes are announced to the rest of the app as SeEventMessage posts on
 * the default EventBus.
 */
package com.zalletra.debugtools.switchEnvironment.ui;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.zalletra.buriedpoint.aspect.AspectJController;
import com.zalletra.debugtools.R;
import com.zalletra.debugtools.switchEnvironment.bean.SeEventMessage;
import com.zalletra.debugtools.switchEnvironment.utils.SwitchEnvironmentHelper;
import com.zalletra.debugtools.utils.CheckConfigUtil;
import com.zalletra.debugtools.utils.DebugTConfig;
import com.zalletra.debugtools.utils.DebugToolHelper;
import com.zalletra.debugtools.utils.LogUtil;
import com.zalletra.debugtools.utils.SpStoreUtils;
import com.zalletra.debugtools.widget.WheelView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;

public class SwitchEnvironmentAtivity extends AppCompatActivity implements View.OnClickListener {
	private static final String TAG = SwitchEnvironmentAtivity.class.getSimpleName();
	/**
	 * The same code is passed to checkOverlayPermission and matched in onActivityResult, so the
	 * two must stay equal.
	 */
	private static final int overlayRequestCode = 22;

	/**
	 * Describes onClick to the aspect; it is built once in initStaticPart and reused for every
	 * click.
	 */
	private static JoinPoint.StaticPart onClickStaticPart;

	static {
		initStaticPart();
	}

	// Join point describing onClick for the click-tracking aspect
	private static void initStaticPart() {
		Factory factory = new Factory("SwitchEnvironmentAtivity.java", SwitchEnvironmentAtivity.class);
		onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.zalletra.debugtools.switchEnvironment.ui.SwitchEnvironmentAtivity", "android.view.View", "v", "", "void"), 479);
	}

	/**
	 * Supplies the class names for the login, web, landscape-web and test screens that the intent
	 * helpers start.
	 */
	private DebugTConfig config;

	/**
	 * Holds this activity, assigned in onCreate; the listeners and helpers use it for toasts and
	 * intents.
	 */
	Context context;

	ImageView backButton;
	TextView titleView;

	LinearLayout sysDataLayout;

	LinearLayout developValueLayout;
	TextView developValueText;

	TextView environmentValueText;
	LinearLayout environmentValueLayout;
	TextView environmentNumText;
	LinearLayout environmentNumLayout;

	EditText urlEdit;
	TextView joinButton;

	/**
	 * Shows the current environment status and doubles as a button: tapping it runs signOut.
	 */
	TextView selOkText;

	TextView joinLandButton;

	TextView openTestButton;

	Switch vConsoleSwitch;
	Switch editTextSwitch;
	Switch floatWindowSwitch;
	Switch kickoffSwitch;
	Switch h5AssetsSwitch;
	Switch chromeDebugSwitch;
	Switch jsLogSwitch;

	TextView clearAllButton;

	EditText envTagEdit;
	TextView envOkButton;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// bindViews must run before initViewData, setListeners and initEnvData, since all three
		// dereference the view fields it assigns.
		setContentView(getLayoutId());

		context = this;
		config = DebugToolHelper.getConfig();
		bindViews();
		initViewData();
		// Listeners are attached only after initViewData sets the saved states. Otherwise those
		// setChecked calls would fire the listeners, re-saving values, showing toasts and, for
		// three switches, finishing the activity.
		setListeners();
		// Loads the lists and saved indices last, because it writes into environmentNumText,
		// environmentValueText and envTagEdit.
		initEnvData();
	}

	protected int getLayoutId() {
		return R.layout.activity_switch_environment_debugtool;
	}

	protected void bindViews() {
		backButton = findViewById(R.id.main_top_left);
		titleView = findViewById(R.id.main_top_title);

		sysDataLayout = findViewById(R.id.ll_develop_sysdata);

		developValueLayout = findViewById(R.id.ll_develop_value);
		developValueText = findViewById(R.id.tv_develop_value);

		environmentValueText = findViewById(R.id.tv_develop_environment_value);
		environmentValueLayout = findViewById(R.id.ll_develop_environment_value);
		environmentNumText = findViewById(R.id.tv_develop_environment_num);
		environmentNumLayout = findViewById(R.id.ll_develop_environment_num);

		urlEdit = findViewById(R.id.edt_url);
		joinButton = findViewById(R.id.tv_join);

		selOkText = findViewById(R.id.tv_sel_ok);

		joinLandButton = findViewById(R.id.tv_join_land);

		openTestButton = findViewById(R.id.tv_open_test);

		vConsoleSwitch = findViewById(R.id.switch_vconsole);
		floatWindowSwitch = findViewById(R.id.switch_isshowfloat);
		kickoffSwitch = findViewById(R.id.switch_closs_kickoff);
		editTextSwitch = findViewById(R.id.switch_edittext_open);
		h5AssetsSwitch = findViewById(R.id.switch_h5_use_assets);
		chromeDebugSwitch = findViewById(R.id.switch_open_chrome_debug);
		jsLogSwitch = findViewById(R.id.switch_js_fun_log);

		clearAllButton = findViewById(R.id.tv_clear_all);

		envTagEdit = findViewById(R.id.et_develop_env_tag);
		envOkButton = findViewById(R.id.tv_develop_env_ok);

		// Every clickable view reports to this activity's onClick, which dispatches on the view id
		// in handleClick.
		backButton.setOnClickListener(this);
		sysDataLayout.setOnClickListener(this);
		developValueLayout.setOnClickListener(this);
		environmentValueLayout.setOnClickListener(this);
		environmentNumLayout.setOnClickListener(this);
		joinButton.setOnClickListener(this);
		joinLandButton.setOnClickListener(this);
		selOkText.setOnClickListener(this);
		openTestButton.setOnClickListener(this);
		clearAllButton.setOnClickListener(this);
		envOkButton.setOnClickListener(this);
	}

	protected void initViewData() {
		titleView.setText("切换环境");
		vConsoleSwitch.setChecked(SwitchEnvironmentHelper.isH5VConsole());
		floatWindowSwitch.setChecked(SwitchEnvironmentHelper.isEnvValueFloat());
		kickoffSwitch.setChecked(SwitchEnvironmentHelper.isEnvCloseKickoff());
		editTextSwitch.setChecked(SwitchEnvironmentHelper.isEditTextMenu());
		h5AssetsSwitch.setChecked(SwitchEnvironmentHelper.isH5UseAssets());
		chromeDebugSwitch.setChecked(SwitchEnvironmentHelper.isChromeDebug());
		jsLogSwitch.setChecked(SwitchEnvironmentHelper.isJsFunLog());
	}

	protected void initEnvData() {
		// Clearing first keeps the lists from growing duplicate entries if this method is run
		// again.
		envTypeNames.clear();
		envNumNames.clear();
		boolItems.clear();
		boolItems.add("是");
		boolItems.add("否");
		// List position is the stored type index: 0 is the production entry, 1 is stage, 2 is
		// beta. refreshEnvStatus and $9 branch on these same numbers.
		envTypeNames.add("正式环境");
		envTypeNames.add("stage");
		envTypeNames.add("beta");

		// Index 0 is the empty entry "空" and indices 1 to 20 hold their own number as text, so
		// index equals the environment number shown.
		envNumNames.add("空");
		envNumNames.add("1");
		envNumNames.add("2");
		envNumNames.add("3");
		envNumNames.add("4");
		envNumNames.add("5");
		envNumNames.add("6");
		envNumNames.add("7");
		envNumNames.add("8");
		envNumNames.add("9");
		envNumNames.add("10");
		envNumNames.add("11");
		envNumNames.add("12");
		envNumNames.add("13");
		envNumNames.add("14");
		envNumNames.add("15");
		envNumNames.add("16");
		envNumNames.add("17");
		envNumNames.add("18");
		envNumNames.add("19");
		envNumNames.add("20");

		// The saved type must be in 0..2 and the saved number in 0..20, or the get calls below
		// throw IndexOutOfBoundsException.
		envTypeIndex = SwitchEnvironmentHelper.getEnvStyle();
		envNumIndex = SwitchEnvironmentHelper.getEnvNum();
		environmentNumText.setText(envNumNames.get(envNumIndex));
		environmentValueText.setText(envTypeNames.get(envTypeIndex));
		envTagEdit.setText(SwitchEnvironmentHelper.getEnvTag());
	}

	protected void setListeners() {
		// Each switch persists its new state through SwitchEnvironmentHelper before reacting, so
		// the setting is saved even when the activity then finishes.
		vConsoleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SwitchEnvironmentHelper.saveH5VConsole(isChecked);
				if (isChecked){
					Toast.makeText(context, "开启 - vConsole调试工具", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "关闭 - vConsole调试工具", Toast.LENGTH_SHORT).show();
				}
			}
		});

		floatWindowSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SwitchEnvironmentHelper.saveEnvValueFloat(isChecked);
				if (isChecked){
					Toast.makeText(context, "开启 - 环境Value悬浮窗", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "关闭 - 环境Value悬浮窗", Toast.LENGTH_SHORT).show();
				}
				// Applies the change at once rather than waiting for the next status refresh.
				SwitchEnvironmentHelper.updateFloat(isChecked);
			}
		});

		kickoffSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SwitchEnvironmentHelper.saveEnvCloseKickoff(isChecked);
				if (isChecked){
					Toast.makeText(context, "关闭 - 顶号功能", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "恢复 - 顶号功能", Toast.LENGTH_SHORT).show();
				}

				SeEventMessage message = new SeEventMessage(0);
				message.setData("SEL_KICKOFF_ISCLOSE_STATE_debugtool_se");
				// Unlike the other switch messages, this one carries the new boolean as its
				// content.
				message.setContent(isChecked);
				EventBus.getDefault().post(message);
			}
		});

		editTextSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SwitchEnvironmentHelper.saveEditTextMenu(isChecked);
				if (isChecked){
					Toast.makeText(context, "开启 - 输入框复制粘贴", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "关闭 - 输入框复制粘贴", Toast.LENGTH_SHORT).show();
				}

				SeEventMessage message = new SeEventMessage(0);
				message.setData("OPEN_EDITTEXT_MENU_STATE_debugtool_se");
				EventBus.getDefault().post(message);

				// The editText, h5Assets and chromeDebug switches all close the screen right after
				// posting their message.
				finish();
			}
		});

		h5AssetsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SwitchEnvironmentHelper.saveH5UseAssets(isChecked);
				if (isChecked){
					Toast.makeText(context, "开启 - H5使用assets资源", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "关闭 - H5使用assets资源", Toast.LENGTH_SHORT).show();
				}

				SeEventMessage message = new SeEventMessage(0);
				message.setData("H5_USE_ASSETS_STATE_debugtool_se");
				EventBus.getDefault().post(message);

				finish();
			}
		});

		chromeDebugSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SwitchEnvironmentHelper.saveChromeDebug(isChecked);
				if (isChecked){
					Toast.makeText(context, "开启 - Chrome调试", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "关闭 - Chrome调试", Toast.LENGTH_SHORT).show();
				}

				SeEventMessage message = new SeEventMessage(0);
				message.setData("H5_CHROME_DEBUG_STATE_debugtool_se");
				EventBus.getDefault().post(message);

				finish();
			}
		});
		jsLogSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SwitchEnvironmentHelper.saveJsFunLog(isChecked);
				if (isChecked){
					Toast.makeText(context, "开启 - JS方法Log打印", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "关闭 - JS方法Log打印", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private List<String> boolItems = new ArrayList<>();

	private List<String> envTypeNames = new ArrayList<>();
	private List<String> envNumNames = new ArrayList<>();
	/**
	 * Both indices are package-private so the popup listeners $9 and $11 can read and overwrite
	 * them.
	 */
	int envTypeIndex = 0;
	int envNumIndex = 0;
	/**
	 * Replaced by each call to showEnvTypePopup or showEnvNumPopup; the close and confirm
	 * listeners dismiss whichever popup it holds when they are clicked.
	 */
	PopupWindow popupWindow;
	private void showEnvTypePopup(){
		// An empty list shows no popup at all.
		if (null == envTypeNames || envTypeNames.size() <= 0){
			return;
		}
		final View parentView = LayoutInflater.from(context).inflate(R.layout.pop_switch_environment, null);
		// A new PopupWindow is built on every call instead of being reused.
		popupWindow = new PopupWindow(parentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		// Focusable, with a background drawable and outside touches enabled, so the popup takes
		// focus and a tap outside can close it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);

		wheelView = parentView.findViewById(R.id.wheelview);
		wheelView.setItems(envTypeNames);
		wheelView.setOffset(1);
		// Preselects the saved type, so confirming without scrolling hits $9's unchanged-selection
		// early return.
		wheelView.setSeletion(envTypeIndex);

		TextView closeView = parentView.findViewById(R.id.tv_close);
		closeView.setOnClickListener(new SwitchEnvironmentAtivity$8(this));

		TextView selectView = parentView.findViewById(R.id.tv_select);
		selectView.setOnClickListener(new SwitchEnvironmentAtivity$9(this));
	}

	/**
	 * Reassigned by each popup; $9 and $11 read its selection when their confirm button is
	 * clicked.
	 */
	WheelView wheelView;

	/**
	 * Same popup layout as the type popup, filled with the 21 number entries; handleClick opens it
	 * only when envTypeIndex is not 0.
	 */
	private void showEnvNumPopup(){
		if (null == envNumNames || envNumNames.size() <= 0){
			return;
		}
		final View parentView = LayoutInflater.from(context).inflate(R.layout.pop_switch_environment, null);
		popupWindow = new PopupWindow(parentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);

		wheelView = parentView.findViewById(R.id.wheelview);
		wheelView.setItems(envNumNames);
		LogUtil.error(TAG, "developEnvironNum = " + envNumIndex);
		wheelView.setOffset(1);
		wheelView.setSeletion(envNumIndex);

		TextView closeView = parentView.findViewById(R.id.tv_close);
		closeView.setOnClickListener(new SwitchEnvironmentAtivity$10(this));

		TextView selectView = parentView.findViewById(R.id.tv_select);
		selectView.setOnClickListener(new SwitchEnvironmentAtivity$11(this));
	}

	private void signOut(){
		// Without a stored config this does nothing: no message is posted and the activity stays
		// open.
		if (!CheckConfigUtil.isConfigStored(context)){
			return;
		}

		// Clears the flag that refreshEnvStatus and $9 set to true when they ask for a re-login.
		SwitchEnvironmentHelper.saveNotLoginAgain(false);

		SeEventMessage message = new SeEventMessage(0);
		message.setData("SIGN_OUT_debugtool_se");
		EventBus.getDefault().post(message);

		Intent intent = createIntentForClass(config.getLoginActivity());
		// A login class that is missing or cannot be resolved yields a null intent, so nothing
		// starts but the activity still finishes.
		if (null != intent){
			startActivity(intent);
		}
		finish();
	}

	/**
	 * Called by SwitchEnvironmentAtivity$AjcClosure1 with the activity, the clicked view and the
	 * join point. It compares ids in order and runs only the first matching branch; an unknown id
	 * does nothing.
	 */
	static final void handleClick(SwitchEnvironmentAtivity activity, View v, JoinPoint joinPoint) {
		if (v.getId() == R.id.main_top_left) {
			activity.finish();
		} else if (v.getId() == R.id.ll_develop_sysdata) {
			activity.startActivity(new Intent(activity.context, SystemDataActivity.class));
		} else if (v.getId() == R.id.ll_develop_value) {
		} else if (v.getId() == R.id.ll_develop_environment_value) {
			activity.showEnvTypePopup();
		} else if (v.getId() == R.id.ll_develop_environment_num) {
			// With envTypeIndex 0 a toast is shown instead, so the number can only change after
			// stage or beta is chosen.
			if (activity.envTypeIndex == 0){
				activity.showToast("线上正式环境不需要切换");
			} else {
				activity.showEnvNumPopup();
			}
		} else if (v.getId() == R.id.tv_join) {
			String url = activity.urlEdit.getText().toString().trim();
			// The URL is trimmed first, so input made only of spaces is treated as empty.
			if (TextUtils.isEmpty(url)){
				activity.showToast("请输入url");
				return;
			}
			// The 9 passed here ends up as the "type" extra on the web intent.
			activity.openUrl(activity.context, url, 9);
		} else if (v.getId() == R.id.tv_join_land) {
			String url = activity.urlEdit.getText().toString().trim();
			if (TextUtils.isEmpty(url)){
				activity.showToast("请输入url");
				return;
			}
			LogUtil.error(TAG, "new");
			// Unlike tv_join, this skips the URL rule check and adds no "type" extra.
			Intent intent = activity.createIntentWithExtra(activity.config.getLandscapeWebActivity(), url);
			if (null != intent){
				activity.startActivity(intent);
			}
		} else if (v.getId() == R.id.tv_sel_ok) {
			activity.signOut();
		} else if (v.getId() == R.id.tv_open_test) {
			Intent intent = activity.createIntentForClass(activity.config.getTestActivity());
			if (null != intent){
				activity.startActivity(intent);
			}
		} else if (v.getId() == R.id.tv_clear_all) {
			// Clears the stored environment values and the tool's own state, then closes without
			// refreshing the views.
			SwitchEnvironmentHelper.resetEnvValues();
			DebugToolHelper.reset();
			activity.finish();
		} else if (v.getId() == R.id.tv_develop_env_ok) {
			activity.saveEnvTag();
		}
	}

	// Routes the click through the click-tracking aspect, which then runs handleClick
	@Override
	public void onClick(View v) {
		try {
			JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
			AspectJController controller = AspectJController.aspectOf();
			Object[] args = {this, v, joinPoint};
			// handleClick runs only if the advice proceeds the closure.
			controller.onClickMethodAround(new SwitchEnvironmentAtivity$AjcClosure1(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	private void saveEnvTag() {
		// The tag is stored exactly as typed, untrimmed; an empty field stores an empty string.
		SwitchEnvironmentHelper.saveEnvTag(envTagEdit.getText().toString());

		// Refreshes after saving so the status text and floating window show the new tag, then
		// notifies subscribers.
		refreshEnvStatus();
		SeEventMessage messageEnv = new SeEventMessage(0);
		messageEnv.setData("SEL_ENVRIONMENT_OK_debugtool_se");
		EventBus.getDefault().post(messageEnv);
	}

	/**
	 * Builds one status string for selOkText and a multi-line version for the floating window from
	 * envTypeIndex, envNumIndex and the tag field. Example: type 1, number 3 and tag "x" give
	 * "当前环境：stage = 3，env_tag = x，". If a config is stored, that text gets " 点击重新登录" appended and
	 * the not-login-again flag is saved as true.
	 */
	final void refreshEnvStatus(){
		String envTag = envTagEdit.getText().toString();
		StringBuffer tagSB = new StringBuffer();
		// An empty tag adds a fixed empty-tag clause instead of "env_tag = value".
		if (TextUtils.isEmpty(envTag)){
			tagSB.append("，env_tag 为空，");
		} else {
			tagSB.append("，env_tag = ");
			tagSB.append(envTag);
			tagSB.append("，");
		}

		StringBuffer typeSB = new StringBuffer();
		StringBuffer floatSb = new StringBuffer();
		if (1 == envTypeIndex){
			typeSB.append("当前环境：stage = " + envNumIndex);
			typeSB.append(tagSB);

			floatSb.append("当前环境：\n stage=" + envNumIndex);
			floatSb.append(tagSB);
			if (CheckConfigUtil.isConfigStored(context)){
				SwitchEnvironmentHelper.saveNotLoginAgain(true);
				selOkText.setText(typeSB + " 点击重新登录");
				floatSb.append("\n未重新登录");
			} else {
				selOkText.setText(typeSB);
			}
		} else if (2 == envTypeIndex){
			typeSB.append("当前环境：beta = " + envNumIndex);
			typeSB.append(tagSB);

			floatSb.append("当前环境：\n beta=" + envNumIndex);
			floatSb.append(tagSB);
			if (CheckConfigUtil.isConfigStored(context)){
				SwitchEnvironmentHelper.saveNotLoginAgain(true);
				selOkText.setText(typeSB + " 点击重新登录");
				floatSb.append("\n未重新登录");
			} else {
				selOkText.setText(typeSB);
			}
		} else {
			typeSB.append("当前环境：正式 ");
			typeSB.append(tagSB);

			floatSb.append("当前环境：\n 正式 ");
			floatSb.append(tagSB);
			if (CheckConfigUtil.isConfigStored(context)){
				SwitchEnvironmentHelper.saveNotLoginAgain(true);
				selOkText.setText(typeSB + " 点击重新登录");
				floatSb.append("\n未重新登录");
			} else {
				selOkText.setText(typeSB);
			}
		}

		// The floating text is pushed only when the float switch is on; the overlay permission
		// check comes first, with overlayRequestCode, so a grant can be handled in
		// onActivityResult.
		if (SwitchEnvironmentHelper.isEnvValueFloat()) {
			SwitchEnvironmentHelper.checkOverlayPermission(this, overlayRequestCode);
			SwitchEnvironmentHelper.updateFloatMsg(floatSb.toString());
		}
		// Visible in every case, which also undoes the GONE set by $9.
		selOkText.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 当前requestCode为设定一样才处理
		if (requestCode == overlayRequestCode) {
			// Settings.canDrawOverlays exists only from API 23, so older devices skip the check
			// and the refresh.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (Settings.canDrawOverlays(this)){
					LogUtil.error(TAG, "onActivityResult granted");
					SwitchEnvironmentHelper.refreshFloat();
				}else{
					LogUtil.error(TAG, "onActivityResult noGranted!");
				}
			}
		}
	}

	/**
	 * Picks the portrait web screen using a regex stored under config.getUrlRuleKey(). A null or
	 * empty rule always uses the new web activity. Otherwise the URL must match the whole pattern,
	 * since matches() is anchored at both ends: rule ".*h5.*" accepts any URL containing "h5", but
	 * rule "h5" accepts only the exact text "h5".
	 */
	private void openUrl(Context context, String url, int type) {
		if (TextUtils.isEmpty(url)){
			return;
		}

		String urlRole = SpStoreUtils.getString2(context, config.getUrlRuleKey());
		Intent intent;
		if (urlRole == null || "".equals(urlRole)){
			LogUtil.error(TAG, "new");
			intent = createIntentWithExtra(config.getNewWebActivity(), url);
		} else {
			// A stored pattern that is not valid regex makes Pattern.compile throw
			// PatternSyntaxException here.
			Pattern pattern = Pattern.compile(urlRole);
			LogUtil.error(TAG, urlRole + "//" + url);
			// 判断是否要新的方式跳转
			if (pattern.matcher(url).matches()){
				// 新方式
				LogUtil.error(TAG, "new");
				intent = createIntentWithExtra(config.getNewWebActivity(), url);
			} else {
				// 原方式
				LogUtil.error(TAG, "old");
				intent = createIntentWithExtra(config.getOldWebActivity(), url);
			}
		}

		// The type extra is added only when an intent resolved; otherwise the click silently does
		// nothing.
		if (null != intent){
			intent.putExtra("type", type);
			context.startActivity(intent);
		}
	}

	/**
	 * strings[0] is the activity class name and strings[1] is the extra key for the URL. The array
	 * must have at least two elements. If the class does not resolve, null is returned.
	 */
	private Intent createIntentWithExtra(String[] strings, String url) {
		Intent intent = createIntentForClass(strings[0]);
		String key = strings[1];
		if (intent != null && key != null && !"".equals(key) && url != null){
			intent.putExtra(key, url);
		}
		return intent;
	}

	/**
	 * Returns null for a null or empty name or a class that cannot be loaded; the
	 * ClassNotFoundException is printed and not rethrown.
	 */
	private Intent createIntentForClass(String targetClass) {
		Intent intent = null;
		try {
			if (targetClass != null && !"".equals(targetClass)){
				Class<?> clazz = Class.forName(targetClass);
				intent = new Intent(context, clazz);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return intent;
	}

	private void copyToClipboard(final String text) {
		// The no-argument Handler posts to the calling thread's looper, and the copy runs 1.5
		// seconds later.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clipData = ClipData.newPlainText("Label", text);
					cmb.setPrimaryClip(clipData);
				} catch (ActivityNotFoundException e) {
				}
			}
		}, 1500);
		// The success toast is shown right away, before the delayed copy has run.
		showToast("复制成功");
	}

	private void showToast(String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	// Rethrows any throwable unchanged without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
		throw (T) throwable;
	}
}
