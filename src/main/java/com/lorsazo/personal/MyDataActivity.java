/*
 * Lets the user edit a nickname and avatar and send both to the server. onCreate prefills the
 * photo and name from the stored user info. Tapping the photo opens a two-item sheet: the camera
 * (request 0, then a crop as request 1) or the gallery picker with crop extras (request 1).
 * onActivityResult shows the resulting image, rewrites xbupload/photo.jpg when a cropped bitmap
 * came back, and sets photoChosen. upLoade sends the name, plus that file if chosen, from a
 * background thread. On code 5008, handler stores the new image path and name in the saved user
 * info, sets result 1689 and finishes.
 */
package com.lorsazo.personal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.valletro.R;
import com.lorsazo.bean.ImgAdmin;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.bean.UserBean;
import com.lorsazo.tools.Tool;
import com.lorsazo.widget.ActionSheetDialog;
import com.lorsazo.widget.LoadingDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class MyDataActivity extends Activity implements View.OnClickListener {

	private ImageButton title_back;
	private TextView title_text;
	private ImageView personal_header_photo;
	private EditText personal_username_et;
	private Button personal_savedate_bt;
	private boolean isHasBack;
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 在setContentView()之前执行，定义此Activity为无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_my_data);
		loadingDialog = new LoadingDialog(MyDataActivity.this,
				R.style.MyDialogStyle);
		title_text = (TextView) findViewById(R.id.title_text);

		title_text
				.setText(getResources().getString(R.string.mydata).toString());
		title_back = (ImageButton) findViewById(R.id.title_back);
		// isHasBack defaults to true. A caller passing false hides the back button, leaving the
		// system back key and a successful save as the ways to close the screen.
		isHasBack = getIntent().getBooleanExtra("isHasBack", true);
		if (!isHasBack) {
			title_back.setVisibility(View.GONE);
		}
		title_back.setOnClickListener(this);
		findViewById(R.id.title_share).setVisibility(View.GONE);
		personal_header_photo = (ImageView) findViewById(R.id.personal_header_photo);
		personal_header_photo.setOnClickListener(this);
		personal_username_et = (EditText) findViewById(R.id.personal_username_et);
		personal_savedate_bt = (Button) findViewById(R.id.personal_savedate_bt);
		personal_savedate_bt.setOnClickListener(this);

		// Prefill happens only for a user with a non-empty userId. DiskCacheStrategy.ALL makes
		// Glide cache both the source and the resized image on disk.
		if (Tool.getUserInfo(this).userId != null
				&& !"".equals(Tool.getUserInfo(this).userId)) {
			   Glide.with(this).load(Tool.getUserInfo(this).imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(personal_header_photo);
			
			personal_username_et.setText(Tool.getUserInfo(this).name);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.personal_header_photo:
			// 上传头像操作
			ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this)
					.builder();
			actionSheetDialog.setTitle(getResources()
					.getString(R.string.upload_head_img).toString());
			actionSheetDialog.setCancelable(false).setCanceledOnTouchOutside(
					false);
			actionSheetDialog.addSheetItem(getResources()
					.getString(R.string.camera_img).toString(), null,
					new ActionSheetDialog.OnSheetItemClickListener() {

						@Override
						public void onClick(int which) {

							doHandlerPhoto(0);

						}
					});
			actionSheetDialog.setCancelable(false).setCanceledOnTouchOutside(
					false);
			actionSheetDialog.addSheetItem(getResources()
					.getString(R.string.loc_img).toString(), null,
					new ActionSheetDialog.OnSheetItemClickListener() {

						@Override
						public void onClick(int which) {
							doHandlerPhoto(1);
							System.out.println("on");
						}
					});
			actionSheetDialog.show();
			break;
		case R.id.personal_savedate_bt:
			// 保存数据操作
			upLoade();
			break;
		default:
			break;
		}
	}

	// 上传照片操作
	private Uri photoUri;

	/**
	 * Creates xbupload/photo.jpg on external storage if needed and points photoUri at it before
	 * launching either intent, because both intents receive that Uri as their output. Any
	 * exception, such as a failure to create the file, shows a toast and launches nothing.
	 */
	private void doHandlerPhoto(int type) {
		// 保存，用于回调
		try {
			// 创建File对象，用于存储拍照后的图片
			File PHOTOtureFileDir = new File(
					Environment.getExternalStorageDirectory(), "/xbupload");
			if (!PHOTOtureFileDir.exists()) {
				PHOTOtureFileDir.mkdirs();
			}
			File PHOTOFile = new File(PHOTOtureFileDir, "photo.jpg");
			if (PHOTOFile.exists() == false) {
				PHOTOFile.createNewFile();
			}
			photoUri = Uri.fromFile(PHOTOFile);// android 定义真实路径
			if (type == 1) {
				System.out.println("to");
				Intent intent = 
						getCropImageIntent();
				// The gallery pick already carries crop extras, so its result arrives directly
				// under request 1, like the camera crop.
				startActivityForResult(intent, 1);
			} else {
				// 跳转到相机Activity
				Intent cameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						photoUri);
				// Request 0: on RESULT_OK, onActivityResult starts a crop of this same file.
				startActivityForResult(cameraIntent, 0);
			}
		} catch (Exception e) {
			System.out.println("处理图片出现错误");
			Toast.makeText(MyDataActivity.this, "处理图片出现错误", Toast.LENGTH_SHORT).show();
		}

	}

	// 跳转到相册
	public Intent getCropImageIntent() {
		System.out.println("cut");
		// Because the crop extras are added to ACTION_PICK, the picker's result returns under
		// request code 1.
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		// outputX outputY 是裁剪图片宽高
		setIntentParams(intent);
		return intent;
	}

	private void cropImageUriByTakePhoto() {
		// If no installed app handles this action, startActivityForResult throws
		// ActivityNotFoundException, which the catch in onActivityResult case 0 prints.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");// photoUri为拍照图片的Uri
		setIntentParams(intent);
		startActivityForResult(intent,1);
		System.out.println("startcut");
	}

	/**
	 * Asks for a 1:1 crop scaled to 200×200 px. The result comes back both as a Bitmap in the
	 * "data" extra (return-data) and written to photoUri; onActivityResult uses the extra when
	 * present.
	 */
	private void setIntentParams(Intent intent) {
		System.out.println("setintent");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputY", 200);
		intent.putExtra("noFaceDetection", true);// 取消人脸识别
		intent.putExtra("scale", true);
		// 是否返回bitmap对象
		intent.putExtra("return-data", true);

		// 指定裁剪后的图片地址
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				photoUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			try {
				if (resultCode == RESULT_OK) {
					cropImageUriByTakePhoto();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1:
			try {
				// photoUri is decoded first as a fallback, but the "data" extra takes priority
				// when present. Either branch sets photoChosen so that upLoade attaches the file;
				// if neither yields an image, photoChosen stays as it was.
				if (photoUri != null && resultCode == RESULT_OK) {
					bitmap = Tool.decodeUriAsBitmap(photoUri,
							this);
					Bitmap cropped = data != null ? (Bitmap) data
							.getParcelableExtra("data") : null;
					if (cropped != null) {
						// Rewrites photo.jpg with the cropped bitmap so the file that is uploaded
						// matches the image on screen.
						saveBitmap(cropped);
						personal_header_photo.setImageBitmap(cropped);
						photoChosen = true;
					} else if (bitmap != null) {
						personal_header_photo.setImageBitmap(bitmap);
						photoChosen = true;
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	private Bitmap bitmap;
	// Only a photo picked on this screen is uploaded; an older photo.jpg left in the folder is not.
	private boolean photoChosen;

	/**
	 * Deletes and rewrites xbupload/photo.jpg. The image is encoded as PNG, which is lossless, so
	 * the quality argument 90 has no effect. A stream error is only printed, which can leave the
	 * file missing or partly written after the delete.
	 */
	public void saveBitmap(Bitmap bm) {
		File file2 = new File(Environment.getExternalStorageDirectory()
				+ "/xbupload");
		if (!file2.exists()) {
			file2.mkdir();
		}
		File f = new File(Environment.getExternalStorageDirectory()
				+ "/xbupload/photo.jpg");
		if (f.exists()) {
			f.delete();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closes the stream in finally on every path once it has been opened.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	public void upLoade() {
		if (Tool.IsClinInternet(this)) {
			// final so the anonymous worker thread can capture the trimmed name.
			final String personal_username = personal_username_et.getText()
					.toString().trim();
			// trim() never returns null, so only an empty or whitespace-only entry shows the
			// toast, and no request is made in that case.
			if (personal_username == null || "".equals(personal_username)) {
				Toast.makeText(MyDataActivity.this, "请填写昵称", Toast.LENGTH_SHORT).show();
			} else {
				loadingDialog.show();
				// 获取网络数据
				new Thread() {
					public void run() {

						HashMap<String, String> hashMap = new HashMap<String, String>();
						// The form fields userId and userName are sent along with the file list.
						hashMap.put("userId", Tool.getUserInfo(MyDataActivity.this).userId);
						hashMap.put("userName", personal_username);

						Gson gson = new Gson();

						try {
							ArrayList<String> pArrayList = new ArrayList<>();
							if (photoChosen) {
								// With photoChosen false the list stays empty, and only the two
								// text fields are sent.
								pArrayList.add(Environment
										.getExternalStorageDirectory()
										+ "/xbupload/photo.jpg");
							}

							String datastr = Tool.uploadFile(
									pArrayList,
									hashMap,
									"http://www.server.example/PersonalCenter/uploadUserLogo",
									MyDataActivity.this, true);
							if (datastr != null) {

								System.out.println("返回：" + datastr);
								ResponseBean base = gson.fromJson(datastr,
										ResponseBean.class);
								android.os.Message msg = new android.os.Message();

								msg.arg1 = base.message;
								msg.obj = base;
								System.out.println(base.message);
								handler.sendMessage(msg);

							} else {

								android.os.Message msg = new android.os.Message();
								// 1234132 matches no case in handler: the dialog closes, a network
								// toast shows, and the screen stays open for another try.
								msg.arg1 = 1234132;
								handler.sendMessage(msg);

							}
						} catch (Exception e) {

							android.os.Message msg = new android.os.Message();
							msg.arg1 = 1234132;
							handler.sendMessage(msg);
						}
					}
				}.start();
			}
		} else {
			Tool.ShowToast(MyDataActivity.this, R.string.netErro);
		}

	}

	// Handler消息处理
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The dialog closes for every reply, before the code is checked.
			loadingDialog.cancel();
			switch (msg.arg1) {
			case 5008:

				Gson gson = new Gson();
				ResponseBean base = (ResponseBean) msg.obj;
				// 返回解析到的返回值
				ImgAdmin imgAdmin = gson.fromJson(
						gson.toJson(base.result.get(0)), ImgAdmin.class);
				String UserImagePath = imgAdmin.getDirectory()
						+ imgAdmin.getImgname() + imgAdmin.getImgtype();
				UserBean userBean = Tool.getUserInfo(getApplicationContext());
				userBean.imageUrl=UserImagePath;
				// The name is read back from the EditText when the reply arrives, not taken from
				// the value that was sent.
				userBean.name=personal_username_et.getText().toString().trim();
				userBean.isHasBaby=1;
				Tool.saveUserInfo(userBean, getApplicationContext(), true);
				// Reports 1689 to the activity that started this one for a result, then closes.
				setResult(1689);
				finish();
				break;

			default:
				Tool.ShowToast(MyDataActivity.this, R.string.netErro);
				break;
			}
		};
	};

}
