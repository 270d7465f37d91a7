/*
 * Shows one user bound to the current guardian and lets the guardian open that user's feature
 * screens, change the user's avatar, edit the remark or unbind the user. initData reads the bind
 * extras, registers a receiver for upload results and posts getGuardianBindUser. The reply arrives
 * in onSuccess, which parses it with Gson into userDetails; the row click handlers later read that
 * object and pass its fields on through intentBindUserInfo. An avatar change runs popup, then
 * camera or gallery, then crop activity, then uploadFile, then the upload service, then
 * UserDetailsReciver. Unbinding runs guardianUnwrap, then an "unwrap" bundle sent to this class,
 * then onActivityListener, which forwards deleteGuardian to MainFragment.
 */
package com.welsaro.guardian.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welsaro.guardian.R;
import com.welsaro.guardian.app.MyApp;
import com.welsaro.guardian.base.BaseActivity;
import com.welsaro.guardian.db.MessageDatabase;
import com.welsaro.guardian.listener.RequestListener;
import com.welsaro.guardian.net.ServerRequest;
import com.welsaro.guardian.net.ServerRequest.UrlType;
import com.welsaro.guardian.ui.bp.BpMainUI;
import com.welsaro.guardian.ui.buy.BuyProductMainUI;
import com.welsaro.guardian.ui.ecg.EcgMainUI;
import com.welsaro.guardian.ui.fragment.MainFragment;
import com.welsaro.guardian.ui.multi.MultiMainUI;
import com.welsaro.guardian.ui.outpatient.OutpatientMainUI;
import com.welsaro.guardian.ui.watch.WatchMainUI;
import com.welsaro.guardian.util.FileUtils;
import com.welsaro.guardian.util.MyDialogManager;
import com.welsaro.guardian.util.MyDialogManager.DialogBtnListener;
import com.welsaro.guardian.util.Utils;
import com.welsaro.guardian.vo.BindUserDetailsVo;
import com.evnolor.util.MyToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * Acts as the RequestListener for its own ServerRequest calls, so the server replies for all three
 * request types come back to the callbacks below.
 */
public class BindUserDetailsActivity extends BaseActivity implements RequestListener {

	/**
	 * Request codes that onActivityResult switches on. A gallery pick is followed by
	 * PHOTO_CROP_RESOULT, and a camera shot is followed by CAMERA_CROP_RESULT; both crop results
	 * end in uploadFile.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 1881;
	private static final int CAMERA_WITH_DATA = 1882;
	private static final int CAMERA_CROP_RESULT = 1883;
	private static final int PHOTO_CROP_RESOULT = 1884;

	private ImageView mBackBtn;
	private ImageView mRightBtn;
	 private TextView mTopTitle;
	private ImageView mIcon;
	private TextView mBindUserName;
	private TextView mBindUserNum;
	private TextView mBindUserAlarm;
	private TextView mBindUserPosition;
	private RelativeLayout mPositionRow;
	private RelativeLayout mAlarmRow;
	private RelativeLayout mEcgRow;
	private RelativeLayout mBpRow;
	private RelativeLayout mBuyRow;
	private RelativeLayout mOutpatientRow;
	private RelativeLayout mMultiRow;
	private RelativeLayout mWatchRow;

	private String userId;
	private String remark;
	private String guardianBindId;
	private PopupWindow popupWindow;
	private TextView mTakePhoto;
	private TextView mPhoto;
	private TextView mCancel;
	/**
	 * Width and height in pixels asked of the crop activity, with a 1:1 aspect, so the returned
	 * bitmap is 96 by 96.
	 */
	private static final int ICON_SIZE = 96;

	/**
	 * photo() sets this before the camera starts.
	 */
	private Uri imageUri;
	/**
	 * photo() sets this, and onActivityResult reads it again for CAMERA_WITH_DATA, so it must
	 * still point at the camera's output file when the result arrives.
	 */
	private File headFile;
	/**
	 * Registered in initData and unregistered in onDestroy1.
	 */
	private UserDetailsReciver mReceiver;
	/**
	 * Counts the timeout retries made by onConnectError. Nothing resets it, so the limit covers
	 * the whole life of the activity.
	 */
	private int times = 0;
	/**
	 * Holds the remark dialog; onSuccess dismisses it once updateGuardianBindRemark succeeds.
	 */
	private AlertDialog dialog;
	/**
	 * Stays null until getGuardianBindUser succeeds with a usersVO object. The position and
	 * feature row handlers dereference it.
	 */
	private BindUserDetailsVo userDetails;
	/**
	 * Holds the head image from the server at first; after a successful upload it holds the
	 * uploaded fileUrl instead. It is passed on as the headImage extra.
	 */
	private String iconUri;

	/**
	 * Receives bundles sent through notifActivityListener. The "unwrap" bundle comes from
	 * onSuccess for guardianUnwrap. It is turned into a deleteGuardian bundle for MainFragment,
	 * and then the screen closes. An "updateGuardian" bundle reloads the user from the server.
	 */
	@Override
	public void onActivityListener(Bundle value) {
		String action = value.getString("action");
		// This local variable hides the field, so the id forwarded here is the one carried in the
		// bundle.
		String guardianBindId = value.getString("guardianBindId");
		if ("unwrap".equals(action)) {
			Bundle bundle = new Bundle();
			bundle.putString("action", "deleteGuardian");
			bundle.putString("guardianBindId", guardianBindId);
			notifActivityListener(MainFragment.class, bundle);
			finish();
		} else if ("updateGuardian".equals(action)) {
			initBindUser();
		}
	}
	@Override
	protected void setContentView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_user_details);
	}

	@Override
	protected void findViewById() {
		mBackBtn = (ImageView) findViewById(R.id.topbar_leftBtn);
		mRightBtn = (ImageView) findViewById(R.id.topbar_rightBtn);
		mTopTitle = (TextView) findViewById(R.id.topbar_title_textView);

		mIcon = (ImageView) findViewById(R.id.iv_bindUser_icon);
		mBindUserName = (TextView) findViewById(R.id.tv_bindDetails_userName);
		mBindUserNum = (TextView) findViewById(R.id.tv_bindDetails_userPhoneNum);
		mBindUserAlarm = (TextView) findViewById(R.id.tv_bindDetails_alarm);
		mBindUserPosition = (TextView) findViewById(R.id.tv_bindDetails_position);

		mPositionRow = (RelativeLayout) findViewById(R.id.rl_bindDetails_position);
		mAlarmRow = (RelativeLayout) findViewById(R.id.rl_bindDetails_alarm);
		mEcgRow = (RelativeLayout) findViewById(R.id.rl_bindDetails_ecg);
		mBpRow = (RelativeLayout) findViewById(R.id.rl_bindDetails_bp);
		mBuyRow = (RelativeLayout) findViewById(R.id.rl_bindDetails_buy);
		mOutpatientRow = (RelativeLayout) findViewById(R.id.rl_bindDetails_Rc);
		mMultiRow = (RelativeLayout) findViewById(R.id.rl_bindDetails_muti);
		mWatchRow = (RelativeLayout) findViewById(R.id.rl_bindDetails_watch);
		// The multi row stays hidden, so its listener and its onClick case cannot fire while it is
		// GONE.
		mMultiRow.setVisibility(View.GONE);
	}

	@Override
	protected void setListener() {
		mBackBtn.setOnClickListener(this);
		mRightBtn.setOnClickListener(this);
		mIcon.setOnClickListener(this);
		mBindUserNum.setOnClickListener(this);
		mPositionRow.setOnClickListener(this);
		mAlarmRow.setOnClickListener(this);
		mEcgRow.setOnClickListener(this);
		mBpRow.setOnClickListener(this);
		mBuyRow.setOnClickListener(this);
		mOutpatientRow.setOnClickListener(this);
		mMultiRow.setOnClickListener(this);
		mWatchRow.setOnClickListener(this);
	}

	/**
	 * The receiver must be registered before any upload can finish. The guardianBindId extra must
	 * be present, because initBindUser sends it as the only request parameter.
	 */
	@Override
	protected void initData() {
		mReceiver = new UserDetailsReciver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.guardian.service.upload_file_success");
		filter.addAction("com.guardian.service.upload_file_error");
		registerReceiver(mReceiver, filter);

		Intent intent = getIntent();
		remark = intent.getStringExtra("remark");
		userId = intent.getStringExtra("userId");
		guardianBindId = intent.getStringExtra("guardianBindId");

		mBackBtn.setImageResource(R.drawable.selector_topbar_back_btn);
		mRightBtn.setImageResource(R.drawable.selector_topbar_setting_btn);
		// The title shows the remark from the intent until the server reply replaces it with
		// getRemark().
		mTopTitle.setText(remark);
		
		initBindUser();
	}

	/**
	 * Posts the bind id; the outcome comes back through onStart, onSuccess or
	 * onConnectError/onServerError, and then onFinish. It is also called again for timeout retries
	 * and for updateGuardian bundles.
	 */
	private void initBindUser() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("guardianBindId", guardianBindId);
		ServerRequest.requestPost(params, ServerRequest.UrlType.getGuardianBindUser, BindUserDetailsActivity.this, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_leftBtn:
			finish();
			break;

		case R.id.topbar_rightBtn:
			showPop2(mRightBtn);
			break;
		case R.id.iv_bindUser_icon:
			showPopup();
			break;
		case R.id.tv_bindDetails_userName:
			dialog = MyDialogManager.setRemarkDialog(this, userId, this);
			break;
		case R.id.tv_bindDetails_userPhoneNum:
			// ACTION_DIAL only opens the dialer with the displayed number filled in; it does not
			// place the call.
			Intent intentPhone = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + mBindUserNum.getText().toString()));
			intentPhone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intentPhone);
			
			break;
		// The coordinates are read from userDetails, so this row needs a successful
		// getGuardianBindUser first.
		case R.id.rl_bindDetails_position:
			Intent intentLocation = new Intent(this, BindUserMultyLoctionUI.class);
			Bundle b = new Bundle();
			b.putString("lat", userDetails.getNorthernLatitude());
			b.putString("lon", userDetails.getEastLongitude());
			intentLocation.putExtras(b);
			startActivity(intentLocation);
			break;

		case R.id.rl_bindDetails_alarm:
			Intent intentAlarm = new Intent(this, EcgAlarmUI.class);
			intentAlarm.putExtra("userId", userId);
			startActivity(intentAlarm);
			break;

		case R.id.rl_bindDetails_ecg:
			Intent intentEcg = new Intent(this, EcgMainUI.class);
			// Each feature screen receives the same six extras through intentBindUserInfo; only
			// the target class changes.
			intentBindUserInfo(intentEcg, userId, guardianBindId, remark, userDetails.getUserMobile(), userDetails.getUserTrueName(), iconUri);
			startActivity(intentEcg);
			break;

		case R.id.rl_bindDetails_bp:
			Intent intentBp = new Intent(this, BpMainUI.class);
			intentBindUserInfo(intentBp, userId, guardianBindId, remark, userDetails.getUserMobile(), userDetails.getUserTrueName(), iconUri);
			startActivity(intentBp);
			break;
		case R.id.rl_bindDetails_watch:
			Intent intentWatch = new Intent(this, WatchMainUI.class);
			intentBindUserInfo(intentWatch, userId, guardianBindId, remark, userDetails.getUserMobile(), userDetails.getUserTrueName(), iconUri);
			startActivity(intentWatch);
			break;
		case R.id.rl_bindDetails_muti:
			Intent intentMulti = new Intent(this, MultiMainUI.class);
			intentBindUserInfo(intentMulti, userId, guardianBindId, remark, userDetails.getUserMobile(), userDetails.getUserTrueName(), iconUri);
			startActivity(intentMulti);
			break;
		case R.id.rl_bindDetails_buy:
			Intent intentBuy = new Intent(this, BuyProductMainUI.class);
			intentBindUserInfo(intentBuy, userId, guardianBindId, remark, userDetails.getUserMobile(), userDetails.getUserTrueName(), iconUri);
			startActivity(intentBuy);
			break;
		case R.id.rl_bindDetails_Rc:
			Intent intentRc = new Intent(this, OutpatientMainUI.class);
			intentBindUserInfo(intentRc, userId, guardianBindId, remark, userDetails.getUserMobile(), userDetails.getUserTrueName(), iconUri);
			startActivity(intentRc);
			break;

		}
	}

	/**
	 * Builds the settings popup. It is full screen, so a tap outside the body lands on the parent
	 * layout and dismisses it. The add-reminder row is hidden, which leaves two working choices:
	 * set remark and unbind.
	 */
	private void showPop2(View view) {
		View popView = LayoutInflater.from(this).inflate(R.layout.popup_setting_binduser, null);
		RelativeLayout setRmark = (RelativeLayout) popView.findViewById(R.id.rl1);
		RelativeLayout addRemind = (RelativeLayout) popView.findViewById(R.id.rl2);
		RelativeLayout unwarp = (RelativeLayout) popView.findViewById(R.id.rl3);
		LinearLayout parent = (LinearLayout) popView.findViewById(R.id.ll_pop_parent);
		LinearLayout layout = (LinearLayout) popView.findViewById(R.id.ll_pop_body);
		TextView curRemark = (TextView) popView.findViewById(R.id.tv_cur_remark);

		addRemind.setVisibility(View.GONE);

		// Shows the remark held right now, which may already have been updated by a remark change
		// or by the intent.
		curRemark.setText(remark);

		popupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(mRightBtn);

		// 设置备注
		setRmark.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyDialogManager.setRemarkDialog(BindUserDetailsActivity.this, userId,BindUserDetailsActivity.this);

				popupWindow.dismiss();
			}
		});
		// 解除绑定
		unwarp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unbinding happens only after confirmation. The activity does not close here; it
				// closes when guardianUnwrap succeeds in onSuccess.
				MyDialogManager.showDialog(BindUserDetailsActivity.this, "您是否确定解除绑定该联系人，解除后您将不再接受有关他的信息", new DialogBtnListener() {
					@Override
					public void onConfirm() {
						unwrapUser();
						popupWindow.dismiss();
					}

					@Override
					public void onCancel() {
						popupWindow.dismiss();
					}
				});

			}
		});

		parent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * Puts the bind context into an intent under fixed keys. Both this class and any caller of
	 * this static method use these key names, so renaming one breaks the screens that read them.
	 */
	public static void intentBindUserInfo(Intent i, String userId, String guardianBindId, String remark, String userPhone, String userTrueName, String headImage) {
		i.putExtra("userId", userId);
		i.putExtra("guardianBindId", guardianBindId);
		i.putExtra("remark", remark);
		i.putExtra("userPhone", userPhone);
		i.putExtra("userTrueName", userTrueName);
		i.putExtra("headImage", headImage);
		
	}

	/**
	 * The server reply decides what happens next: on success onSuccess deletes the local messages
	 * and closes the screen, and on a server error onServerError closes it.
	 */
	private void unwrapUser() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("guardianBindId", guardianBindId);
		ServerRequest.requestPost(params, ServerRequest.UrlType.guardianUnwrap, BindUserDetailsActivity.this, null);

	}

	/**
	 * Builds the avatar choice popup at the bottom of the screen. It reuses the popupWindow field,
	 * and the upload receiver later dismisses it through that field.
	 */
	private void showPopup() {
		View popView = LayoutInflater.from(this).inflate(R.layout.popup_set_icon, null);

		popupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popupWindow.setAnimationStyle(R.style.popupWindowStyle);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(popView, Gravity.BOTTOM, 0, 0);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		RelativeLayout parent = (RelativeLayout) popView.findViewById(R.id.parent);
		mTakePhoto = (TextView) popView.findViewById(R.id.tv_take_photo);
		mPhoto = (TextView) popView.findViewById(R.id.tv_sysphoto);
		mCancel = (TextView) popView.findViewById(R.id.tv_cancel);

		parent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		mTakePhoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				photo();
			}
		});
		mPhoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				doPickPhotoFromGallery();
			}
		});
		mCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * The camera writes the full image into a new file named by the current time in milliseconds,
	 * for example 1700000000000.jpeg, inside FileUtils.getImagePath(). onActivityResult then crops
	 * that file.
	 */
	public void photo() {
		Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		headFile = new File(FileUtils.getImagePath() + "/", System.currentTimeMillis() + ".jpeg");
		imageUri = Uri.fromFile(headFile);
		camera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(camera, CAMERA_WITH_DATA);
	}

	/**
	 * If no activity handles the pick intent, ActivityNotFoundException is caught and only
	 * printed, so nothing visible happens.
	 */
	protected void doPickPhotoFromGallery() {
		try {
			Intent intent = getPhotoPickIntent();
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}

	}

	public static Intent getPhotoPickIntent() {
		return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	}

	/**
	 * Crops the image picked from the gallery. Because return-data is true, the cropped bitmap
	 * comes back in the "data" extra, and the PHOTO_CROP_RESOULT case reads it from there.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// The crop result goes to a file of the app's own, never over the picked image; only the
		// returned "data" bitmap is used afterwards.
		intent.putExtra("output", Uri.fromFile(new File(FileUtils.getImagePath() + "/", System.currentTimeMillis() + ".jpeg")));// 输出文件
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", ICON_SIZE);// 裁剪宽度
		intent.putExtra("outputY", ICON_SIZE);// 裁剪高度
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_CROP_RESOULT);
	}

	/**
	 * Scans the camera file into the media store before the crop starts. Any exception, including
	 * one from starting the crop, is only printed, so the avatar flow then stops without a
	 * message.
	 */
	protected void doCropPhoto(File f) {
		try {
			MediaScannerConnection.scanFile(BindUserDetailsActivity.this, new String[] { f.getAbsolutePath() }, new String[] { null }, null);
			Intent intent = getCropImageIntent(Uri.fromFile(f));
			startActivityForResult(intent, CAMERA_CROP_RESULT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the same 1:1, 96-pixel crop settings as startPhotoZoom. The read-URI grant lets the
	 * crop activity open the file Uri it is given.
	 */
	protected Intent getCropImageIntent(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("output", FileUtils.getImagePath() + userId + "-" + System.currentTimeMillis());
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", ICON_SIZE);
		intent.putExtra("outputY", ICON_SIZE);
		intent.putExtra("return-data", true);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		return intent;
	}

	/**
	 * Any result other than RESULT_OK stops the flow with a failure toast, including a user
	 * cancelling the camera, gallery or crop. On success a camera shot goes CAMERA_WITH_DATA, then
	 * doCropPhoto, then CAMERA_CROP_RESULT, then uploadFile. A gallery pick goes
	 * PHOTO_PICKED_WITH_DATA, then startPhotoZoom, then PHOTO_CROP_RESOULT, then uploadFile.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK) {
			MyToast.showToastShort(BindUserDetailsActivity.this, "获取照片失败");
			return;
		}
		switch (requestCode) {
		case PHOTO_PICKED_WITH_DATA:
			startPhotoZoom(data.getData());
			break;

		case CAMERA_WITH_DATA:
			doCropPhoto(headFile);
			break;

		case CAMERA_CROP_RESULT:
			Bitmap bitmap = data.getParcelableExtra("data");
			uploadFile(bitmap);
			break;
		case PHOTO_CROP_RESOULT:
			bitmap = data.getParcelableExtra("data");
			uploadFile(bitmap);
			break;
		}
	}

	/**
	 * Writes the cropped bitmap as a JPEG at quality 100 to a new time-named file and hands its
	 * path to the upload service. userId must be a decimal integer string for Integer.parseInt.
	 * The guardian id comes from MyApp.curGuardian. If the file cannot be opened, the exception is
	 * only printed and no upload starts.
	 */
	private void uploadFile(Bitmap bmap) {
		FileOutputStream fos = null;
		try {
			File f = new File(FileUtils.getImagePath() + "/", System.currentTimeMillis() + ".jpeg");
			fos = new FileOutputStream(f);
			bmap.compress(CompressFormat.JPEG, 100, fos);
			String filePath = f.getPath();
			Bundle bundle = new Bundle();
			bundle.putInt("userId", Integer.parseInt(userId));
			bundle.putInt("guardianUserId", MyApp.curGuardian.getGuardianUserId());
			bundle.putString("file", filePath);
			Utils.intentUploadService(BindUserDetailsActivity.this, "com.guardian.service.upload_file", bundle);
			// This loading dialog stays up until UserDetailsReciver dismisses it on a success or
			// error broadcast.
			MyDialogManager.loadingDialog(BindUserDetailsActivity.this, "正在设置头像");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onRestart1() {
	}

	@Override
	protected void onStart1() {
	}

	@Override
	protected void onResume1() {

	}

	@Override
	protected void onPause1() {
	}

	@Override
	protected void onStop1() {
	}

	/**
	 * Unregisters the receiver registered in initData.
	 */
	@Override
	protected void onDestroy1() {
		unregisterReceiver(mReceiver);
	}

	/**
	 * Every request made by this activity shows a loading dialog, and onFinish dismisses it.
	 */
	@Override
	public void onStart(UrlType urlType, Object object) {
		MyDialogManager.loadingDialog(BindUserDetailsActivity.this, "正在加载");
	}

	@Override
	public void onFinish(UrlType urlType, Object object) {
		MyDialogManager.dismissProgressDialog();
	}

	/**
	 * Dispatches on the request type. For updateGuardianBindRemark, object carries the new remark
	 * text, which becomes both the title and the remark field.
	 */
	@Override
	public void onSuccess(UrlType urlType, String msg, JSONObject response, Object object) {

		if (UrlType.updateGuardianBindRemark.equals(urlType)) {
			remark = object.toString();
			mTopTitle.setText(remark + "");
			MyDialogManager.dismissDialog(dialog);
			
			Bundle b = new Bundle();
			b.putString("action", "updateGuardian");
			// Tells MainFragment to refresh so that its list shows the new remark.
			notifActivityListener(MainFragment.class, b);
			MyToast.showToastShort(this, msg);
		} else if (UrlType.getGuardianBindUser.equals(urlType)) {

			// If the response has no usersVO object, userDetails stays null and both text fields
			// show the failure text.
			JSONObject usersVO = response.optJSONObject("usersVO");
			Gson gson = new Gson();
			userDetails = usersVO == null ? null : gson.fromJson(usersVO.toString(), BindUserDetailsVo.class);

			if (userDetails != null) {
				mTopTitle.setText(userDetails.getRemark());
				mBindUserName.setText(userDetails.getUserTrueName());
				mBindUserNum.setText(userDetails.getUserMobile());
				iconUri = userDetails.getHeadImage();
				// When the server sends no head image, the icon keeps the image set by the layout.
				if (!TextUtils.isEmpty(iconUri)) {
					MyApp.displayRoundImage(mIcon, userDetails.getHeadImage());
				}
				if (userDetails.getSiteInfo() != null) {
					mBindUserPosition.setText(userDetails.getSiteInfo());
				} else {
					mBindUserPosition.setText("暂获取不到当前位置");
				}
				// The monthly ECG alarm count from the server is placed between the two fixed text
				// parts, for example a count of 3 gives "本月心电报警 3 次".
				mBindUserAlarm.setText("本月心电报警 " + userDetails.getEcgAlarmCount() + " 次");

			} else {
				mBindUserName.setText("数据获取失败");
				mBindUserNum.setText("数据获取失败");
			}

		} else if (UrlType.guardianUnwrap.equals(urlType)) {
			MyToast.showToastShort(this, "解除绑定成功");
			MessageDatabase.getInstance().deleteMsgByUserId(userId);
			Bundle bundle = new Bundle();
			bundle.putString("action", "unwrap");
			bundle.putString("guardianBindId", guardianBindId);
			notifActivityListener(BindUserDetailsActivity.class, bundle);
			finish();
		} else if (UrlType.updateGuardianBindRemark.equals(urlType)) {

			mTopTitle.setText(remark + "");
			dialog.dismiss();
			Bundle b = new Bundle();
			b.putString("action", "updateGuardian");
			notifActivityListener(BindUserDetailsActivity.class, b);
			notifActivityListener(MainFragment.class, b);
			MyToast.showToastShort(this, msg);
		}
	}

	/**
	 * A server error for any request type, including a remark change or an unbind, closes the
	 * screen.
	 */
	@Override
	public void onServerError(UrlType urlType, int type, String msg, Object object) {
		MyToast.showToastShort(this, msg);
		finish();
	}

	/**
	 * A timeout on any request retries only initBindUser. Retries happen while times is 0, 1, 2 or
	 * 3, so there are four retries at most, and the fifth timeout closes the screen. Other
	 * connection errors close the screen at once.
	 */
	@Override
	public void onConnectError(UrlType urlType, int type, String msg, Throwable error, Object object) {
		if (error instanceof ConnectTimeoutException) {
			if (times <= 3) {
				MyToast.showToastShort(this, "连接超时，正在重新获取用户数据");
				times++;
				initBindUser();
			} else {
				MyToast.showToastShort(this, "连接超时请检查网络");
				finish();
			}
		} else {
			MyToast.showToastShort(this, "请检查网络");
			finish();
		}
	}
	/**
	 * Handles the upload service's result broadcasts. As an inner class it updates this activity's
	 * icon and dialogs directly, and it dismisses the avatar popup through the shared popupWindow
	 * field.
	 */
	class UserDetailsReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if ("com.guardian.service.upload_file_success".equals(action)) {
				popupWindow.dismiss();
				MyDialogManager.dismissProgressDialog();
				// The uploaded image's fileUrl replaces iconUri, so feature screens opened from
				// now on receive the new avatar.
				iconUri = intent.getStringExtra("fileUrl");
				MyApp.displayRoundImage(mIcon, iconUri);
				MyToast.showToastLong(BindUserDetailsActivity.this, "头像设置成功");
				
				Bundle bundle = new Bundle();
				bundle.putString("action", "updateGuardian");
				// Tells MainFragment to refresh so that it shows the new avatar.
				notifActivityListener(MainFragment.class, bundle);
			} else if ("com.guardian.service.upload_file_error".equals(action)) {
				MyDialogManager.dismissProgressDialog();
				popupWindow.dismiss();
				MyToast.showToastLong(BindUserDetailsActivity.this, "头像设置失败");
			}

		}
	}
}
