/*
 * Home screen. Four image buttons each open one screen: learning, test, find-the-same or more
 * products. Flower and sun frame animations and two endlessly sliding clouds decorate the page.
 * Back asks for confirmation and, if confirmed, ends every activity in the task and then the
 * process. Ads and the resume counter come from BaseActivity.
 */
package com.telsaria.babyfruits.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.telsaria.babyfruits.R;

public class MainActivity extends BaseActivity {

	// 响应按钮点击事件的调用方法
	public void clickMenuButton(View v) {
		// Each id check is independent; a view has one id, so at most one of them matches.
		Class<?> clazz = null;
		if (v.getId() == R.id.iv_imagebutton1a) {
			clazz = LearningActivity.class;// 学习模式
		}
		if (v.getId() == R.id.iv_imagebutton2a) {
			clazz = TestActivity.class;// 测试模式
		}
		if (v.getId() == R.id.iv_imagebutton3a) {
			clazz = SameActivity.class;// 找相同
		}
		if (v.getId() == R.id.iv_imagebutton4a) {
			clazz = MoreProdActivity.class;// 更多产品
		}

		// 启动对应的Activity
		Intent intent = new Intent(this, clazz);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// All three animations start in onCreate, right after the layout is set.
		flowerFrameAnim();
		sunFrameAnim();
		cloudTranslateAnim();
	}

	//花朵帧动画
	public void flowerFrameAnim(){
		ImageView imgAnimation = findViewById(R.id.iv_flower2);
		// The drawable is cast to AnimationDrawable, so the resource must be an animation-list; it
		// is started as soon as it is set.
		imgAnimation.setImageResource(R.drawable.flower_anim);
		((AnimationDrawable)imgAnimation.getDrawable()).start();
	}

	//旋转太阳帧动画
	public void sunFrameAnim(){
		ImageView imgAnimation = findViewById(R.id.iv_sun);
		imgAnimation.setImageResource(R.drawable.sun_anim);
		((AnimationDrawable)imgAnimation.getDrawable()).start();
	}

	//云朵左右移动
	public void cloudTranslateAnim(){
		animationSetAction(this, findViewById(R.id.iv_cloud1), R.anim.slide_in_left);
		animationSetAction(this, findViewById(R.id.iv_cloud2), R.anim.slide_in_right);
	}

	// 动画结束后重新加载并播放，循环不止
	public void animationSetAction(final Context context, final View view, final int id) {

		// Loops the animation by loading a fresh copy from the resource whenever one ends and
		// restarting it on the same view, so it repeats for the life of the view.
		Animation action = AnimationUtils.loadAnimation(context, id);
		action.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Animation action = AnimationUtils.loadAnimation(context, id);
				// this is the anonymous listener itself, reused for every new copy.
				action.setAnimationListener(this);
				view.startAnimation(action);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		view.startAnimation(action);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// 加载选项菜单
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// 处理由于动作栏的动作项而引起的所有点击事件
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			// The settings item is consumed with no action.
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	 // 创建一个确认退出的对话框
  @Override  
  public void onBackPressed() {  
	  
      // The negative button only closes the dialog. The positive one finishes every activity in
      // this task and then calls System.exit(0), ending the process.
      new AlertDialog.Builder(this)  
      .setTitle("提示")  
      .setMessage("确认退出吗？")
	    .setIcon(android.R.drawable.ic_dialog_info)
      .setNegativeButton("返回", new DialogInterface.OnClickListener() {  
          
          @Override  
          public void onClick(DialogInterface dialog, int which) {  
              //doNothing  
          }  
      })  
      .setPositiveButton("确定", new DialogInterface.OnClickListener() {  
          
          @Override  
          public void onClick(DialogInterface dialog, int which) {  
              MainActivity.this.finishAffinity();
              System.exit(0);
          }  
      })  
      	.show();  
  }

	@Override
	protected void onDestroy() {
		// Only defers to BaseActivity, which frees the ad views.
		super.onDestroy();
	}
}
