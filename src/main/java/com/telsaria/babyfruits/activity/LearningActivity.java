/*
 * Learning screen that pages through 52 items. A ViewPager shows the large picture for each index,
 * and a horizontal strip of 52 thumbnails jumps the pager to an index. Each index has up to three
 * sounds, picked by a state of 1 to 3. Selecting a page or touching its picture plays the first
 * sound of that index, while the sound buttons play a chosen sound for curPosition. One
 * MediaPlayer is reused for every sound; it is stopped on pause and released in onDestroy. A
 * banner from BaseActivity sits in the bottom bar.
 */
package com.telsaria.babyfruits.activity;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telsaria.babyfruits.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LearningActivity extends BaseActivity
		implements ViewPager.OnPageChangeListener, View.OnTouchListener, View.OnClickListener {
	private ViewPager viewPager;
	/**
	 * One player serves all sounds. Each play resets it and loads a new source, so starting a
	 * sound cuts off the one before.
	 */
	private MediaPlayer mp = new MediaPlayer();//创建一个音乐播放器
	private AssetManager assetManager = null;// 创建资源管理器
	private AssetFileDescriptor fileDescriptor = null; // 创建资源描述符

	/**
	 * Number of items. Index i maps to asset files numbered i + 1, from 1 to 52, for pictures and
	 * sounds alike.
	 */
	private static final int mDataSize = 52;

	/**
	 * Keep only the most recently decoded thumbnail (bmp1) and page picture (bmp2). Earlier
	 * bitmaps are referenced only by their image views.
	 */
	Bitmap bmp1 = null;// bitmap
	Bitmap bmp2 = null;// bitmap

	private LayoutInflater inflater;

	private LinearLayout vp_container;

	/**
	 * Updated only in onPageSelected; the sound buttons play for this index.
	 */
	private int curPosition = 0;// 当前图片索引位置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contentpage);

		LinearLayout bottomLayout = findViewById(R.id.linear_bottom);
		FrameLayout bannerContainer = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.banner_container, bottomLayout, false);
		// The container is inflated with attachToRoot false and handed to the ad loader before
		// addView below attaches it to the bottom bar.
		loadBannerAd(this, bannerContainer);
		bottomLayout.addView(bannerContainer);

		inflater = getLayoutInflater();
		vp_container = findViewById(R.id.vp_container);

		// 初始化ViewPager控件
		viewPager = findViewById(R.id.contentpager);
		// 设置页间宽度
		viewPager.setPageMargin(0);
		// Forwards touches on the surrounding container to the pager, so swipes there also turn
		// pages.
		vp_container.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return viewPager.dispatchTouchEvent(event);
			}
		});
		// 设置页面适配器
		viewPager.setAdapter(new MyAdapter());
		// 设置页面状态发生变化时的响应器
		viewPager.setOnPageChangeListener(this);

		LinearLayout layout = findViewById(R.id.hsv_content);
		// Builds all 52 thumbnails up front. Each image's tag holds its index, which onClick reads
		// back.
		for (int i = 0; i < mDataSize; i++) {
			View view = inflater.inflate(R.layout.small_item, null);
			view.setPadding(2, 2, 2, 2);
			ImageView logo = view.findViewById(R.id.iv_small_item);
			logo.setTag(i);
			logo.setOnClickListener(this);

			// 读取图片
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPurgeable = true;
			opt.inTempStorage = new byte[12 * 1024];
			// ARGB_4444 stores 2 bytes per pixel, half of ARGB_8888, and inSampleSize 1 keeps full
			// resolution.
			opt.inPreferredConfig = Bitmap.Config.ARGB_4444;
			opt.inInputShareable = true;
			opt.inSampleSize = 1;
			InputStream is = null;
			// Thumbnail i comes from pic/date1/c(i+1).png, so i = 0 reads c1.png. A failed open
			// skips the image, but the item is still added.
			try {
				is = getApplicationContext().getAssets().open("pic/date1/c" + (i + 1) + ".png");
				bmp1 = BitmapFactory.decodeStream(is, null, opt);
				is.close();
				logo.setImageBitmap(bmp1);

			} catch (IOException e) {
				e.printStackTrace();
			}

			layout.addView(view);
		}

	}

	/**
	 * Recycles a pool of page views (five to start) instead of inflating one per page.
	 */
	class MyAdapter extends PagerAdapter {
		/**
		 * Pool of page views. It grows in getView only when every pooled view is attached at once.
		 */
		private List<View> views;

		public MyAdapter() {
			views = new ArrayList<View>();
			for (int i = 0; i < 5; i++) {
				views.add(inflater.inflate(R.layout.item, viewPager, false));
			}
		}

		/**
		 * Clears the picture so a detached pooled view holds no bitmap, then detaches it so
		 * getView can hand it out again.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (object instanceof View) {
				View v = (View) object;
				ImageView iv = v.findViewById(R.id.icon);
				iv.setImageDrawable(null);
				iv.setImageBitmap(null);
				container.removeView(v);
			}
		}

		@Override
		public int getCount() {
			return mDataSize;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = getView();
			ImageView iv = view.findViewById(R.id.icon);
			// 读取图片
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// Page i shows pic/date1/a(i+1).jpg, decoded as RGB_565 at 2 bytes per pixel with no
			// alpha.
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			InputStream is = null;
			try {
				is = getApplicationContext().getAssets().open("pic/date1/a" + (position + 1) + ".jpg");
				bmp2 = BitmapFactory.decodeStream(is, null, opt);
				is.close();
				iv.setImageBitmap(bmp2);
			} catch (IOException e) {
				e.printStackTrace();
			}

			// The tag carries the page index, which onTouch parses to pick the sound.
			iv.setTag(position);
			iv.setOnTouchListener(LearningActivity.this);
			// getView hands out only detached views; this guards against an already-has-parent
			// crash.
			if (view.getParent() != null) {
				ViewGroup group = (ViewGroup) view.getParent();
				group.removeView(view);
			}
			container.addView(view);
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page key, so an identity comparison
			// is enough.
			return view == object;
		}

		// 取一个尚未挂到父容器上的复用视图
		private View getView() {
			View view = null;
			// Returns the first view with no parent, or a new pooled view if all are attached:
			// taking a shown page's view would leave that page blank.
			for (int i = 0; i < views.size(); i++) {
				view = views.get(i);
				if (view.getParent() == null)
					break;
			}
			// The pool starts with five views, so view is never null here. If the loop ended on an
			// attached view, a fresh one is inflated and pooled.
			if (view.getParent() != null) {
				view = inflater.inflate(R.layout.item, viewPager, false);
				views.add(view);
			}
			return view;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (viewPager != null)
			viewPager.invalidate();
	}

	private void stopAudios() {
		// stop is skipped when idle. The next play resets the player before loading, so a stopped
		// player is reusable.
		if (mp != null && mp.isPlaying()) {
			mp.stop();
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Stopping first keeps the old page's sound from overlapping; state 1 picks the a-series
		// sound of the new page.
		stopAudios();
		// 设置当前选中的索引位置
		curPosition = position;
		playItemAudio(position, 1);
	}

	// 播放指定位置对应的音频
	public void playItemAudio(int position, int state) {
		// For position 0 the three candidates are a1.mp3, b1.mp3 and c1.mp3 under media/date1.
		String strFileNameAudio1 = "media/date1/a" + (position + 1) + ".mp3";
		String strFileNameAudio2 = "media/date1/b" + (position + 1) + ".mp3";
		String strFileNameAudio3 = "media/date1/c" + (position + 1) + ".mp3";
		String file = "";
		switch (state) {
		case 1:
			file = strFileNameAudio1;
			break;
		case 2:
			file = strFileNameAudio2;
			break;
		case 3:
			file = strFileNameAudio3;
			break;
		// Any other state leaves file empty.
		default:
			break;
		}
		try {
			assetManager = this.getAssets();
			fileDescriptor = assetManager.openFd(file);
			// reset returns the player to the idle state, the only state in which setDataSource is
			// allowed, and drops the previous source.
			mp.reset();// 重置
			mp.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(),
					fileDescriptor.getLength());
			// The descriptor is closed right after setDataSource; the player keeps the offset and
			// length it was given.
			fileDescriptor.close();

			// prepare is synchronous and blocks the calling thread until the clip is ready.
			mp.prepare();
			mp.start();
		} catch (Exception e) {
			Log.w("========播放音频时发生异常", e.getMessage());
		}
	}

	// 点击发音按钮事件
	public void clickSoundButton(View v) {

		// 4 means that no sound button matched.
		int state = 4;
		if (v.getId() == R.id.sound_btn1) {
			state = 1;
		}
		if (v.getId() == R.id.sound_btn2) {
			state = 2;
		}
		if (v.getId() == R.id.sound_btn3) {
			state = 3;
		}

		// 实例化动画：设定图片缩放的比例和所用的时间
		Button btn = findViewById(v.getId());
		// Shrinks the pressed button to 80% around its center over 600 ms. Without fillAfter, it
		// returns to full size afterwards.
		Animation myanimation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);

		myanimation.setDuration(600);// 设置动画时间
		btn.startAnimation(myanimation);// 开始动画

		playItemAudio(curPosition, state);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The tag is the Integer set in instantiateItem; concatenation turns it into text and
		// parseInt turns it back into the index.
		int position = Integer.parseInt(v.getTag() + "");

		stopAudios();
		playItemAudio(position, 1);

		// The activity's own touch handling decides whether the event counts as consumed.
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		// The tag comes from the thumbnail loop. When it differs from the current page,
		// setCurrentItem leads to onPageSelected, which plays that page's sound.
		int position = Integer.parseInt(v.getTag() + "");
		viewPager.setCurrentItem(position);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Audio stops whenever the screen leaves the foreground.
		stopAudios();
	}

	@Override
	protected void onDestroy() {
		// Only bmp1 and bmp2 are recycled, and each only if it is not already recycled.
		if (bmp1 != null) {
			if (!bmp1.isRecycled())// 判断图片是否回收
			{
				bmp1.recycle();// 回收图片所占的内存
				bmp1 = null;
			}
		}
		if (bmp2 != null) {
			if (!bmp2.isRecycled())// 判断图片是否回收
			{
				bmp2.recycle();// 回收图片所占的内存
				bmp2 = null;
			}
		}

		// The player is stopped, reset and released, then set to null, which the null check in
		// stopAudios relies on.
		if (mp != null) {
			if (mp.isPlaying()) {
				mp.stop(); // 停止MediaPlayer
			}
			mp.reset(); // 重置MediaPlayer
			mp.release(); // 释放MediaPlayer所占用的所有资源
			mp = null;
		}

		// super runs last, and there BaseActivity frees the ad views.
		super.onDestroy();
	}

}
