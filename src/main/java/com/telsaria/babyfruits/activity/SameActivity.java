/*
 * Runs a picture-matching memory game on a 16-cell grid. New game refills picNums, restores any
 * exploded cells, shows every face and starts a one-second timer. When the timer reaches memtime,
 * cardTurn covers the faces and canTouch lets taps through. Each pair of taps is compared after
 * 500 ms: equal numbers explode and add to score, others turn back. Eight matches win the game and
 * stop the timer. Cell views take their grid position as their id, and that id is how the timer,
 * the click listener and the helpers find each cell.
 */
package com.telsaria.babyfruits.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsaria.babyfruits.R;
import com.telsaria.babyfruits.anim.ExplosionField;
import com.telsaria.babyfruits.common.GetNums;

import java.io.InputStream;

public class SameActivity extends BaseActivity {
	/**
	 * Cell count for the grid. Each cell is a square a quarter of the screen width less 100 px
	 * wide. Sixteen cells hold eight pairs, which is why the win check is score == 8.
	 */
	private static final int GRID_ITEM_COUNTS = 16;
	private int mScreenHeight = 0;// 屏幕高度
	private int mScreenWidth = 0;// 屏幕宽度

	/** 声明粒子相关参数 **/
	private ExplosionField mExplosionField;

	/**
	 * Picture number for each cell, indexed by position. It is static, so every instance of this
	 * activity shares it. Two cells match when their numbers are equal, and the number picks both
	 * the image c<n>.png and the sound a<n>.mp3.
	 */
	static int[] picNums = new int[GRID_ITEM_COUNTS];
	private int count = 0; // 记录被点击卡片总数，只有当count等于2时才能继续
	/**
	 * Ids of the first and second tapped cells in the current attempt. They equal grid positions,
	 * so they index picNums and matched directly.
	 */
	private int[] clickID = new int[2];
	private int alstart = 0;// 用来记录点击开始的次数
	private int score = 0;// 用来判断是否获胜
	/** Cells matched in this game; they take no more taps while or after they explode. */
	private boolean[] matched = new boolean[GRID_ITEM_COUNTS];

	private Button btn_newgame;
	/** 游戏时计时器和时间变量 **/
	private TextView tvTimer;
	int alltime = 0;// 记录计时器秒数
	int memtime = 4;// 记住图片时间，单位：秒

	Message msg;// 声明一个消息

	/**
	 * Stays false during the preview and after a win, so the item click listener ignores taps at
	 * those times.
	 */
	Boolean canTouch = false;// 控制点击的布尔型

	/** 声明音频相关参数 **/
	boolean playing = true;
	/**
	 * One player serves every card sound. playTouchedCard resets it before each new source, and
	 * leaving the screen releases it.
	 */
	private MediaPlayer mp = new MediaPlayer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.same);
		LinearLayout mLinearBottom = findViewById(R.id.linear_bottom);
		FrameLayout bannerContainer = (FrameLayout) LayoutInflater.from(this).inflate(
				R.layout.banner_container, mLinearBottom, false);
		loadBannerAd(this, bannerContainer);
		mLinearBottom.addView(bannerContainer);
		
		// Only the width is used, to size the grid cells in pixels.
		Display display = getWindowManager().getDefaultDisplay();
		mScreenHeight = display.getHeight(); // 得到手机屏幕的高度
		mScreenWidth = display.getWidth(); // 得到手机屏幕的宽度

		/** 显示计时器 **/
		tvTimer = this.findViewById(R.id.tv_timer);

		// Overlay that animates matched cells away. reset() clears it and restores the cells'
		// scale and alpha for the next game.
		mExplosionField = ExplosionField.attach2Window(this);
		initGridView();

		final ImageView iv_sound = findViewById(R.id.iv_sound);
		iv_sound.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Flips the music flag, sends the new state to SoundService and switches the icon
				// to match.
				playing = !playing;
				Intent i = new Intent(SameActivity.this, SoundService.class);
				i.putExtra("playing", playing);
				startService(i);
				iv_sound.setImageResource(playing ? R.drawable.sound_on
						: R.drawable.sound_off);
			}
		});

		ImageView btn_return = findViewById(R.id.iv_home);
		btn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Stops the self-rescheduling tick before finishing, so it does not keep writing
				// to tvTimer.
				timerHandler.removeCallbacks(myRunnable);// 关闭计时器-->回到暂停状态
				stopmusic();// 关闭音乐
				mp.release();
				finish();
			}
		});

		btn_newgame = this.findViewById(R.id.btn_newgame);
		btn_newgame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/** 重置 分数变量 **/
				score = 0;
				// The order of these steps matters. picNums must be refilled before cardShow
				// decodes the faces. reset must restore exploded cells before they are shown.
				// canTouch stays false until the timer reaches memtime.
				matched = new boolean[GRID_ITEM_COUNTS];
				/** 重置 是否可以点击变量 -->FALSE **/
				canTouch = false;
				// The grid reads only indices 0 to 15 of the returned array as cell pictures.
				picNums = GetNums.getNum(52);
				reset(findViewById(R.id.gridview));

				btn_newgame.setVisibility(View.GONE);
				cardShow();
				/** 通过timerHandler和myRunnable启动计时器 **/
				timerHandler.post(myRunnable);
				Intent ii = new Intent(SameActivity.this, SoundService.class);
				ii.putExtra("playing", playing);
				startService(ii);
				alstart++;

			}

		});
	}

	/** 计时器 **/
	private Handler timerHandler = new Handler();

	/**
	 * Reschedules itself before doing any work, so it ticks every 1000 ms until removeCallbacks.
	 * Starting from alltime 0, the fourth tick reaches memtime, covers the cards and enables taps.
	 */
	private Runnable myRunnable = new Runnable() {

		@Override
		public void run() {

			timerHandler.postDelayed(myRunnable, 1000);
			alltime++;
			tvTimer.setText(Integer.toString(alltime) + "秒");
			/** 判断记忆时间设置，系统调用cardTurn()，且等待点击 **/
			if (alltime == memtime) {
				cardTurn();
				canTouch = true;
			}

		}
	};

	/** 自定义ViewHolder内部类 **/
	private final class ViewHolder {
		private ImageView item_Image;
	}

	/** 自定义的适配器 **/
	void initGridView() {
		GridView gridview = findViewById(R.id.gridview);
		// Supplies the 16 cells. Every cell starts as a question mark; faces are drawn later by
		// cardShow and by the click listener.
		class MyAdapter extends BaseAdapter {
			private Context context;

			public MyAdapter(Context context) {
				this.context = context;
			}

			@Override
			public Object getItem(int position) {

				return position;
			}

			@Override
			public long getItemId(int position) {

				return position;
			}

			@Override
			public int getCount() {

				return GRID_ITEM_COUNTS; // 设置图片总数.
			}

			@Override
			public View getView(int position, View convertView,
					ViewGroup parent) {
				ViewHolder holder;
				// Reuses recycled cell views. The ViewHolder stored as the tag lets later code
				// reach the image through findViewById(position).getTag().
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(
							R.layout.grid_item, null);
					holder = new ViewHolder();
					holder.item_Image = convertView
							.findViewById(R.id.iv_gridview_item);
					convertView.setTag(holder);
				} else {

					holder = (ViewHolder) convertView.getTag();
				}

				holder.item_Image.setVisibility(View.VISIBLE);
				// Makes each cell findable by findViewById(position). cardTurn, cardShow and the
				// match check all depend on this id scheme.
				convertView.setId(position);
				/** 初始化为问号 **/
				holder.item_Image.setImageResource(R.drawable.question_mark);

				ViewGroup.LayoutParams param = holder.item_Image
						.getLayoutParams(); // 获取控件的布局对象

				// For example, a 1080 px wide screen gives (1080 - 100) / 4 = 245 px per side.
				param.width = (mScreenWidth - 100) / 4;
				param.height = (mScreenWidth - 100) / 4; // 设置宽度和高度

				holder.item_Image.setLayoutParams(param);
				// Keeps the cell view from taking the touch itself, so the GridView's item click
				// listener receives it.
				convertView.setFocusable(false);
				convertView.setClickable(false);

				return convertView;
			}

		}
		gridview.setAdapter(new MyAdapter(this));
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				/** 如果可以点击 **/
				ViewHolder holder = (ViewHolder) view.getTag();
				// Taps are ignored during the preview, after a win and on cells that are already
				// matched.
				if (canTouch && !matched[position]) {
					playTouchedCard(picNums[position]);
					// count climbs to 2 on the second tap. Any further taps while the comparison
					// is pending are clamped at 2 and do nothing. The delayed runnable resets
					// count to 0.
					count++;

					if (count > 2) {
						count = 2;
					} else {
						// The first tap fills slot 0 and the second fills slot 1.
						clickID[count - 1] = view.getId();
						BitmapFactory.Options opt = new BitmapFactory.Options();
						// RGB_565 stores 2 bytes per pixel, half of ARGB_8888. The card images
						// need no alpha channel.
						opt.inPreferredConfig = Bitmap.Config.RGB_565;
						opt.inPurgeable = true;
						opt.inInputShareable = true;
						InputStream is;
						try {
							is = getApplicationContext()
									.getAssets()
									.open("pic/date1/c" + picNums[position] + ".png");
							Bitmap bitmap = BitmapFactory.decodeStream(is, null,
									opt);
							is.close();
							holder.item_Image.setImageBitmap(bitmap); // 设置显示图片
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Waits 500 ms after the second tap so both faces stay visible before they
						// are judged.
						if (count == 2) {
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {

									// The id check stops a double tap on one cell from counting as
									// a pair. That case falls to the else branch, and the cell
									// turns back.
									if (clickID[0] != clickID[1]
											&& picNums[clickID[0]] == picNums[clickID[1]]) {
										mExplosionField.explode(findViewById(clickID[0]));
										mExplosionField.explode(findViewById(clickID[1]));
										// Marking both cells makes the click guard ignore them
										// from now on.
										matched[clickID[0]] = matched[clickID[1]] = true;
										score++;
										Intent i = new Intent(
												SameActivity.this,
												EffectService.class);
										i.putExtra("what", "selected");
										startService(i);
										// Eight pairs means all 16 cells are matched.
										if (score == 8) {
											/** 关闭背景音乐并播放胜利音效 **/
											Intent bg = new Intent(
													SameActivity.this,SoundService.class);
											bg.putExtra("playing", false);
											startService(bg);
											Intent ss = new Intent(
													SameActivity.this, EffectService.class);
											ss.putExtra("what", "win");
											startService(ss);
											Toast.makeText(
													getApplicationContext(),
													"恭喜你赢得胜利",
													Toast.LENGTH_LONG).show();
											btn_newgame.setVisibility(View.VISIBLE);
											timerHandler.removeCallbacks(myRunnable);
											// Resetting alltime makes the next game's timer reach
											// memtime again after four ticks.
											alltime = 0;
											canTouch = false;
										}
									} else {
										// 启动音效
										Intent ee = new Intent(
												SameActivity.this,
												EffectService.class);
										ee.putExtra("what", "effect");
										startService(ee);
										// Turns both faces back over through their holders, found
										// by the stored ids.
										ViewHolder holder0 = (ViewHolder) findViewById(
												clickID[0]).getTag();
										holder0.item_Image
												.setImageResource(R.drawable.question_mark);
										ViewHolder holder1 = (ViewHolder) findViewById(
												clickID[1]).getTag();
										holder1.item_Image
												.setImageResource(R.drawable.question_mark);
									}
									// Resets only after the delay, so taps made in between stay
									// blocked by the clamp.
									count = 0;
								}

							}, 500);
						}
					}
				}

			}
		});

		// Starts the background music once the grid is set up, using the current flag.
		Intent ii = new Intent(SameActivity.this, SoundService.class);
		ii.putExtra("playing", playing);
		startService(ii);
	}

	/**
	 * Walks the view tree depth first and restores scale and alpha to 1 on every leaf view,
	 * undoing the explosion. mExplosionField.clear() runs on each call, leaves included.
	 */
	private void reset(View v) {

		mExplosionField.clear();
		if (v instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) v;
			for (int i = 0; i < vg.getChildCount(); i++) {
				View child = vg.getChildAt(i);
				reset(child);
			}
		} else {
			v.setScaleX(1f);
			v.setScaleY(1f);
			v.setAlpha(1f);
		}
	}

	/** 播放被点击卡片的读音 */
	private void playTouchedCard(int n) {
		try {
			// n comes from picNums, so a card's sound shares its number with its image.
			String path = "media/date1/a" + n + ".mp3";
			AssetManager assetManager = SameActivity.this.getAssets();
			AssetFileDescriptor fileDescriptor = assetManager.openFd(path);

			// Returns the player to idle so a new source can be set, even if the previous sound is
			// still playing.
			mp.reset();

			mp.setDataSource(fileDescriptor.getFileDescriptor(),
					fileDescriptor.getStartOffset(), fileDescriptor.getLength());
			fileDescriptor.close();
			mp.prepare();
			mp.start();
		} catch (Exception e) {
			// A failure only logs a warning. The tap still counts, just without sound.
			Log.w("========播放音频时发生异常", e.getMessage());
		}
	}

	/**
	 * 图片翻转-cardTurn()方法
	 */
	private void cardTurn() {

		/** 循环把卡片全部覆盖 **/
		for (int k = 0; k < GRID_ITEM_COUNTS; k++) {
			// Depends on the cell ids matching positions 0 to 15.
			ViewHolder holder = (ViewHolder) findViewById(k).getTag();
			holder.item_Image.setImageResource(R.drawable.question_mark);
		}
	}

	/**
	 * 图片显示cardShow()
	 */
	private void cardShow() {
		InputStream is;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		/** 设置图片解码参数 **/
		opt.inPreferredConfig = Bitmap.Config.RGB_565; // 优化内存消耗
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// Also restores scale and alpha, then decodes each face. An exception stops the loop, and
		// later cells keep their previous image.
		for (int i = 0; i < GRID_ITEM_COUNTS; i++) {
			try {
				View v = findViewById(i); /** 获取到卡片外框 */

				v.setScaleX(1f);
				v.setScaleY(1f);
				v.setAlpha(1f);

				ViewHolder holder = (ViewHolder) v.getTag();

				is = getApplicationContext().getAssets().open(
						"pic/date1/c" + picNums[i] + ".png");
				Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
				is.close();
				holder.item_Image.setImageBitmap(bitmap);

			} catch (Exception e) {
				e.printStackTrace();
				break;
			}

		}
	}

	/** 关闭所有音频服务 **/
	void stopmusic() {
		// Sends quit to the effects service and turns the background music off.
		Intent in1 = new Intent(SameActivity.this, EffectService.class);
		in1.putExtra("what", "quit");
		startService(in1);
		Intent in2 = new Intent(SameActivity.this, SoundService.class);
		in2.putExtra("playing", false);
		startService(in2);
	}

	/**
	 * 返回键点击事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Performs the same shutdown as the home button: stops the timer, stops the music,
		// releases the player and finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 按下返回键时退出
			timerHandler.removeCallbacks(myRunnable);// 关闭计时器-->回到暂停状态
			stopmusic(); // 停止音乐服务
			mp.release();
			finish();
		}
		// Returns false for every key, including back, reporting the event as not handled.
		return false;
	}

	@Override
	protected void onDestroy() {
		// Releases the card-sound player as the activity is destroyed.
		mp.release();
		super.onDestroy();
	}

}
