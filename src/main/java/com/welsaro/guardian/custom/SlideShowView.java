/*
 * Shows a banner carousel. On construction it shows the information list cached in a file, then
 * asks the server for a fresh list tagged INIT; when the reply arrives it rewrites the cache and
 * rebuilds the pages and dots. A single-thread scheduler moves currentItem forward every
 * TIME_INTERVAL seconds and posts to a main-thread handler, which turns the pager. The scheduler
 * stops on detach and restarts on attach. imfs, imageUrls and imageViewsList share their indexes;
 * a tap on a page opens that item's link.
 */
package com.welsaro.guardian.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.welsaro.guardian.R;
import com.welsaro.guardian.app.MyApp;
import com.welsaro.guardian.listener.RequestListener;
import com.welsaro.guardian.net.ServerRequest;
import com.welsaro.guardian.net.ServerRequest.UrlType;
import com.welsaro.guardian.util.FileUtils;
import com.welsaro.guardian.util.Utils;
import com.welsaro.guardian.vo.InfomationVo;
import com.evnolor.JacenUtils;
import com.evnolor.util.MyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * @描述 img轮播的view类型
 */
public class SlideShowView extends FrameLayout implements RequestListener {
	/**
	 * Name of the cache file under FileUtils.CACHEPATH that holds the last JSON array received
	 * from the server.
	 */
	private static final String CACHE_INFOMATION_LIST = "cacheInfomationList";
	private ViewPager viewPager;
	/**
	 * Written by the scheduler thread and by the page change listener, and read by the handler on
	 * the main thread.
	 */
	private int currentItem = 0;// 当前图片的索引号
	private List<View> dotViewsList;
	private LinearLayout dotLayout;

	private List<InfomationVo> imfs;
	/**
	 * Static, so it is shared by every instance; it is overwritten with the server list length and
	 * sets how many pages destoryBitmaps walks.
	 */
	private static int IMAGE_COUNT = 5;
	private String[] imageUrls;
	private static int TIME_INTERVAL = 4;
	private static final boolean isAutoPlay = true;
	/**
	 * Tags passed to ServerRequest as obj and handed back to onSuccess, where they choose which
	 * branch runs.
	 */
	private static final int UPDATE = 1001, INIT = 1002;
	private Context context;
	private MyPagerAdapter adapter;

	private List<ImageView> imageViewsList;// 每一个banner

	private ScheduledExecutorService scheduledExecutorService;

	private View MainView;

	public SlideShowView(Context context) {
		this(context, null);
	}

	public SlideShowView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideShowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The adapter must exist before initData, because initUI sets it on the pager; play starts
		// now, and SlideShowTask skips its ticks until a pager exists.
		adapter = new MyPagerAdapter();
		this.context = context;
		initData();
		startPlay();
	}

	private void startPlay() {
		// A new executor is made on each start because one that has been shut down cannot be
		// reused; the first tick comes after 1 second.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1, TIME_INTERVAL, TimeUnit.SECONDS);
	}

	private void stopPlay() {
		// shutdown stops later ticks but lets a tick that is already running finish.
		scheduledExecutorService.shutdown();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A view detached and attached again (the fragment keeps its view) plays on.
		if (scheduledExecutorService.isShutdown()) {
			startPlay();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		stopPlay();
		super.onDetachedFromWindow();
	}

	/**
	 * 
	 * @方法描述 初始化view
	 * @param
	 * @返回值 void
	 */
	public void initData() {
		imfs = new ArrayList<>();
		imageViewsList = new ArrayList<>();
		dotViewsList = new ArrayList<>();
		initCacheList();// 初始化缓存数据
		initViewpager(INIT);
	}

	public void updateData() {
		// The UPDATE reply only notifies the adapter again; it does not replace the list.
		initViewpager(UPDATE);
		adapter.notifyDataSetChanged();
	}

	private void initCacheList() {
		try {
			// Any exception while reading or parsing is caught, which leaves no pages until the
			// server replies.
			String array = JacenUtils.readFromFile(FileUtils.CACHEPATH, CACHE_INFOMATION_LIST);
			JSONArray jsonarr = new JSONArray(array);
			imfs.clear();
			imageUrls = new String[jsonarr.length()];
			// optJSONObject returns null past the end or for an entry that is not an object, so
			// those passes add nothing.
			for (int i = 0; i <= jsonarr.length(); i++) {
				JSONObject jsonobj = jsonarr.optJSONObject(i);
				if (jsonobj != null) {
					Gson gson = new Gson();
					InfomationVo imf = gson.fromJson(jsonobj.toString(), InfomationVo.class);
					imageUrls[i] = imf.getImageUrl();
					imfs.add(imf);
				}
			}
			if (!imfs.isEmpty()) {
				initUI(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initViewpager(int what) {
		Map<String, String> map = new HashMap<>();
		// Sends the current guardian's token; the reply comes back to onSuccess with what as its
		// obj.
		map.put("token", MyApp.curGuardian.getToken());
		ServerRequest.requestGet(map, UrlType.getInformation, this, what);
	}

	/**
	 * 初始化图片UI
	 * 
	 * @param context
	 */
	private void initUI(final Context context) {
		imageViewsList.clear();
		dotViewsList.clear();
		// With no URLs it only clears the page and dot lists and leaves any earlier layout in
		// place.
		if (imageUrls == null || imageUrls.length == 0) {
			return;
		}
		// With attachToRoot true, inflate returns this view, so lookups through MainView search
		// this layout. The pager built from the cache is dropped when the server list replaces it.
		removeAllViews();
		MainView = LayoutInflater.from(context).inflate(R.layout.layout_slideshow, this, true);
		dotLayout = (LinearLayout) MainView.findViewById(R.id.dotLayout);
		dotLayout.removeAllViews();
		for (int i = 0; i < imageUrls.length; i++) {
			ImageView view = new ImageView(context);
			// The URL is kept as the tag so that instantiateItem can read it back to load the
			// image.
			view.setTag(imageUrls[i]);
			if (i == 0) {// 给一个默认图
				view.setBackgroundResource(R.drawable.ad1);
			}
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			imageViewsList.add(view);

			ImageView dotView = new ImageView(context);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			// Each dot gets a 4-pixel margin on both sides.
			layoutParams.leftMargin = 4;
			layoutParams.rightMargin = 4;
			dotLayout.addView(dotView, layoutParams);
			dotViewsList.add(dotView);
		}
		// This works on this view because the layout was inflated into it.
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setFocusable(true);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
	}

	/**
	 * 销毁ImageView资源，回收内存
	 */
	public void destoryBitmaps() {
		int i = 0;
		try {
			// If IMAGE_COUNT is larger than the page list, get throws and the catch ends the loop.
			for (; i < IMAGE_COUNT; i++) {
				ImageView imageView = imageViewsList.get(i);
				Drawable drawable = imageView.getDrawable();
				if (drawable != null) {
					drawable.setCallback(null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class MyPagerAdapter extends PagerAdapter {

		/**
		 * Pages are the stored ImageViews themselves, so removing one here keeps it in the list
		 * for reuse.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(imageViewsList.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return imageViewsList.size();
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			// The click uses position to index imfs; a null or empty link shows a toast instead of
			// opening the web page.
			ImageView imageView = imageViewsList.get(position);
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (imfs.get(position).getLinkUrl() != null && !imfs.get(position).getLinkUrl().isEmpty()) {
						Utils.intentWebUI(context, imfs.get(position).getLinkUrl(), "资讯");
					} else {
						MyToast.showToastShort(context, "error 404");
					}
				}
			});

			// Concatenating with "" turns the tag into a String, which is "null" when no tag is
			// set.
			MyApp.displayNothing(imageView, imageView.getTag() + "");
			((ViewPager) container).addView(imageViewsList.get(position));
			return imageViewsList.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * This field hides the class constant of the same name; it turns false when the user
		 * starts dragging and true when the pager settles.
		 */
		boolean isAutoPlay = false;

		@Override
		public void onPageScrollStateChanged(int state) {
			switch (state) {
			case ViewPager.SCROLL_STATE_DRAGGING:// 手势滑动中
				isAutoPlay = false;
				break;
			case ViewPager.SCROLL_STATE_SETTLING:// 界面切换中
				isAutoPlay = true;
				break;
			case ViewPager.SCROLL_STATE_IDLE:// 滑动结束，即切换完毕或者加载完毕
				// When the pager goes idle after a drag that never reached settling, the last page
				// jumps to the first and the first page to the last.
				if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 && !isAutoPlay) {
					viewPager.setCurrentItem(0);
				} else if (viewPager.getCurrentItem() == 0 && !isAutoPlay) {
					viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
				}
				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int pos) {
			// Storing the selected page lets the auto-advance continue from the page the user
			// chose.
			currentItem = pos;
			for (int i = 0; i < dotViewsList.size(); i++) {
				if (i == pos) {
					dotViewsList.get(pos).setBackgroundResource(R.drawable.dot_on);
				} else {
					dotViewsList.get(i).setBackgroundResource(R.drawable.dot_off);
				}
			}
		}

	}

	/**
	 * 
	 * @描述 执行轮播图切换任务
	 */
	private class SlideShowTask implements Runnable {

		@Override
		public void run() {
			// Nothing turns until initUI has assigned viewPager, and then at least one page exists.
			// With 5 pages, index 4 advances to 0.
			if (viewPager == null) {
				return;
			}
			synchronized (viewPager) {
				currentItem = (currentItem + 1) % imageViewsList.size();
				// The message carries no data; the handler reads currentItem on the main thread,
				// so the pager is changed there and not on the scheduler thread.
				handler.obtainMessage().sendToTarget();
			}
		}

	}

	/**
	 * 
	 * @方法描述 在主线程切换到当前图片
	 * @param
	 * @返回值 void
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The Handler was made without a looper argument, so it runs on the looper of the
			// thread that built this view.
			viewPager.setCurrentItem(currentItem);
		}
	};

	public static void initImageLoader(Context context) {
		// Uses lower thread priority, one size per image in memory, MD5 file names on disk, and
		// LIFO order so the newest request loads first; it must run once before ImageLoader is
		// used.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs().build();
		ImageLoader.getInstance().init(config);
	}

	@Override
	public void onStart(UrlType urlType, Object obj) {

	}

	@Override
	public void onFinish(UrlType urlType, Object obj) {

	}

	@Override
	public void onSuccess(UrlType urlType, String msg, JSONObject resultJson, Object obj) {
		if (urlType.equals(UrlType.getInformation)) {
			// 获取资讯服务器返回数据
			if ((int) obj == INIT) {
				JSONArray jsonarr = resultJson.optJSONArray("informationVO");
				// Caching the raw array lets the next construction show these banners before the
				// server replies.
				JacenUtils.writeToFile(jsonarr.toString(), FileUtils.CACHEPATH, CACHE_INFOMATION_LIST);
				IMAGE_COUNT = jsonarr.length();
				String[] uris = new String[IMAGE_COUNT]/* 储存uri */;
				List<InfomationVo> temListImf = new ArrayList<InfomationVo>()/* 储存资讯 */;
				for (int i = 0; i < jsonarr.length(); i++) {
					JSONObject jsonobj = jsonarr.optJSONObject(i);
					if (jsonobj != null) {
						Gson gson = new Gson();
						InfomationVo imf = gson.fromJson(jsonobj.toString(), InfomationVo.class);
						uris[i] = imf.getImageUrl();
						temListImf.add(imf);
					}
				}

				if (!imfs.contains(temListImf)) {
					// The fresh list and URLs replace the old ones together, and initUI rebuilds
					// the pages and dots from them.
					imfs = temListImf/* 直接赋值 */;
					imageUrls = uris/* 直接赋值 */;
					initUI(context);
				}
			} else if ((int) obj == UPDATE) {
				// An UPDATE reply only asks the pager to refresh the pages it already has.
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onServerError(UrlType urlType, int errorCode, String msg, Object obj) {

	}

	@Override
	public void onConnectError(UrlType urlType, int arg1, String arg2, Throwable arg3, Object obj) {

	}
}
