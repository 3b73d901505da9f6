/*
 * Shows a start screen of poster images, then hands off to the device administrator activation
 * screen. On creation it records screen metrics, works out the terminal type, sets the screen
 * orientation and stores the Bluetooth name and MAC. It then loads local posters into billList,
 * falling back to a bundled image. With one image it moves on automatically after a delay; with
 * several it shows a dot indicator and an enter button on the last poster. billList and
 * mCurrentIndex are shared by both adapters and all selection listeners.
 */
package com.selvirix.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvirix.R;
import com.selvirix.activity.mdm.DeviceAdminActivity;
import com.selvirix.application.GlobalApp;
import com.selvirix.application.GlobalSetting;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.FuncUtils;
import com.selvirix.common.HttpUtil;
import com.selvirix.database.DBInodeParam;
import com.selvirix.entity.AuthType;
import com.selvirix.entity.DeviceBasics;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BillsBeforeAuthActivity extends Activity {
	Gallery mGallery;
	GridView mGridview;
	String path = HttpUtil.START_RES_FOLDER;
	List<Bitmap> billList = new ArrayList<Bitmap>();
	/**
	 * Index 0 is the unselected dot drawable and index 1 the selected one, matching how both
	 * GridViewAdapter methods index it.
	 */
	private int[] billCircle = { R.drawable.type_unselect, R.drawable.type_select };
	/**
	 * Position of the poster currently shown; both adapters and listeners read and write it so the
	 * gallery and the dots stay in step.
	 */
	private int mCurrentIndex;
	BillGalleryAdapter galleryAdapter;
	GridViewAdapter gridviewAdapter;
	/**
	 * Pixel values for dot spacing and padding, also used below to size the indicator by hand.
	 */
	private int gridview_horSpac = 20;
	private int gridview_xpadding = 10;
	private int gridview_ypadding = 5;
	Button btn_in;

	/**
	 * 启动页，展示本地保存的海报图片
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题
		setContentView(R.layout.activity_billsbeforeauth);

		// 获取屏幕信息
		getScreenSize();

		// A terminal type of 0 means none has been saved yet, so it is worked out once here.
		// getScreenSize must run first because it stores the values read below. The diagonal in
		// inches is sqrt(w² + h²) / dpi: for 1080x1920 at 480 dpi that is about 2203 / 480 ≈ 4.6,
		// so the type is 1.
		if (DBInodeParam.getTerminalType() == 0) {
			int type;

			double size;
			double width = Math.pow(GlobalSetting.getScreenWidth(), 2);
			double height = Math.pow(GlobalSetting.getScreenHeight(), 2);
			double spfSize = Math.sqrt(width + height);
			size = spfSize / GlobalSetting.getScreenDestinyDpi();

			if (size < 6.8) {// 手机小于6.8 pad 大于6.8
				type = 1;
			} else {
				type = 2;
			}
			DBInodeParam.saveTerminalType(type);
		}

		// 旋转屏幕
		if (CommonUtils.isDevicePad()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// 获取蓝牙名称和mac地址
		BluetoothAdapter btAdapt = BluetoothAdapter.getDefaultAdapter();
		// getDefaultAdapter returns null on devices without Bluetooth. The name is saved on every
		// launch, but the MAC only when none is stored, so the first saved MAC is kept.
		if (null != btAdapt && btAdapt.isEnabled()) {
			String bluetoothName = btAdapt.getName();
			if (!TextUtils.isEmpty(bluetoothName)) {
				DBInodeParam.saveDeviceName(bluetoothName);// 保存
			}

			String bluetoothMac = btAdapt.getAddress();
			if (!TextUtils.isEmpty(bluetoothMac)) {
				// 保存
				if (TextUtils.isEmpty(DBInodeParam.getBluetoothMac()))
					DBInodeParam.saveBluetoothMac(bluetoothMac);
			}
		}

		mGallery = (Gallery) findViewById(R.id.billgallery);
		mGridview = (GridView) findViewById(R.id.billcircle);
		btn_in = (Button) findViewById(R.id.btn_in);

		// 仅在未进行在线认证时加载图片
		if (AuthType.NONE == FuncUtils.getOnlineAuthType()) {
			Long time = DBInodeParam.getResInvalidTime();
			Long currentTime = new Date().getTime();
			// A stored expiry of 0 means no expiry is set, so the posters are shown. They are also
			// shown while the expiry is still in the future.
			if (time > currentTime | time == 0) {// 未超过失效时间或未设置失效时间
				getPosters();
			}
		}

		// The fallback keeps billList from ever being empty, so the gallery always has at least
		// one item.
		if (billList.isEmpty()) {
			Bitmap map = BitmapFactory.decodeResource(getResources(), R.drawable.start_img);
			billList.add(map);
		}

		if (billList.size() == 1) {
			loadSingleStartImage();
		} else {
			loadMultiStartImages();
		}
	}

	/**
	 * 获取屏幕信息
	 */
	private void getScreenSize() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		GlobalSetting.setScreenWidth(dm.widthPixels);
		GlobalSetting.setScreenHeight(dm.heightPixels);
		GlobalSetting.setScreenDestiny(dm.density);
		GlobalSetting.setScreenDestinyDpi(dm.densityDpi);

		// 将屏幕信息保存在全局变量中
		GlobalApp app = (GlobalApp) getApplication();
		DeviceBasics deviceBasics = app.getDeviceBasics();
		deviceBasics.setDisplayDensity(dm.density);
		deviceBasics.setDisplayHeight(dm.heightPixels);
		deviceBasics.setDisplayWidth(dm.widthPixels);
		deviceBasics.setDensityDpi(dm.densityDpi);
	}

	/**
	 * 获取图片
	 */
	private void getPosters() {
		// 只从本地目录读取图片
		File file = new File(path);
		// listFiles returns null when the folder is missing or is not a directory. Every entry is
		// decoded in the order listFiles returns them, and that order is not guaranteed to be
		// sorted.
		File[] f = file.listFiles();
		if (f != null && f.length != 0) {
			for (File d : f) {
				Bitmap map = BitmapFactory.decodeFile(d.getPath());
				billList.add(map);
			}
		}
	}

	/**
	 * 当信息流动画只有一张图片时的处理过程
	 */
	private void loadSingleStartImage() {
		galleryAdapter = new BillGalleryAdapter(this);
		mGallery.setAdapter(galleryAdapter);
		// Each selection posts its own handoff 2000 ms later. No enter button is offered, because
		// with a single image the screen moves on by itself.
		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				mCurrentIndex = arg2;
				btn_in.setVisibility(View.GONE);
				// 延迟启动设备管理器激活界面
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						// 启动设备管理器激活界面
						activateDeviceManager();
					}

				}, 2000);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	/**
	 * 当信息流动画超过一张图片时的处理过程
	 */
	private void loadMultiStartImages() {
		galleryAdapter = new BillGalleryAdapter(this);
		mGallery.setAdapter(galleryAdapter);
		gridviewAdapter = new GridViewAdapter(this);
		mGridview.setAdapter(gridviewAdapter);
		BitmapFactory decode = new BitmapFactory();
		// The size of the unselected dot image sets the column width and the indicator height.
		Bitmap bmp = decode.decodeResource(getResources(), R.drawable.type_unselect);
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		mGridview.setColumnWidth(width);
		mGridview.setHorizontalSpacing(gridview_horSpac);
		mGridview.setNumColumns(billList.size());

		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mGridview.getLayoutParams();
		// For example, 3 posters with a 12 px dot give 3*12 + 20*2 + 10*2 = 96 px wide. The shift
		// doubles the padding so it covers both sides.
		int lpWidth = (billList.size() * width) + (gridview_horSpac * (billList.size() - 1)) + (gridview_xpadding << 1);
		lp.width = lpWidth;
		lp.height = (gridview_ypadding << 1) + height;
		mGridview.setLayoutParams(lp);
		mGridview.setPadding(gridview_xpadding, gridview_ypadding, gridview_xpadding, gridview_ypadding);

		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				mCurrentIndex = arg2;
				// Invalidating the dot adapter redraws the dots, so the dot at the new
				// mCurrentIndex shows the selected image.
				gridviewAdapter.notifyDataSetInvalidated();
				btn_in.setVisibility(View.GONE);
				// The enter button appears only on the last poster, and its click listener is set
				// again on each such selection.
				if (arg2 == billList.size() - 1) {
					btn_in.setVisibility(View.VISIBLE);
					btn_in.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							activateDeviceManager();
						}
					});
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		mGridview.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				mCurrentIndex = arg2;
				gridviewAdapter.notifyDataSetInvalidated();
				// Moving the gallery to the chosen dot makes the gallery listener fire as well,
				// which updates the button state.
				mGallery.setSelection(mCurrentIndex);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	/**
	 * 启动设备管理器激活界面
	 */
	private void activateDeviceManager() {
		Intent intent = new Intent(this, DeviceAdminActivity.class);
		// The auto-login flag and the last auth type, as an ordinal, go to the next screen.
		// finish() removes this start screen, so pressing back does not return to it.
		intent.putExtra("com.selvirix.activity.auth.autolog", DBInodeParam.getAutoLoginSign());
		intent.putExtra("com.selvirix.activity.auth.authtype", DBInodeParam.getLastAuthType().ordinal());

		startActivity(intent);
		finish();
	}

	// 信息流gallery适配器
	class BillGalleryAdapter extends BaseAdapter {
		private Context mcontext;

		public BillGalleryAdapter(Context context) {
			mcontext = context;
		}

		@Override
		public int getCount() {
			return billList.size();
		}

		@Override
		public Object getItem(int position) {
			return billList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageview = new ImageView(mcontext);
			imageview.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			imageview.setImageBitmap(billList.get(position));
			imageview.setScaleType(ImageView.ScaleType.FIT_XY);
			return imageview;
		}
	}

	// gridview适配器
	class GridViewAdapter extends BaseAdapter {
		private Context mcontext;

		public GridViewAdapter(Context context) {
			mcontext = context;
		}

		@Override
		public int getCount() {
			return billList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns a drawable resource id, not a view: the selected dot for mCurrentIndex and
			// the unselected dot for every other position.
			int index = mCurrentIndex == position ? 1 : 0;
			return billCircle[index];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView img = new ImageView(mcontext);
			img.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// The dot chosen for each position depends on mCurrentIndex at the time of drawing,
			// which is why the listeners invalidate this adapter.
			if (position == mCurrentIndex) {
				img.setImageResource(billCircle[1]);
			} else {
				img.setImageResource(billCircle[0]);
			}
			img.setScaleType(ImageView.ScaleType.FIT_CENTER);
			return img;
		}
	}
}
