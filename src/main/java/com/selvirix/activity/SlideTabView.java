/*
 * Bottom tab bar bound to a ViewPager: setViewPager reads the pager's adapter, which must also
 * implement OnItemIconTextSelectListener, and builds one SlideTabItem per page from the adapter's
 * icons and texts. While pages scroll, a page-change listener fades the two neighbouring pages and
 * their tabs by the scroll offset, then forwards every event to the optional listener given to
 * setOnPageChangeListener. Tapping a tab moves the highlight to that tab and jumps the pager there
 * without animation. The colors and padding read in the constructor must be in place before
 * setViewPager, because initItem copies them into each tab.
 */
package com.selvirix.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.selvirix.R;
import com.selvirix.application.MainApplicationLogic;
import com.selvirix.database.DBInodeParam;
import com.selvirix.provider.SslvpnProviderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * SlideTabView
 * <p>
 * 与viewpager绑定的底部tabview，滑动或点击时切换各个tab的选中状态。
 * 必须先给viewpager设置适配器，且适配器需实现OnItemIconTextSelectListener，再调用setViewPager。
 */

public class SlideTabView extends LinearLayout implements View.OnClickListener {
	/** 子view总个数 */
	private int mChildSize;

	/** 绑定的viewpager */
	private ViewPager mViewPager;

	/** 监听接口,提供每个tab的图标和文字 */
	private OnItemIconTextSelectListener mListener;

	/** 存储所有的底部tabview */
	private List<SlideTabItem> mTabItems;

	/** viewpager适配器 */
	private PagerAdapter mPagerAdapter;
	
	/**
	 * Outside listener that receives every scroll, selection and state event after this view has
	 * handled it; may stay null.
	 */
	private ViewPager.OnPageChangeListener mOnPageChangeListener;
	
	/**文字大小*/
	private int mTextSize = 25;

	/**控件之间的paddingsize*/
	private int mPadding = 10;
	
	private Context mContext;

	/** 灰色图标,字体颜色 */
	private int mTextColorNormal;

	/** 蓝色图标,字体颜色 */
	private int mTextColorSelect;

	/**
	 * Implemented by the pager adapter; initItem asks it once per position for the tab's text and
	 * its icon array.
	 */
	public interface OnItemIconTextSelectListener {
		
		public String onTextSelect(int pos);

		public int[] onIconSelect(int pos);
	}
	
	/**设置第四个tab的额外图标*/
	public void SetEMOIconBacground(int iconNomal, int iconSelect,int backGround){
		if (mTabItems != null) {
			// Index 3 needs setViewPager to have already built at least four tabs, otherwise get
			// throws IndexOutOfBoundsException.
			mTabItems.get(3).setIconValue(iconNomal, iconSelect,backGround);
		}else {
			Log.d("czc", "background error");
		}
	}
	
	/**设置第二个tab的额外图标*/
	public void SetIconBacground(int iconNomal, int iconSelect,int backGround){
		if (mTabItems != null) {
			// Index 1 needs at least two tabs built by setViewPager first.
			mTabItems.get(1).setIconValue(iconNomal, iconSelect,backGround);
		}else {
			Log.d("czc", "background error");
		}
	}

	public SlideTabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.SlideTabView);

		int n = a.getIndexCount();
		
		// The theme index only chooses the fallback passed to getColor below; a color set in XML
		// still wins over it.
		int mstyle = SslvpnProviderUtils.getCurrentTheme(MainApplicationLogic.getApplicationInstance());

		for (int i = 0; i < n; i++) {
			int attr = a.getIndex(i);
			// Cases are indexes within the SlideTabView styleable array; any other index is
			// ignored.
			switch (attr) {
			case 1:// 选中时的文字颜色
				// Theme 0, or theme 4 whose custom color style is 0, takes this first branch;
				// every remaining theme value falls through to the later branches.
				if((mstyle == 0) || ((4 == mstyle) && (DBInodeParam.getCustomThemeColorStyle() == 0))) {
					mTextColorSelect = a.getColor(attr, R.drawable.bg_select);// 默认蓝色
				}else if (1 == mstyle) {
					mTextColorSelect = a.getColor(attr, R.drawable.xingkong_textcorlor);
				}else if (2 == mstyle) {
					mTextColorSelect = a.getColor(attr, R.drawable.white);
				}else if (5 == mstyle) {
					mTextColorSelect = a.getColor(attr, R.drawable.white);
				} else if (3 == mstyle) {
					mTextColorSelect = a.getColor(attr, R.drawable.xingkong_textcorlor);
				}else {
					mTextColorSelect = a.getColor(attr, R.drawable.xingkong_textcorlor);
				}
				
				break;

			case 2:// 普通状态下的文字颜色
				
				if((mstyle == 0) || ((4 == mstyle) && (DBInodeParam.getCustomThemeColorStyle() == 0))) {
					mTextColorNormal = a.getColor(attr, R.drawable.plantwo_txtgray);
				}else if (1 == mstyle) {
					mTextColorNormal = a.getColor(attr, R.drawable.white);
				}else if (2 == mstyle) {
					mTextColorNormal = a.getColor(attr, R.drawable.white);
				}else if (5 == mstyle) {
					mTextColorNormal = a.getColor(attr, R.drawable.white);
				}else if (3 == mstyle) {
					mTextColorNormal = a.getColor(attr, R.drawable.white);
				} else {
					mTextColorNormal = a.getColor(attr, R.drawable.white);
				}
				
				break;
				
			case 3:// 控件之间的间隔
				// getDimension returns pixels, so the 10dp default is converted the same way, e.g.
				// 10dp at density 2 becomes 20px.
				mPadding = (int) a.getDimension(
						attr,
						TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
								mPadding, getResources().getDisplayMetrics()));
				break;
			
			default:
				break;
			}
		}
		a.recycle();// 防止内存泄漏

		// Starts empty and is filled only by initItem, so every method that indexes tabs depends
		// on setViewPager having run.
		mTabItems = new ArrayList<SlideTabItem>();
		
	}

	public SlideTabView(Context context) {
		this(context, null);
		this.mContext = context;
	}

	public SlideTabView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.mContext = context;
	}


	/***
	 * 设置viewpager
	 * 
	 * @param mViewPager
	 *            viewpager
	 */
	public void setViewPager(ViewPager mViewPager) {
		// A null pager is ignored, and nothing is built.
		if (mViewPager != null) {
			this.mViewPager = mViewPager;

			// 获取适配器
			mPagerAdapter = mViewPager.getAdapter();
			
			if(mPagerAdapter == null){
				throw new RuntimeException("请在设置viewpager之前先设置pageradapter");
			}
			// 获取子view总个数
			mChildSize = mPagerAdapter.getCount();

			// 对viewpager 进行观察
			this.mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				/** 接受界面的状态 */
				int scroll = 0;

				/**
				 * 界面滑动时,该方法会一直调用,position表示第几个视图<br>
				 * positionOffset 百分比<br>
				 * positionOffsetPixels 像素的偏移量
				 */
				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {
					// Between page position and position+1, the fade is linear: offset 0.3 gives
					// the current page and tab alpha 0.7 and the next ones 0.3.
					if (positionOffset > 0) {
						View left = getPageView(0, positionOffsetPixels);
						View right = getPageView(1, positionOffsetPixels);
						left.setAlpha(1 - positionOffset);
						right.setAlpha(positionOffset);

						// 根据滑动的百分比去动态改变底部tabview的图标和字色
						mTabItems.get(position).setTabAlpha(1 - positionOffset);
						mTabItems.get(position + 1).setTabAlpha(positionOffset);
					} else if(positionOffset < 0) {
						getPageView(0, positionOffsetPixels).setAlpha(1);
						mTabItems.get(position).setTabAlpha(1 - positionOffset);
					} else if (positionOffset == 0) {
						// Resting exactly on a page: every tab is cleared first so that only the
						// current tab ends up fully highlighted.
						for (SlideTabItem slideTabItem : mTabItems) {
							slideTabItem.setTabAlpha(0.0f);
						}
						getPageView(0, positionOffsetPixels).setAlpha(1);
						mTabItems.get(position).setTabAlpha(1 - positionOffset);
					}

					// Forwarded only after this view has updated its own alphas.
					if (mOnPageChangeListener != null) {
						mOnPageChangeListener.onPageScrolled(position, positionOffset,
								positionOffsetPixels);
					}
				}

				@Override
				public void onPageSelected(int position) {
					if (mOnPageChangeListener != null) {
						mOnPageChangeListener.onPageSelected(position);
					}
					
					// 滑回第一页时通知刷新消息
					if (position == 0 && scroll == 2) {
						// scroll holds the last state from onPageScrollStateChanged; 2 is
						// settling, so landing on page 0 after a swipe sends the refresh
						// broadcast, and scroll is reset.
						Intent intent = new Intent("com.selvirix.mainactivity.REFRESHMSG");
				    	mContext.sendBroadcast(intent);
				    	scroll = 0;
					}
				}

				/**界面滑动状态, 有三个静止,开始拖动,滑动的时候,0,1,2*/
				@Override
				public void onPageScrollStateChanged(int state) {

					if (mOnPageChangeListener != null) {
						mOnPageChangeListener.onPageScrollStateChanged(state);
					}
					
					// Remembered so that onPageSelected can tell a swipe that is settling from
					// other selections.
					scroll = state ;
				}
			});

			// The adapter must also be the icon and text source, because initItem queries it for
			// every tab.
			if (mPagerAdapter instanceof OnItemIconTextSelectListener) {
				this.mListener = (OnItemIconTextSelectListener) mPagerAdapter;
			} else {
				throw new RuntimeException("mpage xxxxxx runtime exception");
			}

			// 初始化图标
			initItem();
		}
	}

	/**
	 * 设置viewpager滑动监听接口
	 * @param mOnPageChangeListener
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener mOnPageChangeListener) {
		this.mOnPageChangeListener = mOnPageChangeListener;
	}
	
	/**
	 * The pager's view of the page that lies the given number of pages right of the page
	 * onPageScrolled names, which the pager has scrolled positionOffsetPixels past. The pager adds
	 * the pages' views in the order it makes them (the page shown first, then its neighbours), so
	 * a child index is no page index; it lays the pages out side by side, each a page width (with
	 * the page margin) from the next. Null when the pager keeps no view there.
	 */
	private View getPageView(int pages, int positionOffsetPixels) {
		// Left edge of the current page in the pager's scroll coordinates, e.g. scrollX 1500, no
		// padding, offset 300 gives 1200.
		int left = mViewPager.getScrollX() + mViewPager.getPaddingLeft() - positionOffsetPixels;
		int pageWidth = mViewPager.getWidth() - mViewPager.getPaddingLeft() - mViewPager.getPaddingRight()
				+ mViewPager.getPageMargin();
		for (int i = 0; i < mViewPager.getChildCount(); i++) {
			View page = mViewPager.getChildAt(i);
			// With page width 1200, a child at left 2400 gives round(1200/1200) = 1, so it is the
			// right neighbour; rounding absorbs small layout offsets.
			if (Math.round((float) (page.getLeft() - left) / pageWidth) == pages) {
				return page;
			}
		}
		return null;
	}

	/***
	 * 初始化图标
	 */
	private void initItem() {
		// 15sp in pixels, rounded: scaledDensity 2 gives (int)30.5 = 30. Only the first tab's
		// constructor gets this value, since the loop then sets mTextSize to 50 or 35 for the
		// later constructors and for every setTextSize call.
		float fontScale = mContext.getResources().getDisplayMetrics().scaledDensity;
		mTextSize = (int) (15 * fontScale + 0.5f);
		
		for (int i = 0; i < mChildSize; i++) {
			SlideTabItem tabItem = new SlideTabItem(getContext(),mTextSize);
			// Zero width with weight 1 makes all tabs share the bar's width equally.
			LayoutParams itemParams = new LayoutParams(0,
					LayoutParams.WRAP_CONTENT, 1);

			tabItem.setPadding(mPadding, mPadding, mPadding, mPadding);
			tabItem.setTextColors(mTextColorNormal, mTextColorSelect);
			
			// The stored flag picks both the third setIconText argument and the text size.
			if (DBInodeParam.getIfUseSPC()) {
				tabItem.setIconText(mListener.onIconSelect(i),
						mListener.onTextSelect(i),0.7f);
				mTextSize = 50;
				
			}else {
				tabItem.setIconText(mListener.onIconSelect(i),
						mListener.onTextSelect(i),0.35f);
				mTextSize = 35;
				
			}
			

			tabItem.setTextSize(mTextSize);
			tabItem.setLayoutParams(itemParams);
			// Tag carries the page position that onClick reads back.
			tabItem.setTag(i);
			tabItem.setOnClickListener(this);

			mTabItems.add(tabItem);

			// Tabs are added in page order, so a child's position matches its page index.
			addView(tabItem);
		}
	}

	/**
	 * Only delegates; the layout is measured as a plain LinearLayout.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void onClick(View v) {
		int pos = (Integer) v.getTag();
		
		// Tab 0 sends the refresh broadcast on every tap, even when it is already current.
		if (pos == 0) {
			Intent intent = new Intent("com.selvirix.mainactivity.REFRESHMSG");
	    	mContext.sendBroadcast(intent);
		}
		
		// Tapping the current tab changes neither the highlight nor the page.
		if (mViewPager.getCurrentItem() != pos) {
			for (SlideTabItem slideTabItem : mTabItems) {
				slideTabItem.setTabAlpha(0.0f);
			}
			mTabItems.get(pos).setTabAlpha(1.0f);

			// false jumps straight to the page with no smooth scroll.
			mViewPager.setCurrentItem(pos, false);
		}
	}

	
}
