/*
 * Runs a four-page onboarding pager, or skips straight to LoginActivity when a stored flag is
 * already set. Each page is a fragment that shows one image from pics, and a row of dot views
 * mirrors the selected page. The page-change listener is registered on ColorAnimationView, which
 * is handed the ViewPager in initData. That listener moves the selected dot and opens
 * LoginActivity when the user swipes past the last page. Tapping a dot moves the pager, and the
 * "begin" view on the last page also opens login.
 */
package com.welsaro.guardian.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsaro.guardian.R;
import com.welsaro.guardian.adapter.WelcomePagerAdapter;
import com.welsaro.guardian.custom.ColorAnimationView;
import com.welsaro.guardian.util.Logger;
import com.welsaro.guardian.util.MySharedPrefs;

import java.util.List;

/**
 * 引导页
 *
 */
public class WelcomActivity extends FragmentActivity implements View.OnClickListener {
	private ViewPager mViewPager;
	private ColorAnimationView colorAnimationView;
	
	private WelcomePagerAdapter mAdapter;
    private List<View> mList; 		// ViewPager数据源
    
    private LinearLayout mLinearLayout;
    /**
     * Each dot is indexed like pics and the pages. A disabled dot marks the selected page and an
     * enabled dot an unselected one.
     */
    private ImageView[] dots;
    private int currentIndex;
    
    /**
     * Set to false by a drag and back to true by settling or by going idle. It stays false only
     * when a drag ends without the pager moving.
     */
    private boolean misScrolled; 	// 标记是否需要处理滑动事件
    
	/**
	 * The length of this array sets the page count, the dot count and the bounds used by
	 * setCurView and setCurDot.
	 */
	private static final int[] pics = { R.drawable.w1, R.drawable.w2, R.drawable.w3, R.drawable.w4 };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_welcome);
		// Runs before the views are built. If it calls finish(), the rest of onCreate still runs,
		// because finish() does not return from this method.
		isFirst();
		findViewById();
        initData();
        setListener();
	}

	protected void findViewById() {

		colorAnimationView = (ColorAnimationView) findViewById(R.id.ColorAnimationView);
		
		mViewPager = (ViewPager) findViewById(R.id.vp_welcome);
		mLinearLayout = (LinearLayout) findViewById(R.id.ll_welcome);
		
	}
	 
    protected void setListener() {  
    	
    	colorAnimationView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
		
			@Override
			public void onPageSelected(int position) {
				Logger.i("ztxInfo", "onPageSelected");
				setCurDot(position);
				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
				
			} 
			
			@Override 
			public void onPageScrollStateChanged(int state) {
				// Example on the last page (index 3 of 4): a drag that cannot move further goes
				// DRAGGING then IDLE, so misScrolled is still false and login opens. A swipe that
				// settles onto page 3 passes through SETTLING, so the first IDLE sees true and
				// stays on the page.
				switch (state) {
				case ViewPager.SCROLL_STATE_IDLE:// 空闲状态
					if (mViewPager.getCurrentItem() == mViewPager.getAdapter()
							.getCount() - 1 && !misScrolled) {
						Intent intent = new Intent(WelcomActivity.this,
								LoginActivity.class);
						startActivity(intent);
						finish();
					}
					misScrolled = true;
					
					break;
				case ViewPager.SCROLL_STATE_DRAGGING:// 滑动状态
					Logger.i("ztxInfo", "onPageScrollStateChanged1");
					misScrolled = false;
					break;
				case ViewPager.SCROLL_STATE_SETTLING:// 滑动后自然沉淀的状态
					Logger.i("ztxInfo", "onPageScrollStateChanged2");
					misScrolled = true;
					break;
				}
				
			}
		});
    	
    }  
    
    protected void initData() {   
    	
    	MyFragmentStatePager adpter = new MyFragmentStatePager(getSupportFragmentManager());
    	mViewPager.setAdapter(adpter);
    	// The animated view gets the pager and the page count, here 4.
    	colorAnimationView.setmViewPager(mViewPager,pics.length);
    
    	initDot();
    }  
    
    private void isFirst() {
		// Nothing in this file writes this flag, so the skip depends on it being saved elsewhere.
		boolean launchedBefore = MySharedPrefs.readBoolean(this,
				"application", "first_login");

		if (launchedBefore) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
	}
    
    private void initDot() {
        dots = new ImageView[pics.length];
        
        //循环取得小点图片  
        for (int i = 0; i < pics.length; i++) {  
            // Needs the layout's first pics.length children to be ImageViews in page order, or the
            // cast or the later calls fail.
            dots[i] = (ImageView) mLinearLayout.getChildAt(i);  
            dots[i].setEnabled(true);//都设为未选中  
            dots[i].setOnClickListener(this);  
            dots[i].setTag(i);//设置位置tag，方便取出与当前位置对应   
            
        }  
        
        currentIndex = 0;
        // Page 0 starts selected, matching the pager's first item.
        dots[currentIndex].setEnabled(false);//设为选中状态  

    }
    
    /** 
    * 设置当前view 
    * @param position 
    */  
    private void setCurView(int position) {  
        if (position < 0 || position >= pics.length) {  
            return;  
        }  
          
        mViewPager.setCurrentItem(position);  
    }  
    
    /** 
    * 设置当前的小点的位置 
    */  
    private void setCurDot(int positon) {  
        // Out-of-range and repeated positions are ignored. Example: with currentIndex 0 and
        // position 2, dot 2 is disabled (selected), dot 0 is enabled again, and currentIndex
        // becomes 2.
        if (positon < 0 || positon > pics.length - 1 || currentIndex == positon) {  
           return;  
        }  
        dots[positon].setEnabled(false);  
        dots[currentIndex].setEnabled(true);
          
        currentIndex = positon;  
    }  

    //当触摸小点时
	@Override
	public void onClick(View v) {
		 // The tag is the Integer index stored in initDot, so it unboxes straight to a page
		 // position.
		 int position = (Integer)v.getTag();  
         setCurView(position);  
         setCurDot(position); 
	}
	
    /**
     * The fragment keeps position in its arguments, so the fragment manager can re-create it
     * through the no-arg constructor; the lint check on the other constructor is suppressed.
     * position indexes pics.
     */
    @SuppressLint("ValidFragment")
	public static class MyFragment extends Fragment{

    	private int position;
    	
		public MyFragment() {
		}
		
		public MyFragment(int position) {
			Bundle args = new Bundle();
			args.putInt("position", position);
			setArguments(args);
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// Read back from the arguments on every view creation, including after the fragment
			// manager re-creates the fragment.
			position = getArguments().getInt("position");
			View parent = View.inflate(getActivity(), R.layout.layout_welcome_fragment, null);
			ImageView imageView = (ImageView) parent.findViewById(R.id.iv_pic);
			imageView.setImageResource(pics[position]);
			
			TextView begin = (TextView) parent.findViewById(R.id.tv_begin);
			begin.setVisibility(View.INVISIBLE);
			
			// With four images only position 3 shows the begin view. Tapping it opens login and
			// finishes the host activity.
			if(position == pics.length -1){
				begin.setVisibility(View.VISIBLE);
				begin.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), LoginActivity.class);
						startActivity(intent);
						getActivity().finish();
						
					}
				});
			}
			
			return parent;				
		}
    }
    
    /**
     * Each getItem call builds a new fragment. The state adapter may destroy off-screen pages and
     * ask for them again.
     */
    public class MyFragmentStatePager extends FragmentStatePagerAdapter{

		public MyFragmentStatePager(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return new MyFragment(position);
		}

		@Override
		public int getCount() {
			return pics.length;
		}
    	
    	
    }

}
