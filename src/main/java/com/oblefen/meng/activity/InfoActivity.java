/*
 * Shows the signed-in user's profile from the stored User: a masked phone number, the nickname,
 * the avatar and two certification states, and disables or hides rows to match those states.
 * initView runs on every onResume, so edits saved by the screens opened from OnClick appear when
 * the user comes back. Changing the avatar goes from an action sheet to either the camera, after a
 * runtime permission check, or the gallery; either way the image is cropped, compressed (falling
 * back to the uncompressed file) and passed to upload. upload fetches an STS token, decrypts its
 * security token, puts the file into OSS with a server callback, and on a success code saves the
 * returned portrait URL and reloads the avatar.
 */
package com.oblefen.meng.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.RxGalleryFinalApi;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;
import cn.finalteam.rxgalleryfinal.ui.base.IRadioImageCheckedListener;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.oblefen.meng.R;
import com.oblefen.meng.bean.Oss;
import com.oblefen.meng.bean.StsToken;
import com.oblefen.meng.bean.User;
import com.oblefen.meng.constant.ConfigConstant;
import com.oblefen.meng.constant.ErrorConstant;
import com.oblefen.meng.http.HttpClient;
import com.oblefen.meng.http.HttpObserver;
import com.oblefen.meng.http.RxSchedulersHelper;
import com.oblefen.meng.preference.PreferencesUtil;
import com.oblefen.meng.util.DensityUtil;
import com.oblefen.meng.util.MessagePop;
import com.oblefen.meng.util.RC4;
import com.oblefen.meng.util.System_out_println;
import com.oblefen.meng.views.CircleTransform;
import com.oblefen.meng.views.dialog.ActionSheetDialog;
import com.oblefen.meng.views.gallery.SimpleRxGalleryFinal;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class InfoActivity extends BaseActivity {

	@InjectView(R.id.tv_toolbar_title)
	TextView tvToolbarTitle;
	@InjectView(R.id.toolbar)
	Toolbar toolbar;
	@InjectView(R.id.tv_cell_phone)
	TextView tvCellPhone;
	@InjectView(R.id.tv_nick_name)
	TextView tvNickName;
	@InjectView(R.id.tv_status)
	TextView tvStatus;
	@InjectView(R.id.iv_head)
	ImageView ivHead;
	@InjectView(R.id.rel_identify)
	RelativeLayout relIdentify;
	@InjectView(R.id.tv_card_status)
	TextView tvCardStatus;
	@InjectView(R.id.rel_card_identify)
	RelativeLayout relCardIdentify;
	@InjectView(R.id.v_line)
	View vLine;
	@InjectView(R.id.iv_arrow_true_verify)
	ImageView ivArrowTrueVerify;
	@InjectView(R.id.iv_arrow_verify)
	ImageView ivArrowVerify;
	@InjectView(R.id.iv_free_deposit)
	ImageView ivFreeDeposit;

	/**
	 * Created anew on each upload call and dismissed on each completion path: upload success,
	 * upload failure and token failure.
	 */
	private Dialog progressDialog;
	/**
	 * Appended to the callback base URL in the OSS callback parameters.
	 */
	private String uploadCallbackPath = "userCallBack/uploadPortrait";
	/**
	 * Matches the callbackBody template below, which is a form-encoded list of key=value pairs
	 * joined by &.
	 */
	private String callbackBodyType = "application/x-www-form-urlencoded";


	@OnClick({
			R.id.rel_identify,
			R.id.rel_card_identify,
			R.id.rel_modify_nick,
			R.id.rel_head,
			R.id.rel_alter_phone
	})
	public void OnClick(View v) {
		switch (v.getId()) {
			case R.id.rel_identify:
				startActivity(new Intent().setClass(this, MyIdentifierActivity.class));
				break;
			case R.id.rel_card_identify:
				startActivity(new Intent().setClass(this, CardIdentifyActivity.class));
				break;
			case R.id.rel_modify_nick:
				startActivity(new Intent().setClass(this, ModifyActivity.class));
				break;
			case R.id.rel_head:
				showPhotoSourceSheet();
				break;
			case R.id.rel_alter_phone:
				// The phone change screen opens only if either the identity state or the card
				// state equals CERTIFY_STATES[2]; otherwise a not-certified message is shown.
				User user = PreferencesUtil.getUser(this);
				if (user.getCertificate_state() == ConfigConstant.CERTIFY_STATES[2] ||
						user.getOnlycard_certificate_state() ==
								ConfigConstant.CERTIFY_STATES[2])
					startActivity(new Intent().setClass(this, ModifyPhoneActivity.class));//修改密保手机
				else
					MessagePop.showDelayed(this, "对不起，您还未认证");
				break;
		}
	}

	public void initView() {
		User user = PreferencesUtil.getUser(this);
		// The avatar is drawn as a circle and resized to 55dp square, converted to pixels; the
		// placeholder shows until the image loads.
		Picasso.with(this).load(user.getPortrait()).transform(new CircleTransform()).placeholder(R.drawable.touxiang)
				.resize(DensityUtil.dip2px(this, 55F),
						DensityUtil.dip2px(this, 55F)).into(ivHead);
		String cellPhoneStr = user.getPhone();
		try {//防止数组越界
			// Keeps the first 3 and last 4 characters, so "12345678901" becomes "123****8901"; a
			// string shorter than 4 characters throws StringIndexOutOfBoundsException and the
			// field is left empty.
			tvCellPhone.setText(cellPhoneStr.substring(0, 3) + "****" + cellPhoneStr
					.substring(cellPhoneStr.length() - 4, cellPhoneStr.length()));
		} catch (StringIndexOutOfBoundsException e) {
			tvCellPhone.setText("");
		}
		//用户名
		tvNickName.setText(user.getName());
		//判断认证
		switch (user.getCertificate_state()) {
		case 0://未认证
			tvStatus.setText("未认证");
			break;
		case 1://认证中
			tvStatus.setText("认证中");
			break;
		case 2://已认证
			tvStatus.setText("已认证");
			tvStatus.setTextColor(getResources().getColor(R.color.text_third));
			ivArrowTrueVerify.setVisibility(View.GONE);
			relIdentify.setEnabled(false);
			ivFreeDeposit.setVisibility(View.GONE);
			relCardIdentify.setVisibility(View.GONE);
			vLine.setVisibility(View.GONE);
			break;
		case 3://认证失败
			tvStatus.setText("认证失败");
			break;
		}
		//在没有图卡认证入口时，修改页面样式
		if (user.getOnlycard_status() == 0) {
			relCardIdentify.setVisibility(View.GONE);
			vLine.setVisibility(View.GONE);
		}//判断图卡认证状态
		else if (user.getOnlycard_certificate_state() == 0) {
			tvCardStatus.setText("未认证");
		} else if (user.getOnlycard_certificate_state() == 2) {
			tvCardStatus.setText("已认证");
			tvCardStatus.setTextColor(getResources().getColor(R.color.text_third));
			ivArrowVerify.setVisibility(View.GONE);
			relCardIdentify.setEnabled(false);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Forwards every result so that the camera and crop flow started in startCameraCrop
		// receives its capture and crop results.
		SimpleRxGalleryFinal.get().onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		// Must follow setContentView, since the fields are looked up in the layout it inflates.
		ButterKnife.inject(this);
		//处理状态栏
		StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.toolbarColor), true);
		//设置Toolbar
		tvToolbarTitle.setText(getResources().getString(R.string.person_info));
		toolbar.setNavigationIcon(R.drawable.fanhui);
		// Lets the navigation icon act as Back.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Drops the gallery builder that select creates and keeps.
		if (galleryFinal != null) {
			galleryFinal = null;
		}
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
	                                       @NonNull String[] permissions,
	                                       @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// A result for the camera request starts the camera only if the first result is a grant; a
		// denial or an empty result shows a hint to enable the camera in settings.
		switch (requestCode) {
		case cameraPermissionRequestCode:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startCameraCrop();
			} else {
				MessagePop.showDelayed(this, "请去设置页面开启相机权限");
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the view from the stored User each time, so a portrait saved by upload or data
		// changed by the edit screens is shown.
		initView();
	}

	/**
	 * Created on the first select call and reused afterwards.
	 */
	private RxGalleryFinal galleryFinal;//照片选择框架

	private void select() {//选择照片
		// The save folders for picked and cropped images are set before the picker opens.
		RxGalleryFinalApi api = RxGalleryFinalApi.getInstance(this);
		RxGalleryFinalApi.setImgSaveRxSDCard("mxm");
		RxGalleryFinalApi.setImgSaveRxCropSDCard("mxm/crop");
		// The string of t is used as the cropped file's path; the file is compressed, and if
		// compression fails the uncompressed crop is uploaded, so an upload is attempted either
		// way.
		api.onCropImageResult(new IRadioImageCheckedListener() {

			@Override
			public void cropAfter(Object t) {
				final File imgFile = new File(t.toString());//原文件
				//执行压缩任务
				Luban.with(InfoActivity.this)//压缩
						.load(imgFile)
						.setCompressListener(new OnCompressListener() {
							@Override
							public void onSuccess(File file) {//压缩完成回调
								upload(file);//压缩成功
							}

							@Override
							public void onError(Throwable throwable) {//压缩失败
								upload(imgFile);
							}

							@Override
							public void onStart() {
							}
						})
						.launch();
			}

			@Override
			public boolean isActivityFinish() {
				return true;
			}
		});//单选

		// Reuses the builder kept in the field, so repeated picks do not create a new one.
		if (galleryFinal == null)//初始化
			galleryFinal = RxGalleryFinal.with(this);
		//启动选择页面
		galleryFinal.image()
				.radio()
				.crop()
				.hideCamera()
				.cropMaxResultSize(200, 200)
				.imageLoader(ImageLoaderType.PICASSO)
				.subscribe(new RxBusResultDisposable<ImageRadioResultEvent>() {
					@Override
					protected void onEvent(ImageRadioResultEvent imageRadioResultEvent) throws Exception {

					}
				})
				.openGallery();
	}

	//上传到oss
	public void upload(final File file) {
		//加载对话框
		progressDialog = new Dialog(this, R.style.progress_dialog);
		progressDialog.setContentView(R.layout.dialog_progress);
		// Not cancelable, so the dialog stays up until one of the callbacks below dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
		msg.setText("正在提交...");
		progressDialog.show();

		//上传接口
		HttpClient.builder(this).getStsToken().compose(RxSchedulersHelper.threadIoToMain())
				.subscribe(new HttpObserver<StsToken>(this) {

					// Runs after the token request, which is switched to the main thread by
					// threadIoToMain.
					@Override
					protected void onSuccess(StsToken data) {
						User user = PreferencesUtil.getUser(InfoActivity.this);
						// The security token arrives as RC4 hex and is decrypted with the stored
						// user token as the key.
						String token = RC4.decryptHex(data.getSecurityToken(), user.getUser_token());

						// Temporary credentials built from the key id, the key secret and the
						// decrypted token.
						OSSStsTokenCredentialProvider dCredentialProvider = //初始化
								new OSSStsTokenCredentialProvider(
										data.getAccessKeyId(), data.getAccessKeySecret(), token);
						OSS oss = new OSSClient(
								InfoActivity.this,
								"https://oss-cn-shanghai.aliyuncs.com",
								dCredentialProvider
						);
						// The object key is "user_portrait/" plus today's date as yyyy-MM-dd plus
						// the file name, e.g. "user_portrait/<today>/a.jpg".
						String format = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
						String filePath = "user_portrait/" + format + "/" + file.getName();

						PutObjectRequest put = new PutObjectRequest(//上传
								data.getBucketName(), filePath, file.getAbsolutePath());
						// After storing the object, OSS calls the callback URL with this body; it
						// fills ${object}, ${size} and ${mimeType} itself, and takes ${x:token}
						// from the callback variables.
						put.setCallbackParam(new HashMap<String, String>() {
							{
								put("callbackUrl", "https://app.example/api/" +
										uploadCallbackPath);
								put("callbackBodyType", callbackBodyType);
								put("callbackBody", "filename=${object}&size=${size}&mimeType=" +
										"${mimeType}&token=${x:token}");
							}
						});
						// Supplies the x:token value, so the callback body carries the current
						// user's token.
						put.setCallbackVars(new HashMap<String, String>() {
							{
								put("x:token", PreferencesUtil
										.getUser(InfoActivity.this).getUser_token());
							}
						});
						// Updates to the UI in these callbacks go through runOnUiThread.
						oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
							//提交结束
							@Override
							public void onSuccess(PutObjectRequest request, final PutObjectResult result) {
								//关闭加载框
								progressDialog.dismiss();
								//解析返回请求
								final String serverCallbackReturnBody = result.getServerCallbackReturnBody();
								// The callback return body is the server's JSON reply, and its
								// code is compared as an integer with ErrorConstant.OK.
								final Oss ossResponse = new Gson().fromJson(serverCallbackReturnBody, Oss.class);
								//判断返回
								if (Integer.parseInt(ossResponse.getCode()) == ErrorConstant.OK) {
									// The portrait URL is saved in the stored User, so initView on
									// later resumes shows it too.
									final String portrait = ossResponse.getData().getPortrait();
									User user = PreferencesUtil.getUser(InfoActivity.this);
									user.setPortrait(portrait);//保存用户头像
									PreferencesUtil.saveUser(InfoActivity.this, user);
									//上传成功提醒
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											MessagePop.showDelayed(InfoActivity.this, "提交成功");
											// NO_CACHE makes Picasso skip reading and writing its
											// memory cache for this load, so the new image is
											// fetched.
											Picasso.with(InfoActivity.this).load(portrait)
													.placeholder(R.drawable.touxiang).transform(new CircleTransform())
													.error(R.drawable.touxiang)
													.memoryPolicy(MemoryPolicy.NO_CACHE)
													.into(ivHead);
										}
									});
								} else {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// A non-OK code shows the server's message, and the
											// stored user stays unchanged.
											MessagePop.showDelayed(InfoActivity.this, ossResponse.getMessage());
										}
									});
								}
							}

							@Override//上传到oss 失败
							public void onFailure(PutObjectRequest request, final ClientException clientException, ServiceException serviceException) {
								progressDialog.dismiss();
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// A client-side exception (network or local) shows a
										// network message, and otherwise the service failure shows
										// a generic failure.
										if (clientException != null)
											MessagePop.showDelayed(InfoActivity.this, "网络异常");
										else
											MessagePop.showDelayed(InfoActivity.this, "提交失败");
									}
								});
							}
						});
					}

					@Override
					protected void onFailed(int failed_code, com.oblefen.meng.http.Error error) {
						super.onFailed(failed_code, error);
						// Token request failures close the dialog, and a code of -1 shows no
						// message here.
						progressDialog.dismiss();
						if (failed_code != -1)
							MessagePop.showDelayed(InfoActivity.this, error.getMessage());
					}
				});
	}

	/**
	 * The request code used in openCamera and matched in onRequestPermissionsResult.
	 */
	private static final int cameraPermissionRequestCode = 10000;
	//开始启动相机
	private void startCameraCrop() {
		// Opens the camera through SimpleRxGalleryFinal; the capture and crop results come back
		// through the onActivityResult forwarding, then follow the same compress-then-upload path
		// as the gallery.
		SimpleRxGalleryFinal.get().init(new SimpleRxGalleryFinal.RxGalleryFinalCropListener() {
			@Override
			public void onCropSuccess(@Nullable Uri uri) {//裁剪完成
				try {
					// new File(URI) accepts only absolute file: URIs; a malformed URI is only
					// printed, and no upload follows.
					final File imgFile = new File(new URI(uri.toString()));
					//执行压缩任务
					Luban.with(InfoActivity.this)//压缩
							.load(imgFile)
							.setCompressListener(new OnCompressListener() {
								@Override
								public void onSuccess(File file) {//压缩完成回调
									upload(file);//压缩成功
								}

								@Override
								public void onError(Throwable throwable) {//压缩失败
									upload(imgFile);
								}

								@Override
								public void onStart() {
								}
							})
							.launch();
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}

				// Logged even when the URI could not be turned into a file.
				System_out_println.logText("相机-裁剪成功：" + uri);
			}

			@Override
			public void onCropCancel() {
			}

			@Override
			public void onCropError(@NonNull String error) {
			}

			@NonNull
			@Override
			public Activity getActivity() {
				// The activity the helper uses to start the camera and receive its results.
				return InfoActivity.this;
			}
		}).openCamera();
	}


	//选择相机 相册
	private void showPhotoSourceSheet() {
		// Two choices: the first item opens the camera and the second opens the gallery.
		new ActionSheetDialog(this)
				.builder()
				.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {//打开相机
								openCamera();
							}
						})
				.addSheetItem("从手机相册中选择", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {//打开相册
								select();
							}
						}).show();
	}

	void openCamera() {
		// The camera permission is requested at runtime only from API 23 on; below that the camera
		// is started directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.CAMERA},
						cameraPermissionRequestCode);
			} else {
				startCameraCrop();
			}
		} else {
			startCameraCrop();
		}
	}
}
