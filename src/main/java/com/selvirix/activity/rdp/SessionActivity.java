/*
 * Runs one remote desktop session on screen. It builds the connection settings, starts the connect
 * on a worker thread, copies updated screen regions from LibInodeRDP into a bitmap, and turns
 * touches, keys and clipboard changes into library calls. The library calls back through the
 * listener methods, which hand UI work to the UI thread through uiHandler, cbHandler and
 * pointHandler. Connection events arrive as broadcasts filtered by session instance. The toolbar,
 * gesture-panel callbacks and float views all change the same mode flags (pointer, wheel,
 * magnifier, keyboards), and setters such as setTouchPointButton and setWheelButton keep those
 * flags and views in step. A session ends through disconncetSesssion, after which the disconnect
 * broadcast either finishes the activity or, after a full-screen rotation, reconnects.
 */
package com.selvirix.activity.rdp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.selvirix.R;
import com.selvirix.application.EmoSetting;
import com.selvirix.application.GlobalSetting;
import com.selvirix.application.MainApplicationLogic;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.EncryptUtils;
import com.selvirix.common.FuncUtils;
import com.selvirix.common.Logger;
import com.selvirix.database.DBAccessApp;
import com.selvirix.database.DBInodeParam;
import com.selvirix.database.DBRemoteApp;
import com.selvirix.database.DBUserInfo;
import com.selvirix.entity.AccessedApp;
import com.selvirix.entity.AppAddressInfo;
import com.selvirix.entity.AuthType;
import com.selvirix.entity.RemoteApp;
import com.selvirix.entity.User;
import com.selvirix.maintain.MaintainService;
import com.selvirix.mam.apps.AppsRunnable;
import com.selvirix.rdp.LibInodeRDP;
import com.selvirix.rdp.RDPWindows;
import com.selvirix.rdp.RdpConfig;
import com.selvirix.rdp.SessionState;
import com.selvirix.ui.CustomProgressDialog;
import com.selvirix.ui.FloatView;
import com.selvirix.ui.KeyboardMapper;
import com.selvirix.ui.Mouse;
import com.selvirix.ui.PointCoverView;
import com.selvirix.ui.ScrollView2D;
import com.selvirix.ui.TouchPointerView;
import com.selvirix.watermark.InodeBaseActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SessionActivity extends InodeBaseActivity implements LibInodeRDP.UIEventListener,
		KeyboardView.OnKeyboardActionListener, LibInodeRDP.RemoteClipBoardListener, ScrollView2D.ScrollView2DListener,
		KeyboardMapper.KeyProcessingListener, SessionView.SessionViewListener, TouchPointerView.TouchPointerListener {

	public static final String ACTION_EVENT_GESTURE = "com.selvirix.rdp.action.gesture";
	public static final String ACTION_SESSION_STATE = "ACTION_SESSION_STATE";
	public static final String KEY_SESSION_STATE = "KEY_SESSION_STATE";
	public static final String PARAM_CONNECTION_REFERENCE = "conRef";
	public static final String PARAM_INSTANCE = "instance";
	public static final String ACTION_EVENT_WINDOW_SHOW = "com.selvirix.rdp.action.windowlist";
	/**
	 * SCROLLING_DISTANCE and SCROLLING_TIMEOUT drive the edge auto-scroll in UIHandler. Each
	 * SCROLLING_REQUESTED step moves the view by 20 px and repeats after 50 ms while the pointer
	 * stays past an edge.
	 */
	private static final int SCROLLING_DISTANCE = 20;
	private static final int SCROLLING_TIMEOUT = 50;
	/**
	 * MAX_DISCARDED_MOVE_EVENTS and SEND_MOVE_EVENT_TIMEOUT throttle drag moves in
	 * sendDelayedMoveEvent. A move waits 150 ms, and after more than 3 replaced moves in a row one
	 * is sent at once.
	 */
	private static final int MAX_DISCARDED_MOVE_EVENTS = 3;
	private static final int SEND_MOVE_EVENT_TIMEOUT = 150;
	/**
	 * The zoom controls hide 4000 ms after the last scroll or zoom click. ZOOMING_STEP is the
	 * amount passed to zoomIn and zoomOut for each button press.
	 */
	private static final int ZOOMCONTROLS_AUTOHIDE_TIMEOUT = 4000;
	private static final float ZOOMING_STEP = 0.5f;
	/**
	 * Y offset in pixels of the second floating button, which showAltF4FloatView places at the
	 * right edge.
	 */
	private static final int ALTF4_FLOATVIEW_HEIGHT = 58;

	/**
	 * Set in onCreate and cleared in onDestroy, so other code can reach the live session screen.
	 * It is null whenever no such activity exists.
	 */
	static public SessionActivity instance;

	/**
	 * Filled by closeConnect with the ids, as strings, of the windows it closed.
	 * OnConnectionSuccess only logs windows whose id is in it.
	 */
	public static List<String> windowIds;

	/**
	 * Shared list of remote windows. closeConnect closes each one, the thread started in
	 * OnConnectionSuccess maximizes each one, and the windows button opens the list screen only
	 * when the list is not empty. It is read from a worker thread as well as the UI thread.
	 */
	public static List<RDPWindows> windowList = new LinkedList<RDPWindows>();

	/**
	 * Message codes handled by pointHandler: SHOW_RIGHT_PROGRESS has the value of case 1, which
	 * adds the tap feedback animation, and HIDE_RIGHT_PROGRESS has the value of case 2, which
	 * removes it.
	 */
	public static final int SHOW_RIGHT_PROGRESS = 1;

	public static final int HIDE_RIGHT_PROGRESS = 2;

	/**
	 * Bundle key of the int array sent with code 1. Element 0 is the feedback size and elements 1
	 * and 2 are the x and y of the touch.
	 */
	public static final String POINT_MESSAGE = "POINT_MESSAGE";

	/**
	 * Action of the broadcast sent by sendWindowCreateBroad and handled by
	 * WindowCreateBroadcastRecever.
	 */
	public static final String WINDOW_CREATE_ACTION = "WINDOW_CREATE_ACTION";

	/**
	 * Null until connect creates it, and set back to null on failure or disconnect. Every method
	 * that talks to the library checks it first.
	 */
	private SessionState session;
	/**
	 * Remote frame buffer. It is created in OnSettingsChanged, replaced in OnGraphicsResize and
	 * recycled in closeSessionActivity. mapScreenCoordToSessionCoord reads its size for clamping,
	 * so it must exist before pointer events are mapped.
	 */
	private Bitmap bitmap;

	private ZoomControls zoomControls;
	private Button inputDelBtn;
	private Button changeBtn;
	private SessionView sessionView;

	private TouchPointerView touchPointerView;
	private PointCoverView pointCoverView;
	private KeyboardMapper keyboardMapper;
	private Keyboard modifiersKeyboard;
	private Keyboard specialkeysKeyboard;
	private Keyboard numpadKeyboard;
	private Keyboard cursorKeyboard;
	private KeyboardView keyboardView;
	private KeyboardView modifiersKeyboardView;
	/**
	 * Answer handed from the dialog buttons back to the thread blocked in OnAuthenticate or
	 * OnVerifiyCertificate. It is reset to false before each dialog is shown.
	 */
	private boolean callbackDialogResult;
	private View userCredView;
	private AlertDialog dlgUserCredentials;
	private AlertDialog dlgVerifyCertificate;

	private ScrollView2D scrollView;
	private UIHandler uiHandler;
	private LibInodeRDPBroadcastReceiver libInodeRDPBroadcastReceiver;
	private Handler cbHandler;
	private BroadcastReceiver emoHeartbeatReceiver;
	/**
	 * Runs on the UI thread and draws or removes the tap feedback circle for SessionView and
	 * TouchPointerView, which both receive this handler in onCreate.
	 */
	private Handler pointHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Feedback is drawn only when the SPC setting is off; in SPC mode both cases do
				// nothing.
				if (!DBInodeParam.getIfUseSPC()) {
					int screenWidth = session_root_view.getWidth();
					int screenHeight = session_root_view.getHeight();
					int[] pointcir = msg.getData().getIntArray(POINT_MESSAGE);
					RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(pointcir[0], pointcir[0]);
					// In pointer mode the coordinates are already screen pixels, so the circle of
					// size d is centred on them. For {40, 100, 200} leftMargin is 80 and topMargin
					// is 180, and the right and bottom margins fill the rest of the root view.
					if (usepointer) {
						layoutparams.rightMargin = screenWidth - (pointcir[1] + pointcir[0] / 2);
						layoutparams.topMargin = pointcir[2] - pointcir[0] / 2;
						layoutparams.leftMargin = pointcir[1] - pointcir[0] / 2;
						layoutparams.bottomMargin = screenHeight - (pointcir[2] + pointcir[0] / 2);
					} else {
						// Otherwise the coordinates are session pixels, so they are scaled by the
						// zoom and shifted by the scroll first. With zoom 2 and scrollX 50, x =
						// 100 lands at 150 on screen, and for size 40 leftMargin becomes 130.
						layoutparams.rightMargin = screenWidth - ((int) (pointcir[1] * sessionView.getZoom() - scrollView.getScrollX()) + pointcir[0] / 2);
						layoutparams.leftMargin = (int) (pointcir[1] * sessionView.getZoom() - scrollView.getScrollX()) - pointcir[0] / 2;
						layoutparams.topMargin = (int) (pointcir[2] * sessionView.getZoom() - scrollView.getScrollY()) - pointcir[0] / 2;
						layoutparams.bottomMargin = screenHeight - ((int) (pointcir[2] * sessionView.getZoom() - scrollView.getScrollY()) + pointcir[0] / 2);
					}
					LayoutInflater m_layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					// A new overlay is inflated for each message and stored in
					// m_clickTimeoutOverlay, so case 2 removes the one added last.
					m_clickTimeoutOverlay = (ImageView) m_layoutInflater.inflate(R.layout.tapandholdfeedback, null);
					m_clickTimeoutOverlay.setBackgroundResource(R.drawable.clickfeedback);
					session_root_view.addView(m_clickTimeoutOverlay, layoutparams);
					AnimationDrawable m_clickFeedbackAnim = (AnimationDrawable) m_clickTimeoutOverlay.getBackground();
					m_clickTimeoutOverlay.setVisibility(View.VISIBLE);
					// setVisible(true, true) restarts the animation from its first frame each time
					// a circle is shown.
					m_clickFeedbackAnim.setVisible(true, true);
				}
				break;

			case 2:
				if (!DBInodeParam.getIfUseSPC()) {
					if (session_root_view != null) {
						// The null check covers messages that arrive before the root view is
						// looked up.
						session_root_view.removeView(m_clickTimeoutOverlay);
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	private WindowCreateBroadcastRecever wcBroadCastRecever;
	private CustomProgressDialog customProgressDialog;

	private RelativeLayout session_root_view;
	private ImageButton toolbar_keyboard_button;
	private LinearLayout toolbar_LinearLayout;
	private ImageButton toolbar_touchpointer_button;
	private ImageButton toolbar_wheel_button;
	private ImageButton toolbar_disconnect_button;
	private ImageButton extend_toolbar_button;
	private ImageButton toolbar_gesture_button;
	private ImageButton toolbar_magnify_button;
	private ImageButton toolbar_windows_button;
	private FloatView floatView;
	private FloatView floatView2;
	private DisplayMetrics dm;
	private EditText inputText;
	private RelativeLayout keyHeadLayout;
	private RelativeLayout inputLayout;

	/**
	 * Timer that cancels a connect still pending after timeout ms. startTimer cancels the old
	 * timer and replaces it on every connect.
	 */
	private Timer tr = new Timer();
	/**
	 * Value returned by FuncUtils.disRdpDialog when the connecting dialog is dismissed. It is
	 * stored in the access record only when it is not zero.
	 */
	private int connectTime;

	/**
	 * Set when the remote side pushes clipboard text, so the local clip-change listener that this
	 * write triggers does not send the text straight back.
	 */
	private boolean bSetClipboard;
	/**
	 * Milliseconds before an unfinished connect is cancelled; a value of 0 or less disables the
	 * check in startTimer.
	 */
	private int timeout = 60000;

	private boolean autoScrollTouchPointer = GlobalSetting.getAutoScrollTouchPointer();
	/**
	 * Set by the No or Cancel buttons of the auth and certificate dialogs and by the connect
	 * timeout. OnConnectionFailure then skips the generic disconnect toast.
	 */
	private boolean connectCancelledByUser = false;
	private boolean usepointer = false;
	private boolean sessionRunning = false;
	/**
	 * The last keyboard state applied by showKeyboard, read by onResume to reapply it and by the
	 * toolbar expand button to stay inert while a keyboard shows.
	 */
	private boolean sysKeyboardVisible = false;
	private boolean extKeyboardVisible = false;
	private int discardedMoveEvents = 0;
	/**
	 * showExtKey and showNumKey tell which extended board is up, so onConfigurationChanged can
	 * restore the numpad or the special keys after a rotation.
	 */
	private boolean showExtKey = false;
	private boolean showNumKey = false;
	private boolean mouseScroll = false;
	private boolean keyShow = false;
	private boolean gestureshow = false;
	private boolean windowsShow = false;
	/**
	 * True while the text input row is shown instead of the modifiers header. processVirtualKey
	 * reads it to decide whether Enter submits the typed text.
	 */
	private boolean inputLayoutshow = false;
	/**
	 * Set when a rotation forces a reconnect, so OnConnectionSuccess does not turn the gesture
	 * panel back on or reopen its description screen.
	 */
	private boolean ischangeScreen = false;
	/**
	 * Set before LibInodeRDP.disconnect_re. The receiver then treats the next disconnect with code
	 * 0 or 162 as a reconnect request and clears the flag.
	 */
	public boolean ifReconnect = false;
	private int onKeyFlag = 0; // 退格键触发了keylistener和textwatcher，需要区分它们执行的顺序。 0表示：需要执行textwatcher;1表示：
								// 不需要执行textwatcher

	static public void sendWindowCreateBroad() {
		// Static so code without a reference to this activity can signal that a remote window
		// appeared. The broadcast is sent through the application context and is handled only
		// while an activity has its receiver registered.
		Intent windowCreateIntent = new Intent();
		windowCreateIntent.setAction(WINDOW_CREATE_ACTION);
		MainApplicationLogic.getApplicationInstance().sendBroadcast(windowCreateIntent);
	}

	/**
	 * Both dialogs are built once and reused. Each button stores its answer in
	 * callbackDialogResult and calls notify on the dialog, which wakes the thread waiting on the
	 * same object in OnAuthenticate or OnVerifiyCertificate. The dialogs are not cancelable, so
	 * only a button press releases that thread.
	 */
	private void createDialogs() {
		dlgVerifyCertificate = new AlertDialog.Builder(this).setTitle("").setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

			public void onClick(final DialogInterface dialog, final int which) {
				callbackDialogResult = true;
				synchronized (dialog) {
					dialog.notify();
				}
			}
		}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

			public void onClick(final DialogInterface dialog, final int which) {
				callbackDialogResult = false;
				// A refusal also marks the connect as cancelled by the user, so the failure that
				// follows is reported without the generic disconnect toast.
				connectCancelledByUser = true;
				synchronized (dialog) {
					dialog.notify();
				}
			}
		}).setCancelable(false).create();

		// Inflated once; OnAuthenticate writes the library's values into its three fields and
		// reads the edited values back.
		userCredView = getLayoutInflater().inflate(R.layout.credentials, null, true);
		dlgUserCredentials = new AlertDialog.Builder(this).setView(userCredView).setTitle("credentials title")
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			public void onClick(final DialogInterface dialog, final int which) {
				callbackDialogResult = true;
				synchronized (dialog) {
					dialog.notify();
				}
			}
		}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

			public void onClick(final DialogInterface dialog, final int which) {
				callbackDialogResult = false;
				connectCancelledByUser = true;
				synchronized (dialog) {
					dialog.notify();
				}
			}
		}).setCancelable(false).create();
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Published before anything else, so static callers see the new activity as soon as it is
		// created.
		instance = this;
		floatView = null;
		if (CommonUtils.isDevicePad()) {
			setContentView(R.layout.pad_session);
		} else {
			setContentView(R.layout.session);
		}
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		View activityRootView = findViewById(R.id.session_root_view);
		// Connecting waits for the first layout pass, so view sizes and screen_width are known.
		// sessionRunning makes later passes skip processIntent, but every pass still refreshes
		// screen_width for the auto-scroll check.
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				screen_width = activityRootView.getWidth();
				if (!sessionRunning && getIntent() != null) {
					processIntent(getIntent());
					sessionRunning = true;
				}
			}

		});
		session_root_view = (RelativeLayout) findViewById(R.id.session_root_view);

		toolbar_LinearLayout = (LinearLayout) findViewById(R.id.toolbar);
		toolbar_keyboard_button = (ImageButton) findViewById(R.id.toolbar_keyboard_button);
		toolbar_touchpointer_button = (ImageButton) findViewById(R.id.toolbar_touchpointer_button);
		toolbar_wheel_button = (ImageButton) findViewById(R.id.toolbar_wheel_button);
		toolbar_disconnect_button = (ImageButton) findViewById(R.id.toolbar_disconnect_button);
		extend_toolbar_button = (ImageButton) findViewById(R.id.extend_toolbar_button);
		toolbar_gesture_button = (ImageButton) findViewById(R.id.toolbar_gesture_button);
		toolbar_magnify_button = (ImageButton) findViewById(R.id.toolbar_magnify_button);
		toolbar_windows_button = (ImageButton) findViewById(R.id.toolbar_windows_button);
		// In SPC mode the toolbar expand button is hidden and the gesture panel starts off.
		if (DBInodeParam.getIfUseSPC()) {
			extend_toolbar_button.setVisibility(View.GONE);
			setGestureButton(false);
		}
		if (GlobalSetting.getAppDeskMode()) {
			toolbar_windows_button.setVisibility(View.GONE);
		}
		setToolbarOnClickListener();
		sessionView = (SessionView) findViewById(R.id.sessionView);
		sessionView.setScaleGestureDetector(new ScaleGestureDetector(this, new PinchZoomListener()));
		sessionView.setSessionViewListener(this);
		sessionView.requestFocus();

		sessionView.setPointHandler(pointHandler);
		touchPointerView = (TouchPointerView) findViewById(R.id.touchPointerView);
		touchPointerView.setTouchPointerListener(this);
		touchPointerView.setPointHandler(pointHandler);
		pointCoverView = (PointCoverView) findViewById(R.id.pointCoverView);
		pointCoverView.setSessionView(sessionView);
		pointCoverView.setPointView(touchPointerView);
		keyHeadLayout = (RelativeLayout) findViewById(R.id.keyHeadLayout);
		// KeyboardMapper is given this activity, which implements
		// KeyboardMapper.KeyProcessingListener. onKeyDown, onKeyUp, onKeyMultiple and onKey all
		// route key input through it.
		keyboardMapper = new KeyboardMapper();
		keyboardMapper.init(this);
		// Four key layouts are loaded. The extended view starts on the special keys, while the
		// header view always shows the modifiers, and both views send presses to onKey.
		modifiersKeyboard = new Keyboard(getApplicationContext(), R.xml.modifiers_keyboard);
		specialkeysKeyboard = new Keyboard(getApplicationContext(), R.xml.specialkeys_keyboard);
		numpadKeyboard = new Keyboard(getApplicationContext(), R.xml.numpad_keyboard);
		cursorKeyboard = new Keyboard(getApplicationContext(), R.xml.cursor_keyboard);
		keyboardView = (KeyboardView) findViewById(R.id.extended_keyboard);
		keyboardView.setKeyboard(specialkeysKeyboard);
		keyboardView.setOnKeyboardActionListener(this);

		modifiersKeyboardView = (KeyboardView) findViewById(R.id.extended_keyboard_header);
		modifiersKeyboardView.setKeyboard(modifiersKeyboard);
		modifiersKeyboardView.setOnKeyboardActionListener(this);

		scrollView = (ScrollView2D) findViewById(R.id.sessionScrollView);
		scrollView.setScrollViewListener(this);
		scrollView.setSessionViewListener(this);
		// onClipBoardDataChange only packs the format and data into a message. This handler,
		// created on the UI thread, applies them to the local clipboard and drops messages whose
		// data is null.
		cbHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int format = msg.getData().getInt("format");
				String data = msg.getData().getString("data");
				if (data != null) {
					SessionActivity.this.getRemoteClipdata(format, data);
				}
			}
		};
		uiHandler = new UIHandler();
		libInodeRDPBroadcastReceiver = new LibInodeRDPBroadcastReceiver();
		emoHeartbeatReceiver = new BroadcastReceiver() {

			public void onReceive(final Context context, final Intent intent) {
			}
		};
		zoomControls = (ZoomControls) findViewById(R.id.zoomControls);
		zoomControls.hide();
		// zoomIn returns whether more zooming in is possible, and that result enables or disables
		// the button. After zooming in, zooming out is always allowed again. Each click also
		// restarts the auto-hide delay.
		zoomControls.setOnZoomInClickListener(new View.OnClickListener() {

			public void onClick(final View v) {
				resetZoomControlsAutoHideTimeout();
				zoomControls.setIsZoomInEnabled(sessionView.zoomIn(ZOOMING_STEP));
				zoomControls.setIsZoomOutEnabled(true);
			}
		});
		zoomControls.setOnZoomOutClickListener(new View.OnClickListener() {

			public void onClick(final View v) {
				resetZoomControlsAutoHideTimeout();
				zoomControls.setIsZoomOutEnabled(sessionView.zoomOut(ZOOMING_STEP));
				zoomControls.setIsZoomInEnabled(true);
			}
		});
		inputLayout = (RelativeLayout) findViewById(R.id.inputLayout);
		inputText = (EditText) findViewById(R.id.inputText);
		inputText.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// The down and the up event of one Delete press both reach this listener, since
				// the action is not checked. The first call (flag 0) acts and raises the flag to
				// 1, and the second (flag 1) only resets it, so each press acts once. A remote
				// backspace is sent only when the field is already empty. Returning false lets the
				// EditText handle the key as well.
				if (KeyEvent.KEYCODE_DEL == keyCode) {
					if (onKeyFlag == 1) {
						onKeyFlag = 0;
					} else {
						if (inputText.getText().toString().trim().length() == 0) {
							// 8为远端的退格键虚拟键码
							processVirtualKey(8, true);
							processVirtualKey(8, false);
						}
						onKeyFlag++;
					}
				} else if (KeyEvent.KEYCODE_BACK == keyCode) {
					// Back pressed while the field has focus takes the same path as the activity's
					// own back handling.
					onBackPressed();
				}
				return false;
			}
		});
		inputDelBtn = (Button) findViewById(R.id.inputDelete);
		// The delete button always sends a remote backspace down and up, whatever the field holds.
		inputDelBtn.setText("<—");
		changeBtn = (Button) findViewById(R.id.changeBtn);
		inputDelBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				processVirtualKey(8, true);
				processVirtualKey(8, false);
			}
		});
		changeBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Switches from the text input row back to the modifiers header.
				showHeadKeyBoard();
			}
		});
		// The dialogs are created here, before the first layout pass starts connect, so they exist
		// by the time the library asks for credentials or a certificate decision.
		createDialogs();
		wcBroadCastRecever = new WindowCreateBroadcastRecever();
		// Both receivers are registered here and unregistered in onDestroy.
		registerReceiver();
		// Announces that a session screen opened; closeSessionActivity sends the matching closed
		// state.
		sendSessionState(true);
		toggleToolbar(false);
		setOnClipListener();
		// In SPC mode the session starts in wheel mode, which also turns the touch pointer off.
		if (DBInodeParam.getIfUseSPC()) {
			mouseScroll = true;
			setWheelButton(true);
		}
	}

	/**
	 * Only the library event action and WINDOW_CREATE_ACTION are registered. Receivers registered
	 * this way run on the UI thread.
	 */
	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.selvirix.rdp.action.event");
		registerReceiver(libInodeRDPBroadcastReceiver, filter);

		IntentFilter wcIntentFilter = new IntentFilter();
		wcIntentFilter.addAction(WINDOW_CREATE_ACTION);
		registerReceiver(wcBroadCastRecever, wcIntentFilter);
	}

	private ImageView m_clickTimeoutOverlay;

	/**
	 * Every toolbar button except the expand button collapses the toolbar after acting. The
	 * gesture-panel callbacks reach the same handlers through performClick.
	 */
	private void setToolbarOnClickListener() {
		toolbar_keyboard_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				keyShow = !keyShow;
				setKeyboardButton(keyShow);
				toggleToolbar(false);
			}
		});
		toolbar_touchpointer_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles pointer mode; the toast reports the state that results.
				setTouchPointButton(!usepointer);
				if (usepointer) {
					Toast toast = Toast.makeText(SessionActivity.this, getString(R.string.gesture_open_mouse), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP, 0, 200);
					toast.show();
				} else {
					Toast toast = Toast.makeText(SessionActivity.this, getString(R.string.gesture_close_mouse), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP, 0, 200);
					toast.show();
				}
				toggleToolbar(false);
			}
		});
		toolbar_wheel_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles wheel mode; turning it on also turns the touch pointer off.
				setWheelButton(!mouseScroll);
				if (mouseScroll) {
					Toast toast = Toast.makeText(SessionActivity.this, getString(R.string.roller_mode_hint), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP, 0, 200);
					toast.show();
				} else {
					Toast toast = Toast.makeText(SessionActivity.this, getString(R.string.smooth_mode_hint), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP, 0, 200);
					toast.show();
				}
				toggleToolbar(false);
			}
		});
		toolbar_disconnect_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				disConnectButtonClick();
				toggleToolbar(false);
			}
		});
		toolbar_gesture_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Turning the gesture panel on also opens its description screen. The flag is
				// saved in onDestroy.
				setGestureButton(!gestureshow);
				toggleToolbar(false);
				if (gestureshow) {
					Intent gestureIntent = new Intent(SessionActivity.this, ActivityGestureDescription.class);
					startActivity(gestureIntent);
				}
			}
		});
		toolbar_windows_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setWindowButton();
				toolbar_windows_button.setEnabled(true);
				toggleToolbar(false);
			}
		});
		toolbar_magnify_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The selected state of the magnify button is the only record of magnifier mode,
				// so the new state is derived from it.
				boolean z = !toolbar_magnify_button.isSelected();
				setMagnifyButton(z);
				toggleToolbar(false);
			}
		});
		extend_toolbar_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toolbar can be expanded or collapsed only while neither keyboard is shown.
				if (!sysKeyboardVisible && !extKeyboardVisible) {
					toggleToolbar(toolbar_LinearLayout.getVisibility() != View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Selecting shows the system keyboard together with the text input row. Deselecting clears the
	 * extended-key flags and hides both keyboards.
	 */
	private void setKeyboardButton(boolean selected) {
		if (selected) {
			toolbar_keyboard_button.setImageResource(R.drawable.toolbar_icon_keyboard_select);
			showKeyboard(true, false);
			hideHeadKeyBoard();
		} else {
			toolbar_keyboard_button.setImageResource(R.drawable.toolbar_icon_keyboard_default);
			if (showExtKey) {
				sysKeyboardVisible = true;
				showExtKey = false;
				showNumKey = false;
			}
			showKeyboard(false, false);
		}
	}

	/**
	 * Turning the pointer on turns wheel mode off. Turning it off turns wheel mode on and the
	 * magnifier off. The nested call cannot loop: setWheelButton(true) assigns mouseScroll before
	 * it calls back here with false, so the inner call sees wheel mode already on and does not
	 * recurse again.
	 */
	private void setTouchPointButton(boolean selected) {
		usepointer = selected;
		if (selected) {
			if (mouseScroll) {
				setWheelButton(false);
			}
			// Each time pointer mode is turned on, the pointer restarts from the centre of the
			// view.
			touchPointerView.moveToCenter();
			toolbar_touchpointer_button.setImageResource(R.drawable.toolbar_icon_touchpointer_select);
		} else {
			toolbar_touchpointer_button.setImageResource(R.drawable.toolbar_icon_touchpointer_default);
			if (!mouseScroll) {
				setWheelButton(true);
			}
			if (toolbar_magnify_button.isSelected()) {
				setMagnifyButton(false);
			}
		}
		setMouseScrollState(mouseScroll);
		setPointerState(selected);
	}

	/**
	 * mouseScroll must be assigned before the nested setTouchPointButton(false), because that call
	 * reads it to decide whether to select the wheel again.
	 */
	private void setWheelButton(boolean selected) {
		mouseScroll = selected;
		if (selected) {
			usepointer = false;
			setTouchPointButton(false);
			setPointerState(false);
			toolbar_wheel_button.setImageResource(R.drawable.toolbar_icon_wheel_select);
		} else {
			toolbar_wheel_button.setImageResource(R.drawable.toolbar_icon_wheel_default);
		}
		setMouseScrollState(selected);
	}

	/**
	 * Asks for confirmation first. On OK, SPC mode closes every remote window through
	 * closeConnect; otherwise the session alone is disconnected.
	 */
	private void disConnectButtonClick() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.confirm_logout));

		builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				showKeyboard(false, false);
				if (DBInodeParam.getIfUseSPC()) {
					Logger.writeLog("rdp", Log.INFO, "UseSPC - closeConnect();");
					closeConnect();
				} else {
					if (session != null) {
						disconncetSesssion(session.getInstance());
					}
				}

			}

		});
		builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		AlertDialog dlg = builder.create();
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
	}

	/**
	 * Window ids are recorded before each window is closed, so OnConnectionSuccess can log them
	 * later. windowIds is replaced by a new list on every call, even when there are no windows.
	 */
	public void closeConnect() {
		Logger.writeLog("rdp", Log.INFO, "closeConnect()1;");
		if (session != null) {
			Logger.writeLog("rdp", Log.INFO, "closeConnect()2;");
			windowIds = new ArrayList<String>();
			if (windowList != null)
				Logger.writeLog("rdp", Log.INFO, "windowlist size " + windowList.size());
			if (windowList != null && windowList.size() > 0) {
				Logger.writeLog("rdp", Log.INFO, "closeConnect()3;");
				for (RDPWindows rdpWindow : windowList) {
					if (rdpWindow != null) {
						Logger.writeLog("rdp", Log.DEBUG, "not close window title is " + rdpWindow.getWindowTitle() + " status is " + rdpWindow.getWindowState() + " id is "
								+ rdpWindow.getWindowId());
						windowIds.add(rdpWindow.getWindowId() + "");
						LibInodeRDP.closeWindowEvent(session.getInstance(), rdpWindow.getWindowId());
					}
				}
			}
			if (session != null) {
				disconncetSesssion(session.getInstance());
				Logger.writeLog("rdp", Log.INFO, "closeConnect()4;");
			}
		}
	}

	/**
	 * Only the flag and the icon change here; the gesture callbacks check gestureshow before
	 * acting.
	 */
	private void setGestureButton(boolean selected) {
		gestureshow = selected;
		if (selected) {
			toolbar_gesture_button.setImageResource(R.drawable.lighthand_40x40);
		} else {
			toolbar_gesture_button.setImageResource(R.drawable.hand_40x40);
		}
	}

	/**
	 * Turning the magnifier on forces pointer mode, because the magnifier follows the pointer. The
	 * magnifier is then moved to the pointer centre and its view is shown or hidden.
	 */
	private void setMagnifyButton(boolean selected) {
		toolbar_magnify_button.setSelected(selected);
		if (selected) {
			if (!usepointer) {
				usepointer = true;
				setTouchPointButton(true);
			}
			toolbar_magnify_button.setImageResource(R.drawable.toolbar_icon_magnify_select);
		} else {
			toolbar_magnify_button.setImageResource(R.drawable.toolbar_icon_magnify_default);
		}
		if (sessionView != null) {
			if (touchPointerView != null) {
				RectF pointerRect = touchPointerView.getCurrentPointerArea();
				int rectx = (int) pointerRect.centerX();
				int recty = (int) pointerRect.centerY();
				// Negative centres, which occur when the pointer is partly off screen, are clamped
				// to 0 before mapping.
				if (rectx < 0) {
					rectx = 0;
				}
				if (recty < 0) {
					recty = 0;
				}
				moveMagnifier(rectx, recty);
			}
			sessionView.showMagnifier(selected);
		}
	}

	/**
	 * With an empty window list the button is disabled. Otherwise the list screen opens for the
	 * current session, which must not be null, and onActivityResult restores the icon when that
	 * screen closes.
	 */
	private void setWindowButton() {
		if (windowList.size() == 0) {
			toolbar_windows_button.setEnabled(false);
		} else {
			windowsShow = !windowsShow ? true : false;
			if (windowsShow) {
				toolbar_windows_button.setImageResource(R.drawable.toolbar_windows_button_light);
			}
			Intent i = new Intent(this, ActivityWindowsShow.class);
			i.putExtra("rdp_instance", session.getInstance());
			startActivityForResult(i, ACTIVITY_WINLIST);
		}
	}

	/**
	 * Pointer mode shows the pointer and cover views, tells both the session view and the scroll
	 * view to use it, and gives the session view a 5 px padding. Leaving pointer mode reverses all
	 * of these.
	 */
	private void setPointerState(boolean usepointer) {
		if (usepointer) {
			touchPointerView.setVisibility(View.VISIBLE);
			sessionView.setUsePointer(true);
			scrollView.setUsePointer(true);
			pointCoverView.setVisibility(View.VISIBLE);
			sessionView.setTouchPointerPadding(5, 5);
		} else {
			sessionView.setUsePointer(false);
			scrollView.setUsePointer(false);
			touchPointerView.setVisibility(View.INVISIBLE);
			sessionView.setTouchPointerPadding(0, 0);
			pointCoverView.setVisibility(View.GONE);
		}
	}

	/**
	 * Both views must agree on wheel mode, since either one may handle the drag.
	 */
	private void setMouseScrollState(boolean mouseScroll) {
		sessionView.setMouseScroll(mouseScroll);
		scrollView.setMouseScroll(mouseScroll);
	}

	@Override
	protected void onStart() {
		// In SPC mode the two floating buttons exist only between onStart and onStop.
		if (DBInodeParam.getIfUseSPC()) {
			showFloatView();
			showAltF4FloatView();
		}
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		// Reapplies the keyboard state that showKeyboard last recorded.
		super.onResume();
		showKeyboard(sysKeyboardVisible, extKeyboardVisible);
		// Before API 11 there is no clip-change listener (setOnClipListener registers one only
		// from HONEYCOMB), so the local clipboard text is pushed to the server each time the
		// screen resumes.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			bSetClipboard = false;
			android.text.ClipboardManager cbOld = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			if (session != null && !TextUtils.isEmpty(cbOld.getText())) {
				LibInodeRDP.sendClipBoardData(session.getInstance(), cbOld.getText().toString());
			}
		}
	}

	@Override
	protected void onPause() {
		// Leaving the screen hides both keyboards and clears the toolbar keyboard toggle.
		super.onPause();
		keyShow = false;
		showExtKey = false;
		showKeyboard(false, false);
	}

	@Override
	protected void onStop() {
		// Whenever the activity stops with a live session, keyboardMapper.sendAltF4() runs and the
		// session is disconnected. The disconnect broadcast then closes the activity, because the
		// receiver stays registered until onDestroy.
		if (session != null) {
			if (keyboardMapper != null) {
				keyboardMapper.sendAltF4();
				disconncetSesssion(session.getInstance());
			}

		}

		destroyFloatView();
		destroyFloatView2();
		FuncUtils.sendClearBroadcast(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Saves the gesture panel state for the next session and clears the static instance.
		super.onDestroy();
		DBInodeParam.saveGestureEnabled(gestureshow);
		unregisterReceiver(libInodeRDPBroadcastReceiver);
		unregisterReceiver(wcBroadCastRecever);
		instance = null;
		System.gc();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Removes any tap feedback overlay, which was positioned for the old screen size.
		Message msg = new Message();
		msg.what = HIDE_RIGHT_PROGRESS;
		pointHandler.sendMessage(msg);
		// In pointer mode a left-button-up is sent at the pointer centre, so no button stays held
		// across the rotation.
		if (usepointer && session != null && touchPointerView != null) {
			RectF pointerRect = touchPointerView.getCurrentPointerArea();
			int rectx = (int) pointerRect.centerX();
			int recty = (int) pointerRect.centerY();
			if (rectx < 0) {
				rectx = 0;
			}
			if (recty < 0) {
				recty = 0;
			}
			Point p = mapScreenCoordToSessionCoord(rectx, recty);
			LibInodeRDP.sendCursorEvent(session.getInstance(), p.x, p.y, Mouse.getLeftButtonEvent(false));
		}

		// In full-screen mode (size 6) the session is reconnected at the new size. disconnect_re
		// leads to a disconnect broadcast, the receiver sees ifReconnect and calls connect, and
		// connect recomputes the remote size for the new orientation. The magnifier is turned off
		// first.
		RemoteApp app = DBRemoteApp.getDefaultAppData();
		if (app.getDisSize() == 6 && session != null) {
			ifReconnect = true;
			ischangeScreen = true;
			MaintainService.connectCount++;
			LibInodeRDP.disconnect_re(session.getInstance());
			if (toolbar_magnify_button.isSelected()) {
				setMagnifyButton(false);
			}
		}
		// The key layouts are rebuilt after the configuration change. The board that was shown is
		// then restored: numpad, special keys, or the system keyboard with its header row.
		modifiersKeyboard = new Keyboard(getApplicationContext(), R.xml.modifiers_keyboard);
		specialkeysKeyboard = new Keyboard(getApplicationContext(), R.xml.specialkeys_keyboard);
		numpadKeyboard = new Keyboard(getApplicationContext(), R.xml.numpad_keyboard);
		cursorKeyboard = new Keyboard(getApplicationContext(), R.xml.cursor_keyboard);
		if (showExtKey && showNumKey) {
			keyboardView.setKeyboard(numpadKeyboard);
		} else if (showExtKey && !showNumKey) {
			keyboardView.setKeyboard(specialkeysKeyboard);
		} else if (keyShow) {
			keyboardView.setVisibility(View.GONE);
			if (!DBInodeParam.getIfUseSPC()) {
				keyHeadLayout.setVisibility(View.VISIBLE);
			}
			// inputLayoutshow decides whether the text input row or the modifiers header comes
			// back.
			if (inputLayoutshow) {
				hideHeadKeyBoard();
			} else {
				showHeadKeyBoard();
			}
			session_root_view.removeView(keyHeadLayout);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
			keyHeadLayout.setLayoutParams(lp);
			if (!DBInodeParam.getIfUseSPC()) {
				session_root_view.addView(keyHeadLayout);
			}

			// The soft keyboard is requested for the first view that the input method reports as
			// active, falling back to sessionView.
			InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

			if (DBInodeParam.getIfUseSPC()) {
				if (mgr.isActive(sessionView)) {
					Logger.writeLog("rdp", Log.WARN, "sessionView is active");
					mgr.showSoftInput(sessionView, 0);
				} else if (mgr.isActive(session_root_view)) {
					Logger.writeLog("rdp", Log.WARN, "session_root_view is active");
					mgr.showSoftInput(session_root_view, 0);
				} else {
					mgr.showSoftInput(sessionView, 0);
					Logger.writeLog("rdp", Log.WARN, "none of View is active");
				}
			} else {
				if (mgr.isActive(sessionView)) {
					Logger.writeLog("rdp", Log.WARN, "sessionView is active");
					mgr.showSoftInput(sessionView, 0);
				} else if (mgr.isActive(inputText)) {
					Logger.writeLog("rdp", Log.WARN, "inputText is active");
					mgr.showSoftInput(inputText, 0);
				} else if (mgr.isActive(scrollView)) {
					Logger.writeLog("rdp", Log.WARN, "scrollView is active");
					mgr.showSoftInput(scrollView, 0);
				} else if (mgr.isActive(session_root_view)) {
					Logger.writeLog("rdp", Log.WARN, "session_root_view is active");
					mgr.showSoftInput(session_root_view, 0);
				} else {
					mgr.showSoftInput(sessionView, 0);
					Logger.writeLog("rdp", Log.WARN, "none of View is active");
				}
				inputText.requestFocus();

			}
		}
		modifiersKeyboardView.setKeyboard(modifiersKeyboard);
		// In landscape the width and height given to the pointer view are swapped relative to
		// portrait, so the pointer stays within the rotated screen.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			touchPointerView.setScreenWidth(GlobalSetting.getScreenHeightExceptStatus(this));
			touchPointerView.setScreenHeight(GlobalSetting.getScreenWidth());
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			touchPointerView.setScreenWidth(GlobalSetting.getScreenWidth());
			touchPointerView.setScreenHeight(GlobalSetting.getScreenHeightExceptStatus(this));
		}
		Logger.writeLog("rdp", Log.INFO,
				"screen config changed. ScreenWidth=" + touchPointerView.getScreenWidth() + " ScreenHeight=" + touchPointerView.getScreenHeight());
	}

	/**
	 * Lowest zoom of the session view. connect sets it, and it is used as the pinch clamp floor,
	 * the reset zoom and the zoom at connect success.
	 */
	public float minScaleFactor = 1.0f;

	/**
	 * The intent is not read; the call only starts the connection.
	 */
	private void processIntent(final Intent intent) {
		connect();
	}

	/**
	 * Builds the remote app settings, chooses the remote screen size and minScaleFactor, creates
	 * the session and connects on a worker thread. When no app data is stored in GlobalSetting,
	 * the default app is used unchanged and minScaleFactor keeps its previous value.
	 */
	private void connect() {
		final RemoteApp app = DBRemoteApp.getDefaultAppData();

		RemoteApp appConfig = GlobalSetting.getRdpAppdata();
		// 需要运行真实应用时，替换参数
		if (appConfig != null) {
			app.setAppRemoteName(appConfig.getAppRemoteName());
			String userName = DBInodeParam.getEMOuserName();
			User user = DBUserInfo.getUserByADUserName(userName);
			// In SPC mode the remote path gets "?userinfo=" plus the value
			// EncryptUtils.composeUserinfo builds from the user name, password, current time and a
			// fixed tag.
			if (DBInodeParam.getIfUseSPC()) {
				app.setAppRemotePath(appConfig.getAppRemotePath() + "?userinfo="
						+ EncryptUtils.composeUserinfo(user.getUserName(), user.getPassword(), System.currentTimeMillis(), "iMCEIAPT"));
			} else {
				// 替换参数中的用户名和密码变量
				String remoteParam = appConfig.getAppRemotePath();
				// Placeholders are replaced with the user's values: a path "run -u #{username}"
				// with user name "u1" becomes "run -u u1". A path without placeholders is kept as
				// it is.
				if (remoteParam.contains("#{username}")) {
					remoteParam = remoteParam.replace("#{username}", user.getUserName());
				}
				if (remoteParam.contains("#{password}")) {
					remoteParam = remoteParam.replace("#{password}", user.getPassword());
				}
				app.setAppRemotePath(remoteParam);
			}
			app.setResourceId(appConfig.getResourceId());
			app.setResourcePort(appConfig.getResourcePort());
			app.setRemoteServerIp(appConfig.getRemoteServerIp());
			app.setRemoteServerPort(appConfig.getRemoteServerPort());
			app.setServerUserName(appConfig.getServerUserName());
			app.setServerPassword(appConfig.getServerPassword());
			app.setServerDomain(appConfig.getServerDomain());
			app.setDeskMode(appConfig.isDeskMode());

			minScaleFactor = 1.0f;
			// The branches follow the orientation the configuration reports at this moment, which
			// may still differ from the orientation just requested. Phone portrait example: with
			// width 540, which is below 700, minScaleFactor is 540/700 ≈ 0.771, so the remote size
			// is about 700 wide and 900/0.771 ≈ 1166 high.
			if (app.getDisSize() == 6) { // 全屏显示
				if (CommonUtils.isDevicePad()) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						app.setDisWidth(GlobalSetting.getScreenHeightExceptStatus(this));
						app.setDisHeight(GlobalSetting.getScreenWidth());
					} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
						app.setDisWidth(GlobalSetting.getScreenWidth());
						app.setDisHeight(GlobalSetting.getScreenHeightExceptStatus(this));
					}
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						if (GlobalSetting.getScreenWidth() < 600) {
							minScaleFactor = (float) GlobalSetting.getScreenWidth() / (float) 600;
							app.setDisWidth((int) (GlobalSetting.getScreenHeightExceptStatus(this) / minScaleFactor));
							app.setDisHeight((int) (GlobalSetting.getScreenWidth() / minScaleFactor));
						} else {
							app.setDisWidth(GlobalSetting.getScreenHeightExceptStatus(this));
							app.setDisHeight(GlobalSetting.getScreenWidth());
						}
					} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
						if (GlobalSetting.getScreenWidth() < 700) {
							minScaleFactor = (float) GlobalSetting.getScreenWidth() / (float) 700;
							app.setDisWidth((int) (GlobalSetting.getScreenWidth() / minScaleFactor));
							app.setDisHeight((int) (GlobalSetting.getScreenHeightExceptStatus(this) / minScaleFactor));
						} else {
							app.setDisWidth(GlobalSetting.getScreenWidth());
							app.setDisHeight(GlobalSetting.getScreenHeightExceptStatus(this));
						}
					}
				}
			} else if (app.getDisSize() == 0) { // 横屏显示
				// Landscape on a pad in SPC mode divides the screen by 1.25, so 1280×800 becomes
				// 1024×640. On a phone with width 480, which is below 600, the factor is 0.8, and
				// an 800 px height gives a remote size of 1000×600.
				if (CommonUtils.isDevicePad()) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					if (DBInodeParam.getIfUseSPC()) {
						Logger.writeLog("rdp", Log.WARN, "----spc------lansc");
						minScaleFactor = 1.25f;
						app.setDisWidth((int) (GlobalSetting.getScreenWidth() / minScaleFactor));
						app.setDisHeight((int) (GlobalSetting.getScreenHeightExceptStatus(this) / minScaleFactor));
					} else {
						app.setDisWidth(GlobalSetting.getScreenWidth());
						app.setDisHeight(GlobalSetting.getScreenHeightExceptStatus(this));
					}
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					if (GlobalSetting.getScreenWidth() < 600) {
						minScaleFactor = (float) GlobalSetting.getScreenWidth() / (float) 600;
						app.setDisWidth((int) (GlobalSetting.getScreenHeightExceptStatus(this) / minScaleFactor));
						app.setDisHeight((int) (GlobalSetting.getScreenWidth() / minScaleFactor));
					} else {
						app.setDisWidth(GlobalSetting.getScreenHeightExceptStatus(this));
						app.setDisHeight(GlobalSetting.getScreenWidth());
					}
				}
			} else if (app.getDisSize() == 1) { // 竖屏显示
				// Portrait on a pad in SPC mode divides by 1.5; in both pad branches the full
				// screen height becomes the remote width.
				if (CommonUtils.isDevicePad()) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					if (DBInodeParam.getIfUseSPC()) {
						minScaleFactor = 1.5f;
						app.setDisWidth((int) (GlobalSetting.getScreenHeight() / minScaleFactor));
						app.setDisHeight((int) (GlobalSetting.getScreenWidth() / minScaleFactor));
					} else {
						app.setDisWidth(GlobalSetting.getScreenHeight());
						app.setDisHeight(GlobalSetting.getScreenWidth());
					}
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					if (GlobalSetting.getScreenWidth() < 700) {
						minScaleFactor = (float) GlobalSetting.getScreenWidth() / (float) 700;
						app.setDisWidth((int) (GlobalSetting.getScreenWidth() / minScaleFactor));
						app.setDisHeight((int) (GlobalSetting.getScreenHeightExceptStatus(this) / minScaleFactor));
					} else {
						app.setDisWidth(GlobalSetting.getScreenWidth());
						app.setDisHeight(GlobalSetting.getScreenHeightExceptStatus(this));
					}
				}
			} else {
				// Any other size keeps the configured remote width and scales the height to the
				// screen shape. With a 720 px screen width and width 1024, minScaleFactor is
				// 0.703125, the width stays 1024, and a 1200 px height becomes 1706.
				if (CommonUtils.isDevicePad()) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				Logger.writeLog("rdp", Log.DEBUG, "screen width is " + GlobalSetting.getScreenWidth());
				Logger.writeLog("rdp", Log.DEBUG, "screen height is " + GlobalSetting.getScreenHeightExceptStatus(this));
				minScaleFactor = (float) GlobalSetting.getScreenWidth() / (float) app.getDisWidth();
				app.setDisWidth((int) (GlobalSetting.getScreenWidth() / minScaleFactor));
				app.setDisHeight((int) (GlobalSetting.getScreenHeightExceptStatus(this) / minScaleFactor));
				Logger.writeLog("rdp", Log.DEBUG, "pic width is " + app.getDisWidth());
				Logger.writeLog("rdp", Log.DEBUG, "pic height is " + app.getDisHeight());
				Logger.writeLog("rdp", Log.DEBUG, "minScaleFactor is " + minScaleFactor);
			}
			// The session view needs the same minimum zoom that the remote size was computed with.
			sessionView.setMin_scale_factor(minScaleFactor);
		}
		// The session is created, the activity is attached as its UI listener, the library gets a
		// data directory, the connecting dialog is shown and the timeout timer starts, all before
		// the connect thread runs.
		session = RdpConfig.createSession();
		session.setUIEventListener(this);
		// 设置会话的数据目录
		LibInodeRDP.setDataDirectory(session.getInstance(), getFilesDir().toString());
		FuncUtils.showRdpDialog(this, getResources().getString(R.string.connecting), 2);
		startTimer();
		// Connecting runs off the UI thread. OnAuthenticate and OnVerifiyCertificate block their
		// caller until a dialog shown by uiHandler on the UI thread is answered, so that thread
		// must stay free.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				if (session != null) {
					session.connect(app, FuncUtils.sslVpnGetUid());
				}
			}
		});
		thread.start();
	}

	/**
	 * Called on connect success: attaches the clipboard listener, hands the session surface to the
	 * view, relayouts the scroll view and resets the key mapper state.
	 */
	private void bindSession() {
		Logger.writeLog("rdp", Log.INFO, "bindSession called");
		session.setUIEventListener(this);
		session.setRemoteClipBoardListener(this);
		sessionView.onSurfaceChange(session);
		scrollView.requestLayout();
		keyboardMapper.reset(this);
	}

	private void showKeyboard(final boolean showSystemKeyboard, final boolean showExtendedKeyboard) {

		// Any open zoom controls and their pending auto-hide are dropped whenever the keyboard
		// state changes.
		uiHandler.removeMessages(UIHandler.HIDE_ZOOMCONTROLS);
		if (zoomControls.getVisibility() == View.VISIBLE) {
			zoomControls.hide();
		}

		if (showSystemKeyboard) {
			keyboardView.setVisibility(View.GONE);
			toolbar_keyboard_button.setImageResource(R.drawable.toolbar_icon_keyboard_select);
			if (!DBInodeParam.getIfUseSPC()) {
				keyHeadLayout.setVisibility(View.VISIBLE);
			}
			// The header row is detached and re-added with new layout params so it sits at the
			// bottom above the system keyboard. In SPC mode it is detached and not added back.
			session_root_view.removeView(keyHeadLayout);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
			keyHeadLayout.setLayoutParams(lp);
			if (!DBInodeParam.getIfUseSPC()) {
				session_root_view.addView(keyHeadLayout);
			}

			InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (DBInodeParam.getIfUseSPC()) {
				if (mgr.isActive(sessionView)) {
					Logger.writeLog("rdp", Log.WARN, "sessionView is active");
					mgr.showSoftInput(sessionView, 0);
				} else if (mgr.isActive(session_root_view)) {
					Logger.writeLog("rdp", Log.WARN, "session_root_view is active");
					mgr.showSoftInput(session_root_view, 0);
				} else {
					mgr.showSoftInput(sessionView, 0);
					Logger.writeLog("rdp", Log.WARN, "none of View is active");
				}
			} else {
				if (mgr.isActive(sessionView)) {
					Logger.writeLog("rdp", Log.WARN, "sessionView is active");
					mgr.showSoftInput(sessionView, 0);
				} else if (mgr.isActive(inputText)) {
					Logger.writeLog("rdp", Log.WARN, "inputText is active");
					mgr.showSoftInput(inputText, 0);
				} else if (mgr.isActive(scrollView)) {
					Logger.writeLog("rdp", Log.WARN, "scrollView is active");
					mgr.showSoftInput(scrollView, 0);
				} else if (mgr.isActive(session_root_view)) {
					Logger.writeLog("rdp", Log.WARN, "session_root_view is active");
					mgr.showSoftInput(session_root_view, 0);
				} else {
					mgr.showSoftInput(sessionView, 0);
					Logger.writeLog("rdp", Log.WARN, "none of View is active");
				}
			}
		} else if (showExtendedKeyboard) {
			// For the extended board the system keyboard is hidden and the header is anchored
			// above the extended keyboard view.
			InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(sessionView.getWindowToken(), 0);
			toolbar_keyboard_button.setImageResource(R.drawable.toolbar_icon_keyboard_select);
			keyboardView.setKeyboard(specialkeysKeyboard);
			keyboardView.setVisibility(View.VISIBLE);
			keyHeadLayout.setVisibility(View.VISIBLE);
			session_root_view.removeView(keyHeadLayout);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ABOVE, R.id.extended_keyboard);
			keyHeadLayout.setLayoutParams(lp);
			session_root_view.addView(keyHeadLayout);
		} else {
			// Hiding everything also clears any latched modifiers, and in SPC mode returns to
			// wheel mode.
			InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(sessionView.getWindowToken(), 0);
			keyboardView.setVisibility(View.GONE);
			keyHeadLayout.setVisibility(View.GONE);
			toolbar_keyboard_button.setImageResource(R.drawable.toolbar_icon_keyboard_default);
			if (DBInodeParam.getIfUseSPC()) {
				setWheelButton(true);
			}
			keyboardMapper.clearlAllModifiers();
		}

		// The flags are recorded last, so onResume and onBackPressed see the state that was
		// actually applied.
		sysKeyboardVisible = showSystemKeyboard;
		extKeyboardVisible = showExtendedKeyboard;
	}

	/**
	 * Increments the connect counter, returns the starting intent as the result, frees the frame
	 * buffer, announces the closed state, sends ACTION_EVENT_GESTURE and finishes.
	 */
	private void closeSessionActivity(final int resultCode) {
		MaintainService.connectCount++;
		setResult(resultCode, getIntent());
		if (bitmap != null) {
			bitmap.recycle();
		}
		sendSessionState(false);
		Intent closeIntent = new Intent(ACTION_EVENT_GESTURE);
		sendBroadcast(closeIntent);
		finish();
	}

	/**
	 * Copies the mapper's state of each sticky modifier key onto the header keys: 1 gives on and
	 * not pressed, 2 gives on and pressed, 3 gives off. Any other value leaves the key unchanged.
	 */
	private void updateModifierKeyStates() {
		List<Keyboard.Key> keys = modifiersKeyboard.getKeys();
		for (Keyboard.Key curKey : keys) {
			if (curKey.sticky) {
				switch (keyboardMapper.getModifierState(curKey.codes[0])) {
				case 1:
					curKey.on = true;
					curKey.pressed = false;
					break;
				case 2:
					curKey.on = true;
					curKey.pressed = true;
					break;
				case 3:
					curKey.on = false;
					curKey.pressed = false;
					break;
				default:
					break;
				}
			}
		}
		modifiersKeyboardView.invalidateAllKeys();
	}

	/**
	 * Each move replaces a pending one. With moves arriving faster than 150 ms the count runs 0,
	 * 1, 2, 3, and the fifth move (count 4 > 3) is sent at once with nothing left pending, so the
	 * next move starts again at 0. About every fifth move goes out during a drag, and the last one
	 * goes out 150 ms after the drag stops.
	 */
	private void sendDelayedMoveEvent(int x, int y) {
		if (uiHandler.hasMessages(UIHandler.SEND_MOVE_EVENT)) {
			uiHandler.removeMessages(UIHandler.SEND_MOVE_EVENT);
			discardedMoveEvents++;
		} else {
			discardedMoveEvents = 0;
		}
		if (discardedMoveEvents > MAX_DISCARDED_MOVE_EVENTS) {
			if (session != null) {
				LibInodeRDP.sendCursorEvent(session.getInstance(), x, y, Mouse.getMoveEvent());
			}
		} else {
			uiHandler.sendMessageDelayed(Message.obtain(null, UIHandler.SEND_MOVE_EVENT, x, y), SEND_MOVE_EVENT_TIMEOUT);
		}
	}

	@Override
	public void onBackPressed() {
		try {
			// Back first closes any open keyboard. With no keyboard open, SPC mode asks to
			// disconnect and other modes call keyboardMapper.sendAltF4().
			if ((sysKeyboardVisible || extKeyboardVisible)) {

				toolbar_keyboard_button.setImageResource(R.drawable.toolbar_icon_keyboard_default);
				keyShow = false;
				showExtKey = false;
				showKeyboard(false, false);
			} else {
				if (DBInodeParam.getIfUseSPC()) {
					disConnectButtonClick();
				} else {
					keyboardMapper.sendAltF4();
				}

			}
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("rdp", e);
		}
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
		// Hardware key events go to the key mapper, and its result decides whether the system sees
		// them too. Without a mapper they are left unhandled.
		if (keyboardMapper != null) {
			return keyboardMapper.processAndroidKeyEvent(event);
		} else {
			return false;
		}
	}

	@Override
	public boolean onKeyUp(int keycode, KeyEvent event) {
		if (keyboardMapper != null) {
			return keyboardMapper.processAndroidKeyEvent(event);
		} else {
			return false;
		}
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		if (keyboardMapper != null) {
			return keyboardMapper.processAndroidKeyEvent(event);
		} else {
			return false;
		}
	}

	/**
	 * Keys of the on-screen boards carry custom codes that the mapper turns into remote keys.
	 */
	public void onKey(final int primaryCode, final int[] keyCodes) {
		if (keyboardMapper != null) {
			keyboardMapper.processCustomKeyEvent(primaryCode);
		}
	}

	public void onPress(final int primaryCode) {
	}

	public void onRelease(final int primaryCode) {
	}

	public void swipeRight() {
	}

	public void swipeLeft() {
	}

	public void swipeDown() {
	}

	public void swipeUp() {
	}

	public void onText(final CharSequence text) {
	}

	/**
	 * Outside SPC mode, Enter (13) with the text input row shown and text in the field submits
	 * that text on key-up and swallows key-down. With an empty field, or with the row hidden,
	 * Enter goes to the remote side like any other key.
	 */
	public void processVirtualKey(final int virtualKeyCode, final boolean down) {
		if (session != null) {
			if (!DBInodeParam.getIfUseSPC()) {
				// 13为回车键的虚拟键码，输入框有内容时提交文本
				if (13 == virtualKeyCode) {
					if (inputLayoutshow && ((inputText == null) || (inputText.getText() != null && !"".equals(inputText.getText().toString())))) {
						if (!down) {
							submitText();
						}
					} else {
						LibInodeRDP.sendKeyEvent(session.getInstance(), virtualKeyCode, down);
					}
				} else {
					LibInodeRDP.sendKeyEvent(session.getInstance(), virtualKeyCode, down);
				}
			} else {
				LibInodeRDP.sendKeyEvent(session.getInstance(), virtualKeyCode, down);
			}
		}
	}

	/**
	 * Sends one UTF-16 code unit as a unicode key event; submitText calls it once per char.
	 */
	public void processUnicodeKey(final int unicodeKey) {
		if (session != null) {
			LibInodeRDP.sendUnicodeKeyEvent(session.getInstance(), unicodeKey);
		}
	}

	/**
	 * Type 1 shows the special keys, 2 the numpad and 3 the cursor keys, and any other value is
	 * ignored. showNumKey tracks the numpad so a rotation restores it.
	 */
	public void switchKeyboard(final int keyboardType) {
		try {
			switch (keyboardType) {
			case 1:
				keyboardView.setKeyboard(specialkeysKeyboard);
				showNumKey = false;
				break;
			case 2:
				keyboardView.setKeyboard(numpadKeyboard);
				showNumKey = true;
				break;
			case 3:
				keyboardView.setKeyboard(cursorKeyboard);
				break;
			}
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("rdp", e);
		}
	}

	public void modifiersChanged() {
		try {
			updateModifierKeyStates();
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("rdp", e);
		}
	}

	/**
	 * The library calls this when the remote desktop size or colour depth is known. Depths above
	 * 16 bpp get ARGB_8888 and 16 or less get RGB_565, so 32 gives ARGB_8888. The old buffer is
	 * recycled first.
	 */
	public void OnSettingsChanged(final int width, final int height, final int bpp) {
		try {
			if (bitmap != null) {
				bitmap.recycle();
			}
			if (bpp > 16) {
				bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			} else {
				bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			}
			if (session != null) {
				session.setSurface(new BitmapDrawable(bitmap));
			}
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("rdp", e);
		}
	}

	/**
	 * The library fills the changed rectangle of the bitmap, the view records it as dirty, and a
	 * REFRESH_SESSIONVIEW message redraws it on the UI thread.
	 */
	public void OnGraphicsUpdate(final int x, final int y, final int width, final int height) {
		if (session != null) {
			LibInodeRDP.updateGraphics(session.getInstance(), bitmap, x, y, width, height);
			sessionView.addInvalidRegion(new Rect(x, y, x + width, y + height));
			uiHandler.sendEmptyMessage(UIHandler.REFRESH_SESSIONVIEW);
		}
	}

	@Override
	public void onClipBoardDataChange(final int format, final String data) {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("format", format);
		bundle.putString("data", data);
		msg.setData(bundle);
		cbHandler.sendMessage(msg);
	}

	public void OnGraphicsResize(final int width, final int height) {
		// Requires a bitmap from OnSettingsChanged, whose pixel format is kept for the resized
		// buffer. The view is rebound through GRAPHICS_CHANGED.
		if (session != null) {
			Bitmap.Config config = bitmap.getConfig();
			bitmap.recycle();
			bitmap = Bitmap.createBitmap(width, height, config);
			session.setSurface(new BitmapDrawable(bitmap));
			uiHandler.sendEmptyMessage(UIHandler.GRAPHICS_CHANGED);
		}
	}

	/**
	 * Fills the dialog with the library's values, shows it through uiHandler and waits on the
	 * dialog monitor until a button notifies. The builders are then cleared and refilled from the
	 * fields, so the caller sees only the edited values, and the return value is the button
	 * answer.
	 */
	public boolean OnAuthenticate(final StringBuilder username, final StringBuilder domain, final StringBuilder password) {
		callbackDialogResult = false;
		((EditText) userCredView.findViewById(R.id.editTextUsername)).setText(username);
		((EditText) userCredView.findViewById(R.id.editTextDomain)).setText(domain);
		((EditText) userCredView.findViewById(R.id.editTextPassword)).setText(password);
		uiHandler.sendMessage(Message.obtain(null, UIHandler.SHOW_DIALOG, dlgUserCredentials));
		// lock the LibInodeRDP thread until the user has entered his
		// credentials
		try {
			synchronized (dlgUserCredentials) {
				dlgUserCredentials.wait();
			}
		} catch (InterruptedException ex) {
		}
		username.setLength(0);
		domain.setLength(0);
		password.setLength(0);
		username.append(((EditText) userCredView.findViewById(R.id.editTextUsername)).getText().toString());
		domain.append(((EditText) userCredView.findViewById(R.id.editTextDomain)).getText().toString());
		password.append(((EditText) userCredView.findViewById(R.id.editTextPassword)).getText().toString());
		return callbackDialogResult;
	}

	/**
	 * When the global accept-all setting is on, returns true without asking. Otherwise it shows
	 * subject, issuer and fingerprint and blocks like OnAuthenticate; an interrupt returns false
	 * unless a button already answered.
	 */
	public boolean OnVerifiyCertificate(final String subject, final String issuer, final String fingerprint) {
		if (GlobalSetting.getAcceptAllCertificates()) {
			return true;
		}
		// 未设置信任所有证书时，等待用户确认
		callbackDialogResult = false;
		dlgVerifyCertificate.setMessage(getString(R.string.rdp_verify_certificate, subject, issuer, fingerprint));
		uiHandler.sendMessage(Message.obtain(null, UIHandler.SHOW_DIALOG, dlgVerifyCertificate));
		try {
			synchronized (dlgVerifyCertificate) {
				dlgVerifyCertificate.wait();
			}
		} catch (InterruptedException ex) {
		}
		return callbackDialogResult;
	}

	private void resetZoomControlsAutoHideTimeout() {
		uiHandler.removeMessages(UIHandler.HIDE_ZOOMCONTROLS);
		uiHandler.sendEmptyMessageDelayed(UIHandler.HIDE_ZOOMCONTROLS, ZOOMCONTROLS_AUTOHIDE_TIMEOUT);
	}

	/**
	 * Any scroll updates which zoom buttons are usable, shows the controls unless the setting
	 * hides them, and restarts their 4000 ms auto-hide.
	 */
	public void onScrollChanged(ScrollView2D scrollView, int x, int y, int oldx, int oldy) {
		if (zoomControls != null) {
			zoomControls.setIsZoomInEnabled(!sessionView.isAtMaxZoom());
			zoomControls.setIsZoomOutEnabled(!sessionView.isAtMinZoom());
			if (!GlobalSetting.getHideZoomControls() && zoomControls.getVisibility() != View.VISIBLE) {
				zoomControls.show();
			}
			resetZoomControlsAutoHideTimeout();
		}
	}

	/**
	 * Scrolling is off while the session view handles a touch, so a drag goes to the remote side
	 * instead of moving the view.
	 */
	public void onSessionViewBeginTouch() {
		if (scrollView != null) {
			scrollView.setScrollEnabled(false);
		}
	}

	public void onSessionViewEndTouch() {
		if (scrollView != null) {
			scrollView.setScrollEnabled(true);
		}
	}

	/**
	 * Left and right touches from the session view are sent with their coordinates unchanged.
	 */
	public void onSessionViewLeftTouch(int x, int y, boolean down) {
		if (session != null) {
			LibInodeRDP.sendCursorEvent(session.getInstance(), x, y, Mouse.getLeftButtonEvent(down));
		}
	}

	/**
	 * Gesture-panel callbacks act only while the panel is on, and reuse the toolbar handlers
	 * through performClick.
	 */
	public void onTouchPointClick() {
		if (gestureshow) {
			toolbar_touchpointer_button.performClick();
		}
	}

	public void onSessionViewRightTouch(int x, int y, boolean down) {
		if (session != null) {
			LibInodeRDP.sendCursorEvent(session.getInstance(), x, y, Mouse.getRightButtonEvent(down));
		}
	}

	public void onSessionViewMove(int x, int y) {
		try {
			sendDelayedMoveEvent(x, y);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("rdp", e);
		}
	}

	/**
	 * Wheel events carry no position, so 0, 0 is sent.
	 */
	public void onSessionViewScroll(boolean down) {
		if (session != null) {
			LibInodeRDP.sendCursorEvent(session.getInstance(), 0, 0, Mouse.getScrollEvent(down));
		}
	}

	public void onTouchPointerClose() {
		if (sessionView != null) {
			sessionView.setTouchPointerPadding(0, 0);
		}
	}

	/**
	 * Adds the scroll offset and divides by the zoom. With scrollX 100, x 200 and zoom 2 the
	 * session x is 150. Only the upper bound is clamped to the bitmap size; callers clamp negative
	 * values themselves.
	 */
	private Point mapScreenCoordToSessionCoord(int x, int y) {
		int mappedX = (int) ((scrollView.getScrollX() + x) / sessionView.getZoom());
		int mappedY = (int) ((scrollView.getScrollY() + y) / sessionView.getZoom());
		if (mappedX > bitmap.getWidth()) {
			mappedX = bitmap.getWidth();
		}
		if (mappedY > bitmap.getHeight()) {
			mappedY = bitmap.getHeight();
		}
		return new Point(mappedX, mappedY);
	}

	public void onTouchPointerLeftClick(int x, int y, boolean down) {
		if (session != null) {
			Point p = mapScreenCoordToSessionCoord(x, y);
			LibInodeRDP.sendCursorEvent(session.getInstance(), p.x, p.y, Mouse.getLeftButtonEvent(down));
		}
	}

	public void onTouchPointerRightClick(int x, int y, boolean down) {
		if (session != null) {
			Point p = mapScreenCoordToSessionCoord(x, y);
			LibInodeRDP.sendCursorEvent(session.getInstance(), p.x, p.y, Mouse.getRightButtonEvent(down));
		}
	}

	/**
	 * Sends the move, schedules an edge auto-scroll check when that setting is on and none is
	 * pending, and keeps the magnifier on the pointer.
	 */
	public void onTouchPointerMove(int x, int y) {
		if (session != null) {
			Point p = mapScreenCoordToSessionCoord(x, y);
			LibInodeRDP.sendCursorEvent(session.getInstance(), p.x, p.y, Mouse.getMoveEvent());
			if (autoScrollTouchPointer && !uiHandler.hasMessages(UIHandler.SCROLLING_REQUESTED)) {
				uiHandler.sendEmptyMessageDelayed(UIHandler.SCROLLING_REQUESTED, SCROLLING_TIMEOUT);
			}
		}
		moveMagnifier(x, y);
	}

	/**
	 * After a wheel step the magnifier is re-centred on the pointer, because the content under it
	 * changed.
	 */
	public void onTouchPointerScroll(boolean down) {
		if (session != null) {
			LibInodeRDP.sendCursorEvent(session.getInstance(), 0, 0, Mouse.getScrollEvent(down));
			if (toolbar_magnify_button.isSelected()) {
				if (sessionView != null && touchPointerView != null) {
					RectF pointerRect = touchPointerView.getCurrentPointerArea();
					int rectx = (int) pointerRect.centerX();
					int recty = (int) pointerRect.centerY();
					if (rectx < 0) {
						rectx = 0;
					}
					if (recty < 0) {
						recty = 0;
					}
					moveMagnifier(rectx, recty);
				}
			}
		}
	}

	/**
	 * Returns to the minimum zoom and the top-left corner.
	 */
	public void onTouchPointerResetScrollZoom() {
		sessionView.setZoom(minScaleFactor);
		scrollView.scrollTo(0, 0);
	}

	/**
	 * The keyboard toggles from the pointer view only re-centre the magnifier, which the keyboard
	 * change may have moved relative to the content.
	 */
	public void onTouchPointerToggleKeyboard() {
		if (toolbar_magnify_button.isSelected()) {
			if (sessionView != null && touchPointerView != null) {
				RectF pointerRect = touchPointerView.getCurrentPointerArea();
				int rectx = (int) pointerRect.centerX();
				int recty = (int) pointerRect.centerY();
				if (rectx < 0) {
					rectx = 0;
				}
				if (recty < 0) {
					recty = 0;
				}
				moveMagnifier(rectx, recty);
			}
		}
	}

	public void onTouchPointerToggleExtKeyboard() {
		if (toolbar_magnify_button.isSelected()) {
			if (sessionView != null && touchPointerView != null) {
				RectF pointerRect = touchPointerView.getCurrentPointerArea();
				int rectx = (int) pointerRect.centerX();
				int recty = (int) pointerRect.centerY();
				if (rectx < 0) {
					rectx = 0;
				}
				if (recty < 0) {
					recty = 0;
				}
				moveMagnifier(rectx, recty);
			}
		}
	}

	@Override
	public void showOrHideExtKey() {
		try {
			if (!showExtKey) {
				if (session_root_view != null) {
					showKeyboard(false, true);
					keyboardView.bringToFront();
					showExtKey = true;
				}
			} else {
				if (session_root_view != null) {
					showKeyboard(true, false);
					showExtKey = false;
					showNumKey = false;
				}
			}
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("rdp", e);
		}
	}

	/**
	 * The scale accumulates across gestures and is clamped to [minScaleFactor, 3]: at 2.9 a step
	 * of 1.1 gives 3.19, which is cut to 3. Scrolling is off for the duration of the pinch.
	 */
	class PinchZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

		private float scaleFactor = 1.f;

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			scrollView.setScrollEnabled(false);
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			scaleFactor *= detector.getScaleFactor();
			scaleFactor = Math.max(minScaleFactor, Math.min(scaleFactor, 3.f));
			sessionView.setZoom(scaleFactor);
			// Between the limits the view scrolls by focus × (step − 1), so with focusX 100 and
			// step 1.1 it scrolls 10 px right. At either limit no scroll is applied.
			if (!sessionView.isAtMinZoom() && !sessionView.isAtMaxZoom()) {
				float transOriginX = scrollView.getScrollX() * detector.getScaleFactor();
				float transOriginY = scrollView.getScrollY() * detector.getScaleFactor();
				float transCenterX = (scrollView.getScrollX() + detector.getFocusX()) * detector.getScaleFactor();
				float transCenterY = (scrollView.getScrollY() + detector.getFocusY()) * detector.getScaleFactor();
				scrollView.scrollBy((int) (transCenterX - transOriginX - detector.getFocusX()), (int) (transCenterY - transOriginY - detector.getFocusY()));
			}
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector de) {
			scrollView.setScrollEnabled(true);
		}

	}

	/**
	 * Created on the UI thread in onCreate, so every case runs there. Library threads, the timer
	 * thread and the listeners post to it.
	 */
	class UIHandler extends Handler {
		public static final int REFRESH_SESSIONVIEW = 1;
		public static final int DISPLAY_TOAST = 2;
		public static final int HIDE_ZOOMCONTROLS = 3;
		public static final int SEND_MOVE_EVENT = 4;
		public static final int SHOW_DIALOG = 5;
		public static final int GRAPHICS_CHANGED = 6;
		public static final int SCROLLING_REQUESTED = 7;

		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case REFRESH_SESSIONVIEW:
				sessionView.invalidateRegion();
				break;
			case DISPLAY_TOAST:
				// msg.obj carries the text to show.
				Toast errorToast = Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_LONG);
				errorToast.show();
				break;
			case HIDE_ZOOMCONTROLS:
				zoomControls.hide();
				break;
			case SEND_MOVE_EVENT:
				if (session != null) {
					LibInodeRDP.sendCursorEvent(session.getInstance(), msg.arg1, msg.arg2, Mouse.getMoveEvent());
				}
				break;
			case SHOW_DIALOG:
				((Dialog) msg.obj).show();
				break;
			case GRAPHICS_CHANGED:
				sessionView.onSurfaceChange(session);
				scrollView.requestLayout();
				break;
			case SCROLLING_REQUESTED:
				// Scrolls 20 px toward any edge the pointer has passed: right of screen_width
				// minus the pointer width, left of 0, below the scroll view height minus the
				// pointer height, or above 0. The step repeats every 50 ms until the view hits a
				// scroll limit on each moving axis or the pointer is hidden.
				int scrollX = 0;
				int scrollY = 0;
				float[] pointerPos = touchPointerView.getPointerPosition();
				if (pointerPos[0] > (screen_width - touchPointerView.getPointerWidth())) {
					scrollX = SCROLLING_DISTANCE;
				} else if (pointerPos[0] < 0) {
					scrollX = -SCROLLING_DISTANCE;
				}
				if (pointerPos[1] > (scrollView.getHeight() - touchPointerView.getPointerHeight())) {
					scrollY = SCROLLING_DISTANCE;
				} else if (pointerPos[1] < 0) {
					scrollY = -SCROLLING_DISTANCE;
				}

				scrollView.scrollBy(scrollX, scrollY);

				// At scroll 0 or at the full extent (content size minus view size) that axis
				// counts as done, so the repeat stops once no axis can move.
				if (scrollView.getScrollX() == 0 || scrollView.getScrollX() == (sessionView.getWidth() - scrollView.getWidth())) {
					scrollX = 0;
				}
				if (scrollView.getScrollY() == 0 || scrollView.getScrollY() == (sessionView.getHeight() - scrollView.getHeight())) {
					scrollY = 0;
				}

				if (!((scrollX == 0) && (scrollY == 0))) {
					if (touchPointerView.getVisibility() == View.VISIBLE) {
						uiHandler.sendEmptyMessageDelayed(UIHandler.SCROLLING_REQUESTED, SCROLLING_TIMEOUT);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Text stored as the fail reason of the access record. Some codes give fixed English text, and
	 * unknown codes give an empty string.
	 */
	private String failReason(int errorCode) {
		String failReason = "";
		switch (errorCode) {
		case 2:// INTEGRATED_REASON_ERR_MNG_SERVER_OFFLINE
			failReason = getString(R.string.session_disconnected_by_server);
			break;
		case 5:// INTEGRATED_REASON_ERR_LOGGED_IN_ANOTHER_SESSION:
			failReason = getString(R.string.error_login_other_place);
			break;
		case 8:// INTEGRATED_REASON_ERR_CONNECTION_CLOSED
			failReason = "Connection Closed";
			break;
		case 128: // INTEGRATED_REASON_ERR_CONNECTION_FAILED:
			failReason = getString(R.string.error_connnect_fail);
			break;
		case 129:// INTEGRATED_REASON_ERR_CONNECTION_CANCELED
			failReason = "Connection Canceled";
			break;
		case 130:// INTEGRATED_REASON_ERR_NETWORK_DISCONNECT
			failReason = getString(R.string.error_net_disconnect);
			break;
		case 131:// INTEGRATED_REASON_ERR_USER
			failReason = getString(R.string.error_user);
			break;
		case 132:// INTEGRATED_REASON_ERR_SSL_HANDSHAKE
			failReason = getString(R.string.error_safeprotocol_fail);
			break;
		case 133:// INTEGRATED_REASON_ERR_GATEWAY_DISCONNECT
			failReason = getString(R.string.error_gateway_diconnect);
			break;
		case 150:// INTEGRATED_REASON_ERR_START_PROGRAM_FAILED:
			failReason = getString(R.string.error_start_program);
			break;
		case 161:// INTEGRATED_REASON_ERR_FORCE_OFFLINE:
			failReason = getString(R.string.error_admin_force_offline);
			break;
		case 162:// INTEGRATED_REASON_ERR_DISCONNECT_ACTIVE
			failReason = "Disconnect Active";
			break;
		case 163:// INTEGRATED_REASON_ERR_FORCE_DISCONNECT
			failReason = getString(R.string.session_disconnected_net_error);
			break;
		case 164:// INTEGRATED_REASON_ERR_LOGON_SERVER_EXCEPTION
			failReason = getString(R.string.error_gateway_diconnect);
			break;
		case 255:// INTEGRATED_REASON_ERR_GATEWAY_CHECK_VERSION
			failReason = getString(R.string.error_check_server);
			break;
		default:
			break;
		}
		return failReason;
	}

	/**
	 * Codes 8, 129 and 162, and unknown codes, show nothing; each other code shows a long toast
	 * with its message.
	 */
	public void showToast(final int errorCode) {
		switch (errorCode) {
		case 2:// INTEGRATED_REASON_ERR_MNG_SERVER_OFFLINE
			Toast.makeText(this, getString(R.string.session_disconnected_by_server), Toast.LENGTH_LONG).show();
			break;
		case 5:// INTEGRATED_REASON_ERR_LOGGED_IN_ANOTHER_SESSION:
			Toast.makeText(this, getString(R.string.error_login_other_place), Toast.LENGTH_LONG).show();
			break;
		case 8:// INTEGRATED_REASON_ERR_CONNECTION_CLOSED
			break;
		case 128: // INTEGRATED_REASON_ERR_CONNECTION_FAILED:
			// 只在没有Looper的线程中创建Looper
			boolean ownLooper = Looper.myLooper() == null;
			if (ownLooper) {
				Looper.prepare();
			}
			Toast.makeText(this, getString(R.string.error_connnect_fail), Toast.LENGTH_LONG).show();
			if (ownLooper) {
				Looper.loop();
			}
			break;
		case 129:// INTEGRATED_REASON_ERR_CONNECTION_CANCELED
			break;
		case 130:// INTEGRATED_REASON_ERR_NETWORK_DISCONNECT
			Toast.makeText(this, getString(R.string.error_net_disconnect), Toast.LENGTH_LONG).show();
			break;
		case 131:// INTEGRATED_REASON_ERR_USER
			Toast.makeText(this, getString(R.string.error_user), Toast.LENGTH_LONG).show();
			break;
		case 132:// INTEGRATED_REASON_ERR_SSL_HANDSHAKE
			Toast.makeText(this, getString(R.string.error_safeprotocol_fail), Toast.LENGTH_LONG).show();
			break;
		case 133:// INTEGRATED_REASON_ERR_GATEWAY_DISCONNECT
			Toast.makeText(this, getString(R.string.error_gateway_diconnect), Toast.LENGTH_LONG).show();
			break;
		case 150:// INTEGRATED_REASON_ERR_START_PROGRAM_FAILED:
			Toast.makeText(this, getString(R.string.error_start_program), Toast.LENGTH_LONG).show();
			break;
		case 161:// INTEGRATED_REASON_ERR_FORCE_OFFLINE:
			Toast.makeText(this, getString(R.string.error_admin_force_offline), Toast.LENGTH_LONG).show();
			break;
		case 162:// INTEGRATED_REASON_ERR_DISCONNECT_ACTIVE
			break;
		case 163:// INTEGRATED_REASON_ERR_FORCE_DISCONNECT
			Toast.makeText(this, getString(R.string.session_disconnected_net_error), Toast.LENGTH_LONG).show();
			break;
		case 164:// INTEGRATED_REASON_ERR_LOGON_SERVER_EXCEPTION
			Toast.makeText(this, getString(R.string.error_gateway_diconnect), Toast.LENGTH_LONG).show();
			break;
		case 255:// INTEGRATED_REASON_ERR_GATEWAY_CHECK_VERSION
			Toast.makeText(this, getString(R.string.error_check_server), Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}

	/**
	 * Hides both keyboards and resets the same flags as showKeyboard(false, false), but leaves the
	 * header layout params alone.
	 */
	public void closeKey() {
		try {
			InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(sessionView.getWindowToken(), 0);

			toolbar_keyboard_button.setImageResource(R.drawable.toolbar_icon_keyboard_default);
			if (keyboardView.getVisibility() == View.VISIBLE) {
				keyboardView.setVisibility(View.GONE);
				showExtKey = false;
				showNumKey = false;
			}

			keyHeadLayout.setVisibility(View.GONE);
			keyboardMapper.clearlAllModifiers();
			sysKeyboardVisible = false;
			extKeyboardVisible = false;
			if (DBInodeParam.getIfUseSPC()) {
				setWheelButton(true);
			}
			keyShow = false;
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("rdp", e);
		}
	}

	public void changeView() {
		showKeyboard(true, false);
		hideHeadKeyBoard();
	}

	private class LibInodeRDPBroadcastReceiver extends BroadcastReceiver {

		public void onReceive(final Context context, final Intent intent) {
			// Events for another session instance, or arriving after session was cleared, are
			// ignored. A missing extra reads as -1.
			if (session == null || session.getInstance() != intent.getExtras().getInt("EVENT_PARAM", -1)) {
				return;
			}
			int errorCode = intent.getExtras().getInt("EVENT_ERROR_CODE", -1);
			int resultCode = intent.getExtras().getInt("EVENT_TYPE", -1);
			switch (resultCode) {
			case RdpConfig.RDP_EVENT_CONNECTION_SUCCESS: // 连接成功
				OnConnectionSuccess(context);
				break;
			case RdpConfig.RDP_EVENT_CONNECTION_FAILURE: // 连接失败
				OnConnectionFailure(context, errorCode);
				break;
			case RdpConfig.RDP_EVENT_DISCONNECTED: { // 连接断开
				// A disconnect with code 0 or 162 while ifReconnect is set starts a new connect.
				// Anything else shows the code's toast and closes the screen, so code 130 closes
				// even during a rotation reconnect.
				if (((errorCode != 0) && (errorCode != 162)) || (!ifReconnect)) {
					showToast(errorCode);
					OnDisconnected(context);
				} else {
					ifReconnect = false;
					connect();
				}
				break;
			}
			}

			// An access record is written after the event. Success is recorded here except in SPC
			// mode without desk mode, where WindowCreateBroadcastRecever records it. Failure is
			// stored with result 0 and its reason text, and a disconnect stores nothing.
			// GlobalSetting app data and address must be set.
			RemoteApp appData = GlobalSetting.getRdpAppdata();
			AppAddressInfo addressInfo = GlobalSetting.getAppAddress();

			AccessedApp accessedApp = new AccessedApp();
			accessedApp.setAppId("");

			accessedApp.setResourceName(appData.getAppName());
			accessedApp.setAppVersion("");
			accessedApp.setResourceType(appData.getAppType());
			accessedApp.setServerName(addressInfo.getServerName());
			accessedApp.setAccessTime(System.currentTimeMillis());

			if (RdpConfig.RDP_EVENT_CONNECTION_SUCCESS == resultCode) {
				if ((DBInodeParam.getIfUseSPC()) && (!appData.isDeskMode())) {
				} else {
					accessedApp.setAccessResult(resultCode);
					accessedApp.setFailReason("");
					if (connectTime != 0) {
						accessedApp.setConnectTime(connectTime);
					}
					DBAccessApp.saveAccessApp(accessedApp);
				}
			} else if (RdpConfig.RDP_EVENT_CONNECTION_FAILURE == resultCode) {
				accessedApp.setAccessResult(0);
				accessedApp.setFailReason(failReason(errorCode));
				DBAccessApp.saveAccessApp(accessedApp);
			}

		}

		/**
		 * In SPC mode outside desk mode the session view stays hidden and the connecting dialog
		 * stays up until WindowCreateBroadcastRecever handles the first window.
		 */
		private void OnConnectionSuccess(final Context context) {
			Logger.writeLog("rdp", Log.DEBUG, "OnConnectionSuccess");
			if (DBInodeParam.getIfUseSPC()) {
				if ((floatView != null) && (floatView2 != null)) {
					showFloatView();
					showAltF4FloatView();
				}
			}

			sessionView.setVisibility(View.VISIBLE);
			bindSession();
			// 注册资源
			RemoteApp appData = GlobalSetting.getRdpAppdata();
			AppAddressInfo addressInfo = GlobalSetting.getAppAddress();
			if (appData != null && addressInfo != null) {
				appData.setRemoteServerIp(addressInfo.getServerIp());
				appData.setRemoteServerPort(addressInfo.getServerPort());
				appData.setRemoteServerName(addressInfo.getServerName());
			}
			// The resource is registered on a worker thread. Message 99 from it shows an error
			// toast and disconnects the session.
			registerResource(appData, new Handler() {
				public void handleMessage(Message msg) {
					if (msg.what == 99) {
						Toast.makeText(SessionActivity.this, SessionActivity.this.getResources().getString(R.string.err_resource),

						Toast.LENGTH_LONG).show();
						if (session != null) {
							disconncetSesssion(session.getInstance());
						}
					}
				}
			});

			// 手势板相关设置
			if (!DBInodeParam.getIfUseSPC()) {
				// The gesture panel comes back from the saved setting, and its description opens
				// on first use, except after a rotation reconnect.
				if (DBInodeParam.isGestureEnabled() && !ischangeScreen) {
					setGestureButton(true);
				}

				if (DBInodeParam.getGestureDescriptionSign() && !ischangeScreen) {// 第一次显示手势板自动呈现说明
					Intent gestureIntent = new Intent(SessionActivity.this, ActivityGestureDescription.class);
					startActivity(gestureIntent);
				}
			}
			sessionView.setZoom(minScaleFactor);

			if (DBInodeParam.getIfUseSPC()) {
				Logger.writeLog("rdp", Log.INFO, "use spc");
				if (appData.isDeskMode()) {
					Logger.writeLog("rdp", Log.INFO, "desk mode");
					connectTime = FuncUtils.disRdpDialog();
					sessionView.setVisibility(View.VISIBLE);
				} else {
					sessionView.setVisibility(View.INVISIBLE);
				}

			} else {
				connectTime = FuncUtils.disRdpDialog();
			}

			// Waits up to 100 × 50 ms, about 5 s, for the window list to fill, then maximizes
			// every window not already in state 3 and stops. If the list stays empty, nothing is
			// done.
			new Thread(new Runnable() {
				@Override
				public void run() {
					for (int i = 0; i < 100; i++) {
						if (windowList != null && windowList.size() > 0) {
							for (RDPWindows rdpWindow : windowList) {
								if (rdpWindow != null) {
									Logger.writeLog("rdp", Log.DEBUG, "window title is " + rdpWindow.getWindowTitle() + " status is " + rdpWindow.getWindowState()

									+ " windowid is " + rdpWindow.getWindowId());
									// 3为最大化状态
									if (rdpWindow.getWindowState() != 3) {
										LibInodeRDP.maxsizeWindowEvent(session.getInstance(), rdpWindow.getWindowId());
									}
									if (windowIds != null && windowIds.contains(rdpWindow.getWindowId() + "")) {
										Logger.writeLog("rdp", Log.DEBUG, "should close window title is " + rdpWindow.getWindowTitle() + " status is "
												+ rdpWindow.getWindowState() + " windowid is " + rdpWindow.getWindowId());
									}
								}
							}
							break;
						} else {
							try {
								Thread.sleep(50);
							} catch (InterruptedException e) {
							}
						}
					}
				}
			}).start();
		}

		/**
		 * Reports the code, dismisses the connecting dialog and closes with RESULT_CANCELED. The
		 * generic toast is skipped when the connect was cancelled by the user or the timer.
		 */
		private void OnConnectionFailure(final Context context, final int errorCode) {
			Logger.writeLog("rdp", Log.VERBOSE, "OnConnectionFailure errorCode=" + errorCode);
			Logger.writeLog("rdp", Log.VERBOSE, "before show toast");
			showToast(errorCode);
			Logger.writeLog("rdp", Log.VERBOSE, "after show toast");
			FuncUtils.disRdpDialog();
			Logger.writeLog("rdp", Log.VERBOSE, "after progressDialog");
			if(!connectCancelledByUser) {
				uiHandler.sendMessage(Message.obtain(null, UIHandler.DISPLAY_TOAST, getString(R.string.disconnect_hint)));
			}
			Logger.writeLog("rdp", Log.VERBOSE, "after connectCancelledByUser");
			session = null;
			closeSessionActivity(RESULT_CANCELED);
			Logger.writeLog("rdp", Log.VERBOSE, "after closeSessionActivity");
		}

		/**
		 * Detaches the UI listener before the session is dropped and closes with RESULT_OK.
		 */
		private void OnDisconnected(final Context context) {
			Logger.writeLog("rdp", Log.DEBUG, "OnDisconnected");
			FuncUtils.disRdpDialog();
			if (session != null) {
				session.setUIEventListener(null);
			}
			session = null;
			closeSessionActivity(RESULT_OK);
		}
	}

	@Override
	public void openOrCloseKeyboard() {
		if (toolbar_keyboard_button != null) {
			toolbar_keyboard_button.performClick();
		} else {
			Logger.writeLog("rdp", Log.WARN, "-------toolbar keyboard buttong is null.");
		}
	}

	/**
	 * A half-transparent, non-focusable overlay window at the left edge, halfway down, that
	 * toggles the keyboard like the toolbar button. It is added only once; destroyFloatView
	 * removes it and nulls the field so onStart can add it again.
	 */
	private void showFloatView() {
		if (floatView == null) {
			floatView = new FloatView(this);
			floatView.setBackgroundResource(R.drawable.toolbar_icon_keyboard_select);
			WindowManager mWindowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			WindowManager.LayoutParams param = MainApplicationLogic.getInstance().getMywmParams();
			param.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			param.format = 1;
			param.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			param.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
			param.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
			param.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
			param.alpha = 0.5f;
			param.gravity = Gravity.LEFT | Gravity.TOP;
			param.x = 0;
			param.y = dm.heightPixels / 2;
			param.width = FloatView.SIZE;
			param.height = FloatView.SIZE;

			mWindowManager.addView(floatView, param);
			floatView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					keyShow = !keyShow;
					setKeyboardButton(keyShow);
				}
			});
		}
	}

	private void destroyFloatView() {
		if (floatView != null) {
			WindowManager mWindowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			mWindowManager.removeViewImmediate(floatView);
			floatView = null;
		}
	}

	/**
	 * The second overlay sits at x = screen width and y = 58 and calls keyboardMapper.sendAltF4()
	 * when clicked. It follows the same add-once rule as the first.
	 */
	private void showAltF4FloatView() {
		if (floatView2 == null) {
			floatView2 = new FloatView(this);
			floatView2.setBackgroundResource(R.drawable.delete);
			WindowManager mWindowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			WindowManager.LayoutParams param = MainApplicationLogic.getInstance().getMywmParams();
			param.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			param.format = 1;
			param.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			param.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
			param.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
			param.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
			param.alpha = 0.5f;
			param.gravity = Gravity.LEFT | Gravity.TOP;
			param.x = dm.widthPixels;
			param.y = ALTF4_FLOATVIEW_HEIGHT;
			param.width = FloatView.SIZE;
			param.height = FloatView.SIZE;

			mWindowManager.addView(floatView2, param);
			floatView2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					keyboardMapper.sendAltF4();
				}
			});
		}
	}

	private void destroyFloatView2() {
		if (floatView2 != null) {
			WindowManager mWindowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			mWindowManager.removeViewImmediate(floatView2);
			floatView2 = null;
		}
	}

	/**
	 * Clears the field, then sends each char as a unicode key. A char equal to the one before it,
	 * and the first char, waits 80 ms first, while other chars wait 1 ms. For "aab" the waits are
	 * 80, 80 and 1 ms.
	 */
	private void submitText() {
		if (inputText == null) {
			inputText = (EditText) findViewById(R.id.inputText);
		}
		String text = inputText.getText().toString();
		inputText.setText("");
		char cc = 0;
		for (int i = 0; i < text.length(); i++) {
			if (cc == 0) {
				cc = text.charAt(i);
			} else {
				cc = text.charAt(i - 1);
			}
			if (text.charAt(i) == cc) {
				try {
					Thread.sleep(80);
				} catch (InterruptedException e1) {
				}
			} else {
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
				}
			}
			processUnicodeKey(text.charAt(i));
		}
	}

	@Override
	public void onKeyboardClick() {
		// The gesture keyboard callback acts only while the gesture panel is on.
		System.out.println("keyCode=");
		if (gestureshow) {
			toolbar_keyboard_button.performClick();
		}
	}

	@Override
	public void onWheelClick() {
		if (gestureshow) {
			toolbar_wheel_button.performClick();
		}
	}

	@Override
	public void onDisconnectClick() {
		if (gestureshow) {
			toolbar_disconnect_button.performClick();
		}
	}

	@Override
	public int getScrollWidth() {
		int width = GlobalSetting.getScreenWidth();
		if (scrollView != null) {
			width = scrollView.getWidth();
		}
		return width;
	}

	@Override
	public int getScrollHeight() {
		int height = GlobalSetting.getScreenHeightExceptStatus(this);
		if (scrollView != null) {
			height = scrollView.getHeight();
		}
		return height;
	}

	/**
	 * Schedules one check after timeout ms. If the connecting dialog is still shown then, the
	 * connect is marked as cancelled, the library connect is cancelled, a failure toast is posted
	 * to the UI thread and the dialog is dismissed.
	 */
	private void startTimer() {
		if (tr != null) {
			tr.cancel();
		}

		tr = new Timer();

		if (timeout > 0) {
			TimerTask cancelProgressTimerTask = new TimerTask() {

				@Override
				public void run() {
					if (FuncUtils.isRdpDialogShow()) {
						connectCancelledByUser = true;
						if (session != null) {
							LibInodeRDP.cancelConnection(session.getInstance());
						}
						uiHandler.sendMessage(Message.obtain(null, UIHandler.DISPLAY_TOAST, getString(R.string.error_connnect_fail)));
						FuncUtils.disRdpDialog();
					}
				}
			};
			tr.schedule(cancelProgressTimerTask, timeout);
		}
	}

	/**
	 * The field is made unfocusable with input type 0, so it cannot bring up the system keyboard
	 * while the modifiers header is shown.
	 */
	private void showHeadKeyBoard() {
		inputText.setFocusable(false);
		inputText.setFocusableInTouchMode(false);
		inputText.setClickable(false);
		inputText.setInputType(0);
		inputLayout.setVisibility(View.GONE);
		inputLayoutshow = false;
		modifiersKeyboardView.setVisibility(View.VISIBLE);
	}

	/**
	 * Restores a focusable text field and gives it focus, so typing goes into the input row
	 * instead of the modifiers header.
	 */
	private void hideHeadKeyBoard() {
		inputText.setClickable(true);
		inputText.setFocusable(true);
		inputText.setFocusableInTouchMode(true);
		inputText.setInputType(InputType.TYPE_CLASS_TEXT);
		inputLayout.setVisibility(View.VISIBLE);
		inputLayoutshow = true;
		inputText.requestFocus();
		modifiersKeyboardView.setVisibility(View.GONE);
	}

	/**
	 * Dismisses the connecting dialog when a remote window is created. In SPC mode outside desk
	 * mode it records the successful access with result 1, and it always makes the session view
	 * visible.
	 */
	class WindowCreateBroadcastRecever extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			connectTime = FuncUtils.disRdpDialog();
			if (DBInodeParam.getIfUseSPC()) {
				RemoteApp appData = GlobalSetting.getRdpAppdata();
				AppAddressInfo addressInfo = GlobalSetting.getAppAddress();

				AccessedApp accessedApp = new AccessedApp();
				accessedApp.setAppId("");

				accessedApp.setResourceName(appData.getAppName());
				accessedApp.setAppVersion("");
				accessedApp.setResourceType(appData.getAppType());
				accessedApp.setServerName(addressInfo.getServerName());
				accessedApp.setAccessTime(System.currentTimeMillis());
				if (!appData.isDeskMode()) {
					accessedApp.setAccessResult(1);
					accessedApp.setFailReason("");
					if (connectTime != 0) {
						accessedApp.setConnectTime(connectTime);
					}
					DBAccessApp.saveAccessApp(accessedApp);
				}
			}
			sessionView.setVisibility(View.VISIBLE);
		}

	}

	private void sendSessionState(boolean open) {
		// Broadcasts whether a session screen is open; sent from onCreate and
		// closeSessionActivity.
		Logger.writeLog("emo", Log.INFO, "session " + (open ? "opened" : "closed"));
		Intent intent = new Intent(ACTION_SESSION_STATE);
		intent.putExtra(KEY_SESSION_STATE, open);
		sendBroadcast(intent);
	}

	/**
	 * Width of the root view at the last layout pass; the auto-scroll uses it as the right edge.
	 */
	private int screen_width;// 屏幕的宽度，用于判断触屏板的移动。

	/**
	 * The magnifier follows the point only while the magnify button is selected; the screen point
	 * is mapped to session coordinates first.
	 */
	private void moveMagnifier(int x, int y) {
		if (toolbar_magnify_button.isSelected()) {
			Point p = mapScreenCoordToSessionCoord(x, y);
			sessionView.moveMagnifier(p);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Returning from the window list resets its toggle and icon; a result from the gesture
		// screen needs nothing.
		if (requestCode == ACTIVITY_GESTURE) {

		} else if (ACTIVITY_WINLIST == requestCode) {
			windowsShow = false;
			toolbar_windows_button.setImageResource(R.drawable.toolbar_windows_button);
		}
	}

	private static final int ACTIVITY_GESTURE = 0;
	private static final int ACTIVITY_WINLIST = 1;

	private void showErrorDialog(String errMsg) {
		// Error dialog whose OK button disconnects the session. The dialog is not dismissed by
		// touches outside it.
		AlertDialog dlg = new AlertDialog.Builder(this).setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (session != null) {
					disconncetSesssion(session.getInstance());
				}
			}
		}).setMessage(errMsg).create();

		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
	}

	/**
	 * The expand button icon reflects whether the toolbar is open.
	 */
	private void toggleToolbar(boolean visible) {
		if (visible) {
			toolbar_LinearLayout.setVisibility(View.VISIBLE);
			extend_toolbar_button.setImageResource(R.drawable.toolbar_icon_show);
		} else {
			toolbar_LinearLayout.setVisibility(View.GONE);
			extend_toolbar_button.setImageResource(R.drawable.toolbar_icon_hide);
		}
	}

	private void setOnClipListener() {
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		Logger.writeLog("rdp", Log.INFO, "API version = " + String.valueOf(currentapiVersion));
		// The clip-change listener exists only from HONEYCOMB on; older versions push the
		// clipboard in onResume instead.
		if (currentapiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			android.content.ClipboardManager cb = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			if (cb != null) {
				cb.addPrimaryClipChangedListener(new android.content.ClipboardManager.OnPrimaryClipChangedListener() {
					@Override
					public void onPrimaryClipChanged() {
						sendClipboardData(cb);
					}
				});
			}
		}
	}

	private void sendClipboardData(android.content.ClipboardManager cb) {

		// Nothing is sent without a session or a clip. A change caused by remote data clears
		// bSetClipboard and stops, so remote text is not echoed back.
		if (session == null || !cb.hasPrimaryClip()) {
			return;
		}
		if (bSetClipboard) {
			// from server, just set clipboard
			bSetClipboard = false;
			return;
		}

		ClipDescription disc = cb.getPrimaryClipDescription();

		// Only plain-text clips are sent, and only their first item when that item has text.
		if (disc.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
			ClipData textData = cb.getPrimaryClip();

			ClipData.Item item = textData.getItemAt(0);
			if (session != null && item != null && !TextUtils.isEmpty(item.getText())) {
				LibInodeRDP.sendClipBoardData(session.getInstance(), item.getText().toString());
			}
		}
	}

	private void getRemoteClipdata(int format, String data) {
		// The guard flag is set before the clipboard is written, so the listener that the write
		// triggers sees it. On newer APIs only formats 1 and 13 are written.
		bSetClipboard = true;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			android.content.ClipboardManager cb = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			Logger.writeLog("rdp", Log.INFO, "clip data format = " + String.valueOf(format));
			if (format == 1 || format == 13) {
				ClipData clip = ClipData.newPlainText("text", data);
				cb.setPrimaryClip(clip);
			}
		} else {
			android.text.ClipboardManager cbOld = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			cbOld.setText(data);
			if (format == 1 || format == 13) {
				cbOld.setText(data);
			}
			
		}
	}
	private void disconncetSesssion(int sessionId) {

		registerResource(null, null);
		LibInodeRDP.disconnect(sessionId);
				
	}
	
	private void registerResource(RemoteApp appData,Handler msgHandler) {
		// Builds the user from EmoSetting and picks the server: the online ISP address under
		// SSLVPN, the stored server otherwise. The request runs on a new thread, and msgHandler,
		// which may be null, receives its result.
		User fUser = new User();
		fUser.setUserName(EmoSetting.getEmoUserName());
		fUser.setDomainDescription(EmoSetting.getAdDomain());
		fUser.setAdPassword(EmoSetting.getAdPassword());
		
		byte protocol = EmoSetting.getEmoProtocol();
		int serverPort;
		String serverIp;
		if (AuthType.SSLVPN == FuncUtils.getOnlineAuthType()) {
			serverIp = GlobalSetting.getIspServerAddrOnline();
			serverPort = GlobalSetting.getIspServerPortOnline();
			Logger.writeLog("emo", Log.INFO, "send resource server:" + serverIp + "port:" + serverPort);
		} else {
			serverIp = DBInodeParam.getEmoServerIp();
			serverPort = DBInodeParam.getEmoServerPort();
		}
		
		Runnable appResource = new AppsRunnable.EmoAppResourceRunnable(fUser, FuncUtils.getAppVersoinName(SessionActivity.this), appData, protocol, serverIp, serverPort,
				20000, msgHandler);
		new Thread(appResource).start();
	}
}
