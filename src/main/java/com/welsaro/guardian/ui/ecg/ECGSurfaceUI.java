/*
 * Shows one stored ECG recording as a scrolling six-trace chart on a SurfaceView, with a seek bar
 * that picks the first sample shown. If the recording's local file is missing, initData starts a
 * download through a service and waits for a local broadcast. Once the file exists, it is parsed
 * on the calling thread into ecgDataList. A background EcgDrawThread repeatedly draws one
 * screen-width window starting at currentPoint. The seek bar writes currentPoint, and mHandler
 * carries the start point back to the main thread to update the seek bar and time labels. The
 * threads coordinate only through the volatile flags and fields.
 */
package com.welsaro.guardian.ui.ecg;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welsaro.guardian.R;
import com.welsaro.guardian.app.MyApp;
import com.welsaro.guardian.base.BaseActivity;
import com.welsaro.guardian.util.FileUtils;
import com.welsaro.guardian.util.Logger;
import com.welsaro.guardian.util.MyDialogManager;
import com.welsaro.guardian.util.Utils;
import com.welsaro.guardian.util.ecg.EcgUtils;
import com.evnolor.util.MyToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Purpose：ecg 画点类
 */
public class ECGSurfaceUI extends BaseActivity implements
		SurfaceHolder.Callback, SeekBar.OnSeekBarChangeListener
{
	private InputStream is;
	/**
	 * One int array per record read from the file; the list index is the sample position used by
	 * currentPoint and the seek bar.
	 */
	private List<int[]> ecgDataList = new ArrayList<int[]>();
	int ecgpointTotalCount = 0;
	/**
	 * Stays -1 until the seek bar reports a progress; the draw thread draws nothing while it is
	 * -1.
	 */
	int currentPoint = -1;

	/**
	 * Set only after ecgDataList and ecgpointTotalCount are filled, so the draw thread never reads
	 * a partly built list through this flag.
	 */
	private volatile boolean initECGData = false;
	/**
	 * Once true, it ends every draw thread's loop, including one started later by surfaceCreated.
	 */
	private volatile boolean finishDrawECG = false;
	/**
	 * The draw thread of the current surface. Set to null when the surface is destroyed.
	 */
	private volatile EcgDrawThread mDrawThread;

	private SurfaceView sfv;
	private SurfaceHolder surfaceHolder;
	private SeekBar mSeekBar;

	private TextView mCurrentTime;

	private TextView mStartTime;

	private TextView mEndTime;

	private long startTime;
	
	private long endTime;
	
	private ImageView mBackBtn;
	private ImageView mRightBtn;
	private TextView mTopTitle;
	
	private String url;
	private String filePath;
	private FileReceiver mFileReceiver;

	/**
	 * Runs on the main thread, where the views may be touched; msg.what is the first sample being
	 * drawn. Worked example with 10000 samples on a 1080-pixel-wide surface: the maximum becomes
	 * 8920, what=500 shows startTime+2500, and the end label shows startTime+44600.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			mSeekBar.setProgress(msg.what);
			mSeekBar.setMax(ecgpointTotalCount - sfv.getWidth());
			mCurrentTime.setText(Utils.formatHmTime(startTime + msg.what * 5));
			mEndTime.setText(Utils.formatHmTime(startTime + (ecgpointTotalCount - sfv.getWidth()) * 5));
		}
	};

	@Override
	protected void setContentView(Bundle savedInstanceState)
	{
		setContentView(R.layout.layout_ecg_sfv);
	}

	@Override
	protected void findViewById()
	{
		mBackBtn = (ImageView) findViewById(R.id.topbar_leftBtn);
		mRightBtn = (ImageView) findViewById(R.id.topbar_rightBtn);
		mTopTitle = (TextView) findViewById(R.id.topbar_title_textView);
		sfv = (SurfaceView) findViewById(R.id.sfv);
		mSeekBar = (SeekBar) findViewById(R.id.les_progressbar);
		surfaceHolder = sfv.getHolder();
		mStartTime = (TextView) findViewById(R.id.les_starttime);
		mEndTime = (TextView) findViewById(R.id.les_endtime);
		mCurrentTime = (TextView) findViewById(R.id.les_currenttime);
	}

	@Override
	protected void setListener()
	{
		surfaceHolder.addCallback(this);// 只有加回调，surfaceCreated，surfaceChanged，surfaceDestroyed等函数才会被系统调用
		mSeekBar.setOnSeekBarChangeListener(this);
		mBackBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch(v.getId())
		{
		case R.id.topbar_leftBtn:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The receiver is registered before checkEcgFile, so a broadcast for a download started there
	 * cannot arrive unheard.
	 */
	@Override
	protected void initData()
	{
		mBackBtn.setImageResource(R.drawable.selector_topbar_back_btn);
		mRightBtn.setVisibility(View.GONE);
		mFileReceiver = new FileReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.welsaro.guardian.action_downlaod_file_success");
		filter.addAction("com.welsaro.guardian.action_downlaod_file_error");
		Utils.registerLocalReceiver(mFileReceiver, filter);
		// Gives the vertical gap between lead baselines; for example, a 1920-pixel-high display
		// gives 192, so baselines fall at 192, 384 … 1152.
		leadSpacing = getResources().getDisplayMetrics().heightPixels / 10;
		mTopTitle.setText("查看心电图");
		url = getIntent().getStringExtra("url");
		// Joins the ECG folder, the guardian's user id and the URL's last segment with its leading
		// slash; for example, ".../x/rec.dat" ends as "<ecgPath><id>/rec.dat". The receiver
		// matches on this exact string.
		filePath = FileUtils.getEcgPath() + MyApp.curGuardian.getGuardianUserId()
				+ url.substring(url.lastIndexOf("/"), url.length());
		startTime = getIntent().getLongExtra("startTime", 0);
		endTime = getIntent().getLongExtra("endTime", 0);
		mStartTime.setText(Utils.formatHmTime(startTime));
		mEndTime.setText(Utils.formatHmTime(endTime));
		checkEcgFile();
	}
	
	/**
	 * A missing file starts a download and returns. FileReceiver calls this again on success, and
	 * the file is then found and parsed. Any exception closes the screen with a toast.
	 */
	private void checkEcgFile()
	{
		try
		{
			File file = new File(filePath);
			if (!file.exists())
			{
				Bundle bundle = new Bundle();
				bundle.putString("filePath", filePath);
				bundle.putString("url", url);
				MyDialogManager.loadingDialog(this, "正在下载心电包,请稍后...");
				Utils.intentLoadService(this, "com.welsaro.doctor.service.loaddataservice.location", bundle);
			}
			else
			{
				initEcgData(file);
			}
		}
		catch (Exception e)
		{
			finish();
			e.printStackTrace();
			MyToast.showToastShort(this, "心电包解析失败");
		}
	}

	@Override
	protected void onRestart1()
	{
		
	}
	
	@Override
	protected void onStart1()
	{
		
	}
	
	@Override
	protected void onResume1()
	{
		
	}
	
	@Override
	protected void onPause1()
	{
		
	}
	
	@Override
	protected void onStop1()
	{
		
	}
	
	@Override
	protected void onDestroy1()
	{
		Utils.unregisterLocalReceiver(mFileReceiver);
		// Unregisters the receiver first, so a late download broadcast cannot re-enter
		// checkEcgFile after teardown.
		finishDrawECG = true;
	}
	
	@Override
	public void onActivityListener(Bundle bundle)
	{
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		// A fresh thread starts for each surface; an older thread exits because mDrawThread no
		// longer refers to it.
		mDrawThread = new EcgDrawThread();
		mDrawThread.start();
	}

	/**
	 * Redraws continuously from currentPoint until finishDrawECG is set or its surface is
	 * destroyed. It waits for both the loaded data and a first seek position.
	 */
	class EcgDrawThread extends Thread
	{
		@Override
		public void run()
		{
			while (!finishDrawECG && mDrawThread == this)
			{
				if (initECGData && currentPoint != -1)
				{
					ecgDraw(currentPoint);
				}
			}
		}
	}

	/**
	 * Reads the file in 4-byte chunks. Each chunk is decoded by EcgUtils.analysis and mapped
	 * through pointUtils into one record. ecgpointTotalCount is set before initECGData, and the
	 * handler message then sets the seek bar's range and labels.
	 */
	private void initEcgData(File file)
	{
		try
		{
			is = new FileInputStream(file);
			if (is != null)
			{
				int dataLength = 4;
				byte[] b = new byte[dataLength];
				while (is.read(b) > 0)
				{
					short[] data = EcgUtils.analysis(b, 0, dataLength);
					int[] datas =
						{ EcgUtils.pointUtils(data[0]), EcgUtils.pointUtils(data[1]),
							EcgUtils.pointUtils(data[2]), EcgUtils.pointUtils(data[3]),
							EcgUtils.pointUtils(data[4]), EcgUtils.pointUtils(data[5]) };
					ecgDataList.add(datas);

				}
				is.close();
				ecgpointTotalCount = ecgDataList.size();
				initECGData = true;
				// Message 0 resets the seek bar to the start and computes its maximum from the
				// now-known count.
				mHandler.sendEmptyMessage(0);
			}
		}
		catch (IOException e)
		{
			finish();
			e.printStackTrace();
			MyToast.showToastShort(this, "心电包解析失败");
		}
	}

	private int leadSpacing = 0;
	int currentX = 0;
	int movePoint = 0;
	
	/**
	 * Draws samples startPoint to startPoint+width-1, one pixel per sample. It draws nothing
	 * unless that many samples remain: with 1000 samples and width 1080, 1000-0-1080 is negative,
	 * so it returns.
	 */
	private void ecgDraw(int startPoint)
	{
		if (startPoint < 0)
			return;
		if (ecgpointTotalCount - startPoint - sfv.getWidth() / 1 < 0)
			return;
		// Posts the start point before drawing so the seek bar and current time follow the frame
		// being drawn.
		mHandler.sendEmptyMessage(startPoint);
		Log.i("wsc", "startPoint = " + startPoint + ",ecgpointTotalCount = " + ecgpointTotalCount
				+ ",sfv.getWidth() / 2 = " + sfv.getWidth() / 2);
		Paint paintECG = new Paint();
		paintECG.setColor(Color.GREEN);
		paintECG.setStrokeWidth(1);
		Paint paintText = new Paint();
		paintText.setColor(Color.WHITE);
		paintText.setStrokeWidth(2);
		paintText.setTextSize(16 * (getResources().getDisplayMetrics().density));

		int startX = 0;
		int startY;

		int stopX;
		int stopY;
		// lockCanvas returns null when the surface is unavailable; the frame is then skipped.
		Canvas c = surfaceHolder.lockCanvas(new Rect(0, 0, sfv.getWidth(),
				sfv.getHeight())); // 关键:获取画布
		if (c != null)
		{
			c.drawColor(Color.BLACK);
			Paint paintLing = new Paint();
			paintLing.setColor(Color.BLACK);
			paintLing.setStrokeWidth(1);
			c.drawRect(0, 0, 0, 0, paintLing);

			// background grid: lines every 40px with dotted rows in between
			paintLing.setColor(getResources().getColor(R.color.ecg_check));
			int line = 40;
			// The same index places horizontal and vertical lines, so their count comes from the
			// height. With height 800, i runs to 39 and lines reach 1560 on both axes.
			for (int i = 0; i < sfv.getHeight() / 20; i++)
			{
				c.drawLine(0, line * i, sfv.getWidth(), line * i, paintLing);
				c.drawLine(line * i, 0, line * i, sfv.getHeight(), paintLing);
				for (int j = 0; j < sfv.getWidth() / 8; j++)
				{
					c.drawPoint(j * 8, line * i + 8, paintLing);
					c.drawPoint(j * 8, line * i + 16, paintLing);
					c.drawPoint(j * 8, line * i + 24, paintLing);
					c.drawPoint(j * 8, line * i + 32, paintLing);
				}
			}

			// Column i (x from i to i+1) shows record startPoint+i for all six leads.
			for (int i = 0; i < sfv.getWidth() / 1; i++)
			{
				stopX = (i + 1) * 1;
				int[] point = ecgDataList.get(i + startPoint);
				for (int j = 0; j < point.length; j++)
				{
					// Each value rises 2 pixels per unit above its lead's baseline; for example,
					// leadSpacing 192, j=1 and value 10 give baseline 384 and stopY 364.
					startY = (leadSpacing * (j + 1));
					stopY = (startY - point[j] * 2);
					// startX equals i here, so the lead labels are drawn once per frame, at x=40
					// and 20 pixels above each baseline.
					if (startX == 40)
					{
						switch (j)
						{
						case 0:
							c.drawText("I", startX, startY - 20, paintText);
							break;

						case 1:
							c.drawText("II", startX, startY - 20, paintText);
							break;

						case 2:
							c.drawText("III", startX, startY - 20, paintText);
							break;
						case 3:
							c.drawText("avR", startX, startY - 20, paintText);
							break;
						case 4:
							c.drawText("avL", startX, startY - 20, paintText);
							break;
						case 5:
							c.drawText("avF", startX, startY - 20, paintText);
							break;

						default:
							break;
						}
					}
					// The first column has no earlier record, so its segment starts on the
					// baseline; later segments join the previous record's height to this one.
					if (i > 0)
					{

						int[] prepoint = ecgDataList.get(i + startPoint - 1);
						startY = startY - prepoint[j] * 2;
					}
					if (c != null)
					{
						c.drawLine(startX, startY, stopX, stopY, paintECG);
					}
				}
				startX = stopX;
			}
			// Must pair with the successful lockCanvas, or the surface stays locked and no frame
			// is shown.
			surfaceHolder.unlockCanvasAndPost(c);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height)
	{
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		// Ends the draw thread. surfaceCreated starts a new one when the surface comes back.
		mDrawThread = null;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser)
	{
		// Fires for user drags and for setProgress from mHandler alike; the draw thread picks up
		// the new value on its next pass.
		currentPoint = progress;
		Logger.i("ECGSurfaceUI", "onProgressChanged progress = " + progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
		
	}
	
	/**
	 * Reacts only to broadcasts whose url and filePath both match this screen's, so other
	 * downloads are ignored. Success re-runs checkEcgFile; failure closes the screen.
	 */
	@SuppressLint("ClickableViewAccessibility")
	class FileReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent != null)
			{
				if ("com.welsaro.guardian.action_downlaod_file_success".equals(intent.getAction()))
				{
					if (TextUtils.equals(intent.getStringExtra("url"), url)
							&& TextUtils.equals(intent.getStringExtra("filePath"), filePath))
					{
						MyDialogManager.dismissProgressDialog();
						checkEcgFile();
					}
				}
				else if ("com.welsaro.guardian.action_downlaod_file_error".equals(intent.getAction()))
				{
					if (TextUtils.equals(intent.getStringExtra("url"), url)
							&& TextUtils.equals(intent.getStringExtra("filePath"), filePath))
					{
						MyDialogManager.dismissProgressDialog();
						MyToast.showToastShort(context, "下载心电包失败，请稍后再试...");
						finish();
					}
				}
			}
		}
	}
}
