/*
 * Grid of five other apps, each with an icon and a caption. Tapping one sets the screen title to
 * its caption and opens its store page through a market: link. When no app can handle that link, a
 * non-cancelable notice is shown and closed after two seconds. The list is built from two parallel
 * arrays that SimpleAdapter binds into the grid item layout.
 */
package com.telsaria.babyfruits.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.telsaria.babyfruits.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MoreProdActivity extends BaseActivity {
	
	@Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
          
        // 加载XML显示内容
        setContentView(R.layout.moreproducts);
        
        // icons[j] and texts[j] describe the same entry. The loop runs over icons.length, so texts
        // needs at least as many entries.
        GridView gridview = findViewById(R.id.gridview);
        // 图标
        int icons[] = { 
        		R.drawable.more1,
        		R.drawable.more2,
        		R.drawable.more3,
        		R.drawable.more4,
				R.drawable.more5, 
                };
        // 图片所用文字
        String texts[] = { 
        		"幼儿学英语",
        		"幼儿学拼音",
                "疯狂猜谜语",
                "幼儿识动物",
                "儿童学英语字母"
                };
        // 新建list
        ArrayList<HashMap<String, Object>> al = new ArrayList<HashMap<String, Object>>();
        // 把图标和文字填入列表
        for (int j = 0; j < icons.length; j++) {
            // These keys must match the from-array given to SimpleAdapter below.
            HashMap<String, Object> hm = new HashMap<String, Object>();
            hm.put("ItemImage", icons[j]);
            hm.put("ItemText", texts[j]);
            al.add(hm);
        }
        
        // 填入适配器
        SimpleAdapter sa = new SimpleAdapter(this, al,
                R.layout.grid_product_item, new String[] { "ItemImage",
                        "ItemText" }, new int[] { R.id.iv_gridview_item,
                        R.id.tv_gridview_item });
        // SimpleAdapter binds the Integer under ItemImage as an image resource and the String
        // under ItemText as text, pairing keys with view ids by their place in the two arrays.
        gridview.setAdapter(sa);        
        
        //为点击Item添加事件监听器
        gridview.setOnItemClickListener(new ItemClickListener());
    }
	
	class ItemClickListener implements AdapterView.OnItemClickListener {  

        @Override  
        public void onItemClick(AdapterView<?> parent, View view, int position,  
                long id) {  
            // The row map built in onCreate, returned by the adapter for this position.
            HashMap<String, Object> item = (HashMap<String, Object>) parent  
                    .getItemAtPosition(position);  
            //显示所选Item的ItemText  
            MoreProdActivity.this.setTitle((String)item.get("ItemText"));  
            
            final Uri uri;
            
            // Positions 0 to 3 are matched by grid order, and 4 falls to the default, so the array
            // order must match these cases.
            switch (position) {
    		case 0:
    			uri = Uri.parse("market://details?id=com.example.babyenglish");// 幼儿学英语
    			break;
    		case 1:
    			uri = Uri.parse("market://details?id=com.example.babylearningpy");// 幼儿学拼音
    			break;
    		case 2:
    			uri = Uri.parse("market://details?id=com.example.guessriddle");// 疯狂猜谜语
    			break;
    		case 3:
    			uri = Uri.parse("market://details?id=com.example.babyanimal");// 幼儿识动物
    			break;
    		default:
    			uri = Uri.parse("market://details?id=com.example.learningalphabet");// 儿童学英语字母
    			break;
    		}
            
            if (uri == null) {
				return;
			}
			
			final Intent it = new Intent(Intent.ACTION_VIEW, uri);
			it.putExtra(Intent.EXTRA_TITLE, "推荐下载");

			// NEW_TASK opens the store in its own task.
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// With no app registered for market: links, startActivity throws
			// ActivityNotFoundException, which is handled below.
			try {
				startActivity(it);
			} catch (final ActivityNotFoundException ex) {
				// Markets not installed
				final AlertDialog dialog = new AlertDialog.Builder(
						MoreProdActivity.this)
						.setTitle("提示")
						.setMessage("您的手机还未安装任何应用商店，安装应用商店后才可以下载哦！")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setCancelable(false).create();
				// Neither back nor an outside tap closes the notice; only the delayed dismiss
				// does.
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				// The Handler is bound to the calling main thread's looper and runs dismiss 2000
				// ms later.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						dialog.dismiss();
					}
				}, 2 * 1000);
			}
        }  
   
    }
}
