/*
 * Runs a picture quiz over cards numbered 0 to 43. Each question speaks a prompt followed by the
 * current card's name, then shows four shuffled image choices, one of them correct. Tapping a
 * choice stops the audio, updates the right or wrong count, plays feedback and opens a full-screen
 * result popup. The popup buttons and the on-screen arrows call clickChoice, which moves curCardNo
 * with wraparound and rebuilds the question. Asset files are numbered from one, so card n uses
 * c(n+1).png and a(n+1).mp3.
 */
package com.telsaria.babyfruits.activity;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.telsaria.babyfruits.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * 自由记忆的测验类
 */
public class TestActivity extends BaseActivity implements View.OnClickListener {

    /**
     * A new popup is created for every answer. clickChoice dismisses it.
     */
    private PopupWindow popupWindow;
    /**
     * 播放提问语音的组件
     */
    private MediaPlayer mp1 = new MediaPlayer();
    /**
     * Plays the card's name after the prompt on mp1 ends. mp plays the yes or wrong feedback.
     * Three separate players let stopAudios silence each one.
     */
    private MediaPlayer mp2 = new MediaPlayer();
    private MediaPlayer mp = new MediaPlayer();
    /**
     * Shared by askItemAudioPlay, its completion callback and showPopupWindow. Each of them
     * reopens fileDescriptor before use.
     */
    private AssetManager assetManager = null;

    private AssetFileDescriptor fileDescriptor = null;

    /**
     * Stays in 0 to 43. A choice is correct when its tag equals this value.
     */
    private int curCardNo = 0;//当前的题号，也就是当前题号的正确答案
    private int rightCounts = 0;
    private int wrongCounts = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test);

        // Builds the first question for card 0 and plays its audio.
        initCurGridItems(curCardNo);
        askItemAudioPlay(curCardNo);

        LinearLayout mLinearBottom = findViewById(R.id.linear_bottom);
        FrameLayout bannerContainer = (FrameLayout) LayoutInflater.from(this).inflate(
                R.layout.banner_container, mLinearBottom, false);
        loadBannerAd(this, bannerContainer);
        mLinearBottom.addView(bannerContainer);
    }

    //四个选项的图片
    Bitmap bmp1 = null, bmp2 = null, bmp3 = null, bmp4 = null;

    /**
     * Recycles the previous four bitmaps, redraws the score digits, then picks, shuffles, tags and
     * draws four choices for card n.
     */
    public void initCurGridItems(int n) {
        if (bmp1 != null && !bmp1.isRecycled()) {
            bmp1.recycle();
            bmp1 = null;
        }
        if (bmp2 != null && !bmp2.isRecycled()) {
            bmp2.recycle();
            bmp2 = null;
        }
        if (bmp3 != null && !bmp3.isRecycled()) {
            bmp3.recycle();
            bmp3 = null;
        }
        if (bmp4 != null && !bmp4.isRecycled()) {
            bmp4.recycle();
            bmp4 = null;
        }
        System.gc();

        // The counts are drawn here, so a new answer shows on the score only when the next
        // question is built.
        displayTestResults();

        Set<Integer> choices = new HashSet<Integer>();

        // The correct card goes in first. The set drops repeats, so the loop keeps drawing from 0
        // to 43 until three distinct distractors are added. For n = 5, a draw of 5 is discarded.
        choices.add(n);//第一个

        while (choices.size() < 4) {
            int key = new Random().nextInt(44);
            choices.add(key);
        }

        List<Integer> numList = new ArrayList<Integer>();
        numList.addAll(choices);
        // Shuffling puts the correct answer in a random one of the four slots.
        Collections.shuffle(numList);//乱序

        ImageView iv1 = findViewById(R.id.select_answer1);
        ImageView iv2 = findViewById(R.id.select_answer2);
        ImageView iv3 = findViewById(R.id.select_answer3);
        ImageView iv4 = findViewById(R.id.select_answer4);
        // Each image view carries its choice number as its tag, and onClick reads it back.
        iv1.setTag(numList.get(0));
        iv2.setTag(numList.get(1));
        iv3.setTag(numList.get(2));
        iv4.setTag(numList.get(3));
        iv1.setOnClickListener(this);
        iv2.setOnClickListener(this);
        iv3.setOnClickListener(this);
        iv4.setOnClickListener(this);

        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565; // 优化内存消耗
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        InputStream is;
        try {
            is = getApplicationContext().getAssets().open("pic/date1/c" + (numList.get(0) + 1) + ".png");
            bmp1 = BitmapFactory.decodeStream(is, null, opt);
            is.close();
            iv1.setImageBitmap(bmp1); // 设置显示图片

            is = getApplicationContext().getAssets().open("pic/date1/c" + (numList.get(1) + 1) + ".png");
            bmp2 = BitmapFactory.decodeStream(is, null, opt);
            is.close();
            iv2.setImageBitmap(bmp2); // 设置显示图片

            is = getApplicationContext().getAssets().open("pic/date1/c" + (numList.get(2) + 1) + ".png");
            bmp3 = BitmapFactory.decodeStream(is, null, opt);
            is.close();
            iv3.setImageBitmap(bmp3); // 设置显示图片

            is = getApplicationContext().getAssets().open("pic/date1/c" + (numList.get(3) + 1) + ".png");
            bmp4 = BitmapFactory.decodeStream(is, null, opt);
            is.close();
            iv4.setImageBitmap(bmp4); // 设置显示图片

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        //imageview点击
        Animation anim = AnimationUtils.loadAnimation(TestActivity.this, R.anim.img_rotate);
        anim.setFillAfter(false);//结束后不保持动画效果
        v.startAnimation(anim);
        //显示结果
        int selectNo = (Integer) v.getTag();
        // Stops the prompt and card audio so they do not overlap the feedback sound.
        stopAudios();
        showPopupWindow(selectNo);


    }

    /**
     * Draws the right and wrong counts as digit images, using key[d] for digit d.
     */
    public void displayTestResults() {
        //显示组件相对应的数字图片资源切换
        int[] key = {R.drawable.img_0, R.drawable.img_1, R.drawable.img_2, R.drawable.img_3, R.drawable.img_4,
                R.drawable.img_5, R.drawable.img_6, R.drawable.img_7, R.drawable.img_8, R.drawable.img_9};

        //正确及错误次数的数字显示控件
        int[] rightNums = new int[4];
        int[] wrongNums = new int[4];

        rightNums[0] = R.id.right_num1;
        rightNums[1] = R.id.right_num2;
        rightNums[2] = R.id.right_num3;
        rightNums[3] = R.id.right_num4;

        wrongNums[0] = R.id.wrong_num1;
        wrongNums[1] = R.id.wrong_num2;
        wrongNums[2] = R.id.wrong_num3;
        wrongNums[3] = R.id.wrong_num4;

        //数字显示
        String rightStr = "" + rightCounts;
        // Draws the count right-aligned into four digit slots: character i of a count with L
        // digits goes to slot index 4 - L + i, so the last digit lands in slot 3. For 12, '1'
        // goes to slot 2 and '2' to slot 3, reading "12" from left to right. Counts
        // above 9999 would index past the four slots.
        for (int i = 0; i < rightStr.length(); i++) {
            int tmp = Integer.parseInt((rightStr.charAt(i) + ""));
            ImageView iv_num = findViewById(rightNums[4 - rightStr.length() + i]);
            iv_num.setImageResource(key[tmp]);
        }

        String wrongStr = "" + wrongCounts;
        for (int i = 0; i < wrongStr.length(); i++) {
            int tmp = Integer.parseInt((wrongStr.charAt(i) + ""));
            ImageView iv_num = findViewById(wrongNums[4 - wrongStr.length() + i]);
            iv_num.setImageResource(key[tmp]);
        }
    }

    /**
     * 播放提问语音，播放完毕后接着播放当前卡片的读音
     */
    public void askItemAudioPlay(final int n) {

        // Card n maps to a(n+1).mp3, matching the one-based image files.
        final String item_audio = "media/date1/a" + (n + 1) + ".mp3";

        try {

            String path = "common/askani3.mp3";// 请注意这里为相对路径
            assetManager = getAssets();
            fileDescriptor = assetManager.openFd(path);

            mp1.reset();
            mp1.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            fileDescriptor.close();
            mp1.prepare();
            mp1.start();

            // Chains the two sounds: when the prompt finishes, the card name plays on mp2.
            mp1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    try {
                        // Reuses the shared assetManager set just before mp1 started.
                        fileDescriptor = assetManager.openFd(item_audio);

                        mp2.reset();
                        mp2.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                        fileDescriptor.close();
                        mp2.prepare();
                        mp2.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


        } catch (Exception e) {
            Log.w("========播放音频时发生异常", e.getMessage());

        }

    }

    public void showPopupWindow(int selectNo) {

        View contentView = getLayoutInflater().inflate(R.layout.result_dialog, null); // 引用弹出窗口
        // Fills the screen, and the true argument makes the popup focusable.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);

        // 选择正确
        boolean flag = true;
        ImageView iv_title = contentView.findViewById(R.id.dialog_title);// 显示的是标题

        // 如果选择不对，则显示错误标题
        if (selectNo != curCardNo) {
            flag = false;
            iv_title.setImageResource(R.drawable.result_wrong);
            // The counts change now but appear only when initCurGridItems next runs.
            wrongCounts++;
        } else {    //正确
            rightCounts++;
        }
        try {
            String path = "";
            if (flag) {
                path = "common/yes.mp3";
            } else {
                path = "common/wrong.mp3";
            }

            assetManager = getAssets();
            fileDescriptor = assetManager.openFd(path);
            mp.reset();

            mp.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            fileDescriptor.close();
            mp.prepare();
            mp.start();

        } catch (IOException e) {
            e.printStackTrace();
        }

        // 设置弹出动画效果
        popupWindow.setAnimationStyle(R.style.mystyle);
        //整个位于页面的中央显示
        popupWindow.showAtLocation((View) findViewById(R.id.layout_main), Gravity.CENTER, 0, 0);
        // The mask background is set after showing, and update() applies it to the open popup.
        ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.popupwin_mask));
        popupWindow.setBackgroundDrawable(dw);// 设置背景
        popupWindow.update();

    }

    private void stopAudios() {
        // Stops only players that are currently playing.
        if (mp != null && mp.isPlaying()) mp.stop();
        if (mp1 != null && mp1.isPlaying()) mp1.stop();
        if (mp2 != null && mp2.isPlaying()) mp2.stop();
    }

    /**
     * 选择后的确认事件，如上一个，下一个，重试
     *
     * @param v
     */
    public void clickChoice(View v) {
        // test_ ids come from the popup and also dismiss it. img_ ids only move the card. Previous
        // at 0 wraps to 43, and next at 43 wraps to 0.
        int id = v.getId();
        // 点击【上一个】的处理
        if (id == R.id.test_prev) {
            if (curCardNo != 0)
                curCardNo--;
            else
                curCardNo = 43;     //循环
            // The animation style is set again just before dismiss.
            popupWindow.setAnimationStyle(R.style.mystyle);
            popupWindow.dismiss();
        }
        if (id == R.id.img_prev) {
            if (curCardNo != 0) curCardNo--;
            else curCardNo = 43;
        }
        // 点击【重试】的处理
        if (id == R.id.test_replay) {
            popupWindow.setAnimationStyle(R.style.mystyle);
            popupWindow.dismiss();
        }
        // 点击【下一个】的处理
        if (id == R.id.test_next) {
            if (curCardNo != 43) curCardNo++;
            else curCardNo = 0;  //循环
            popupWindow.setAnimationStyle(R.style.mystyle);
            popupWindow.dismiss();
        }
        if (id == R.id.img_next) {
            if (curCardNo != 43) curCardNo++;
            else curCardNo = 0;  //循环
        }
        // Runs for every id, so a replay reshuffles the choices for the same card and speaks it
        // again.
        initCurGridItems(curCardNo);
        askItemAudioPlay(curCardNo);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Silences every player when the screen loses focus.
        stopAudios();
    }

    @Override
    protected void onDestroy() {
        //自己手动释放掉占用的内存！！
        if (bmp1 != null && !bmp1.isRecycled()) {
            bmp1.recycle();
            bmp1 = null;
        }
        if (bmp2 != null && !bmp2.isRecycled()) {
            bmp2.recycle();
            bmp2 = null;
        }
        if (bmp3 != null && !bmp3.isRecycled()) {
            bmp3.recycle();
            bmp3 = null;
        }
        if (bmp4 != null && !bmp4.isRecycled()) {
            bmp4.recycle();
            bmp4 = null;
        }
        // Releases all three players.
        mp.release();
        mp1.release();
        mp2.release();
        super.onDestroy();
    }

}
