/*
 * Base screen that fixes portrait orientation, hides the keyboard, registers itself with the
 * application and then runs a fixed startup order: inflate the layout, wire the title bar, cover
 * the content with a full-screen progress view and call the load hook. Subclasses set the layout
 * and background ids before onCreate and override loadData, leftButton, rightButton and the result
 * callbacks. Network replies arrive through its own DirHandler. That handler calls cancelDialog,
 * which removes the progress view and re-enables the views that showFullProgressView disabled,
 * then passes the result to the success or error hooks. Local and footer progress views are
 * separate spinners for parts of the screen.
 */
package com.pelbetec.product.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pelbetec.product.service.dialog.LoadingDialog;
import com.pelbetec.product.service.net.HttpClient;
import com.pelbetec.product.vpn.R;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

import resource.ResourceReader;

/**
 * 普通界面父类
 */
public class BaseActivity extends Activity implements IDirContext {
	/** 通用的http请求类 */
	protected HttpClient client;
	/** 布局填充工具 */
	protected LayoutInflater inflater;
	/** 加载所有页面数据 */
	protected View progressView;
	/** contentView，全屏进度框的父布局 */
	protected ViewGroup contentView;
	/** 显示全屏进度框时被隐藏的view */
	protected ArrayList<View> progressHideViewList;
	/** 加载页面的时候，暂时禁用的view */
	protected ArrayList<View> lockViewList;
	/** activity的布局 */
	protected int activity_LayoutId;
	/** 页面背景图片id */
	protected int layout_bg;
	/** 页面"布局一"的背景色, 布局一只会出现在顶部 */
	protected int layout_top_bg;
	/** 底部加载使用 */
	protected View footProgressView;
	/**
	 * Handler bound to this screen; replies posted to it are routed back into this object's
	 * IDirContext methods.
	 */
	private DirHandler dooctHandler;


	public BaseActivity() {
		progressHideViewList = new ArrayList<View>();
		lockViewList = new ArrayList<View>();
		layout_top_bg = R.drawable.new_top_lay_bg;
		// -1 means unset: subclasses must assign the layout id before onCreate, which passes it
		// straight to setContentView; layout_bg left at -1 skips the background bitmap.
		activity_LayoutId = -1;
		layout_bg = -1;
		client = HttpClient.instances();
		dooctHandler=new DirHandler(this);
		
	}
	
	/**
	 * 获取数据之前初始化一些控件,在者这里强制设置竖屏显示
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 竖屏显示

		// 进入界面时总是隐藏输入法
		getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Registered under its toString key; onDestroy removes it by getActivityKey, which returns
		// the same string.
		getDirApplication().addBaseActivty(this);
		inflater = LayoutInflater.from(this);
		setContentView(activity_LayoutId);
		// Order matters: initView and showFullProgressView look up views that only exist after
		// setContentView, and the progress view is shown before loadData starts a request whose
		// reply will cancel it.
		initView();
		showFullProgressView();
		loadData();
	}
	

	/**
	 * 加载网络数据
	 */
	protected void loadData() {
		
	}

	/**
	 * 加载全屏显示框
	 * 
	 * @return
	 */
	protected View progressView() {
		// Inflated lazily and reused; cancelFullProgressView resets it to null, so the next show
		// inflates a fresh one.
		if (progressView == null) {
			progressView = inflater.inflate(R.layout.show_progress_lay, null);
			final AnimationDrawable animDance = (AnimationDrawable) progressView.findViewById(R.id.img_progress)
					.getBackground();
			// The frame animation is started from the pre-draw callback, once the view is in a
			// window being drawn; returning true lets the draw go on.
			progressView.findViewById(R.id.img_progress).getViewTreeObserver()
					.addOnPreDrawListener(new OnPreDrawListener() {
						@Override
						public boolean onPreDraw() {
							animDance.start();
							return true;
						}
					});
		}
		return progressView;
	}

	/**
	 * 创建在指定View中显示局部进度框，遮住指定view的所有子 View
	 * 
	 * @param TargetView
	 *            指定加载进度条的view, 0 添加到 added view
	 */
	protected void localProgressView(ViewGroup TargetView) {
		// Every child is hidden whatever its prior visibility, and cancelLocalProgressView later
		// makes every remaining child visible again.
		int count = TargetView.getChildCount();
		for (int i = 0; i < count; i++) {
			TargetView.getChildAt(i).setVisibility(View.GONE);
		}

		View progressView = inflater.inflate(R.layout.local_progress_lay, null);
		final AnimationDrawable animDance = (AnimationDrawable) progressView.findViewById(R.id.img_progress)
				.getBackground();
		progressView.findViewById(R.id.img_progress).getViewTreeObserver()
				.addOnPreDrawListener(new OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						animDance.start();
						return true;
					}
				});
		// Index 0 is required: cancelLocalProgressView only removes the first child, and only when
		// its id is local_progress_lay.
		TargetView.addView(progressView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 取消局部加载进度框
	 * 
	 * @param TargetView
	 *            指定加载进度条的view,需要把进度条View放在首位
	 */
	protected void cancelLocalProgressView(ViewGroup TargetView) {
		// Returns without change on an empty group or when no local progress view sits at the
		// front, so a second cancel does nothing.
		if (TargetView.getChildCount() == 0 || TargetView.getChildAt(0).getId() != R.id.local_progress_lay) {
			return;
		}
		TargetView.removeViewAt(0);
		int count = TargetView.getChildCount();
		for (int i = 0; i < count; i++) {
			TargetView.getChildAt(i).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 创建一个底部加载框
	 * 
	 * @return
	 */
	protected View footProgressView() {
		// Inflated once and kept; it uses the same layout as the full-screen view but is a
		// separate instance, so both can be attached at once.
		if (footProgressView == null) {
			footProgressView = inflater.inflate(R.layout.show_progress_lay, null);
			final AnimationDrawable animDance = (AnimationDrawable) footProgressView.findViewById(R.id.img_progress)
					.getBackground();
			footProgressView.findViewById(R.id.img_progress).getViewTreeObserver()
					.addOnPreDrawListener(new OnPreDrawListener() {
						@Override
						public boolean onPreDraw() {
							animDance.start();
							return true;
						}
					});
		}
		return footProgressView;
	}

	/**
	 * 显示全屏进度框
	 */
	protected void showFullProgressView() {
		// The first child of the window's content frame is the root of the layout set in onCreate.
		contentView = (ViewGroup) ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))
				.getChildAt(0);
		// Only views after the title bar are covered; with the title at index 0 and three more
		// children, children 1 to 3 are hidden and the spinner goes in at 1, and with no title bar
		// indexOfChild gives -1 so hiding starts at 0.
		int topTitleIndex = contentView.indexOfChild(findViewById(R.id.lay_top_title));
		int viewCount = contentView.getChildCount();
		for (int i = topTitleIndex + 1; i < viewCount; i++) {
			View childView = contentView.getChildAt(i);
			// Only visible children are recorded, so views that were already hidden stay hidden
			// after cancel.
			if (childView.getVisibility() == View.VISIBLE) {
				progressHideViewList.add(childView);
				childView.setVisibility(View.GONE);
			}
		}
		contentView.addView(progressView(), topTitleIndex + 1, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		View buttonRight = findViewById(R.id.btn_top_right);
		if (buttonRight != null) {
			// The right title button stays disabled while loading; unLockView re-enables it.
			lockView(buttonRight);
		}
	}

	/**
	 * 取消全屏进度框
	 */
	protected void cancelFullProgressView() {
		// Unlocks before the null check so locked views are re-enabled even when no full-screen
		// progress is showing.
		unLockView();
		if (contentView == null || progressView == null) {
			return;
		}
		contentView.removeView(progressView);
		// Cleared so the next showFullProgressView inflates a new progress view.
		progressView = null;
		int count = progressHideViewList.size();
		for (int i = 0; i < count; i++) {
			progressHideViewList.get(i).setVisibility(View.VISIBLE);
		}
		progressHideViewList.clear();
	}

	/**
	 * 初始化view
	 */
	protected void initView() {
		// The background is decoded through ResourceReader into a bitmap that onDestroy recycles.
		if (layout_bg != -1) {
			View vcontent = findViewById(R.id.lay_content);
			if (vcontent != null) {
				Bitmap bm = ResourceReader.readBitmapForOutMemery(this, layout_bg);
				BitmapDrawable bd = new BitmapDrawable(getResources(), bm);
				vcontent.setBackgroundDrawable(bd);
			}
		}
		RelativeLayout layoutTop = (RelativeLayout) findViewById(R.id.lay_top_title);
		// Title-bar buttons are wired only when a title layout exists and layout_top_bg is not -1.
		if (layoutTop != null && layout_top_bg != -1) {
			layoutTop.setBackgroundResource(layout_top_bg);
			View buttonLeft = findViewById(R.id.btn_top_left);
			if (buttonLeft != null) {
				buttonLeft.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						leftButton(arg0);
					}
				});
			}

			View buttonRight = findViewById(R.id.btn_top_right);
			if (buttonRight != null) {
				buttonRight.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						rightButton(arg0);
					}
				});
			}
		}
	}

	protected void leftButton(View btn) {
		// By default the left title button closes the screen.
		finish();
	}

	protected void rightButton(View btn) {
	}

	@Override
	public void startActivity(Intent intent) {
		// setFlags replaces any flags already on the intent with FLAG_ACTIVITY_CLEAR_TOP, so if
		// the target already runs in the task the screens above it are closed.
		super.startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}

	protected DirApplication getDirApplication() {
		return (DirApplication) getApplication();
	}

	
	@Override
	protected void onDestroy() {
		getDirApplication().removeActivity(this);
		if (layout_bg != -1) {
			View root = findViewById(R.id.lay_content);
			if (root != null) {
				BitmapDrawable bd = (BitmapDrawable) root.getBackground();
				// Detaches the drawable and recycles the bitmap created in initView to free its
				// memory.
				bd.setCallback(null);
				bd.getBitmap().recycle();
			}
		}
		super.onDestroy();
	}

	/**
	 * 重新加载页面
	 * 
	 * @param requestCode
	 * @param data
	 */
	protected void reloadByLogin(int requestCode, Intent data) {
		// Default re-login handling just reloads the data, ignoring the request code and data.
		loadData();
	}

	@Override
	public void cancelDialog() {
		// DirHandler calls this before dispatching every reply, so the loading dialog and the
		// full-screen progress are removed first.
		LoadingDialog.DissLoading(this);
		cancelFullProgressView();
	}

	@Override
	public int handleSuccessMessage(Message msg) {
		return 0;
	}

	@Override
	public int handleErrorMessage(Message msg) {
		if (msg.obj != null) {
			// Expects msg.obj to be a JSON object with a body object holding an error string; an
			// empty message or one starting with <html> is shown as error.
			JSONObject result = (JSONObject) msg.obj; // 需要根据httpClient,要加body
			String toastStr = result.optJSONObject("body").optString("error");
			if (TextUtils.isEmpty(toastStr) || toastStr.startsWith("<html>")) {
				toastStr = "error";
			}
			Toast.makeText(this, toastStr, Toast.LENGTH_SHORT).show();
		}
		return 0;
	}

	@Override
	public Context getActivity() {
		return this;
	}

	@Override
	public DirHandler getRoyaHandler() {
		return dooctHandler;
	}

	@Override
	public void notifyDataChanged(JSONObject object) {
		
	}
	/**
	 * Remembers the view so unLockView can re-enable it; locking the same view twice adds it
	 * twice.
	 */
	public void lockView(View view){
		view.setEnabled(false);
		lockViewList.add(view);
	}
	public void unLockView(){
		Iterator<View> iterator = lockViewList.iterator();
		while (iterator.hasNext()) {
			View view = iterator.next();
			view.setEnabled(true);
		}
		// Emptied so each lock is undone only once.
		lockViewList.clear();
	}
	
	@Override
	public String getActivityKey() {
		// Uses toString as the key, the same string addBaseActivty stores under.
		return toString();
	}
}
