/*
 * Shows a doctor's own profile screen and lets the doctor change the header photo and start
 * authentication flows. Once the base class reports a verified token, getProfile sends a signed
 * session request, stores the parsed reply in doctorModelApi and calls refreshUI to fill the
 * header, masked phone, hospital, major, title, language, description and three certificate
 * images. The same reply sets isAuth and, when it is true, swaps the authentication icon's click
 * handler. Tapping the header opens a gallery-or-camera dialog whose picked file is uploaded by
 * OssUtil, after which changePhoto sends the new URL to the server. Tapping the icon or the major
 * row asks the server for the professional authentication state and branches on Y, N or W.
 */
package com.brividex.cgq.doctor.view.activity.doctor;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cn.demomaster.huan.doctorbaselibrary.adapter.LanguageAdapter;
import cn.demomaster.huan.doctorbaselibrary.helper.SessionHelper;
import cn.demomaster.huan.doctorbaselibrary.helper.UserHelper;
import cn.demomaster.huan.doctorbaselibrary.model.AppConfig;
import cn.demomaster.huan.doctorbaselibrary.model.api.CommonApi;
import cn.demomaster.huan.doctorbaselibrary.model.api.DoctorModelApi_D;
import cn.demomaster.huan.doctorbaselibrary.net.HttpUtils;
import cn.demomaster.huan.doctorbaselibrary.securit.SecurityHelper;
import cn.demomaster.huan.doctorbaselibrary.util.OssUtil;
import cn.demomaster.huan.doctorbaselibrary.view.activity.base.BaseActivity;
import cn.demomaster.huan.doctorbaselibrary.view.activity.user.patient.ChangeTelephoneActivity;
import cn.demomaster.huan.quickdeveloplibrary.constant.FilePath;
import cn.demomaster.huan.quickdeveloplibrary.helper.PhotoHelper;
import cn.demomaster.huan.quickdeveloplibrary.helper.simplepicture.PreviewActivity;
import cn.demomaster.huan.quickdeveloplibrary.helper.simplepicture.model.Image;
import cn.demomaster.huan.quickdeveloplibrary.helper.simplepicture.model.UrlType;
import cn.demomaster.huan.quickdeveloplibrary.helper.toast.PopToastUtil;
import cn.demomaster.huan.quickdeveloplibrary.util.DisplayUtil;
import cn.demomaster.huan.quickdeveloplibrary.util.ImageUitl;
import cn.demomaster.huan.quickdeveloplibrary.widget.ImageTextView;
import cn.demomaster.huan.quickdeveloplibrary.widget.dialog.QDDialog;
import cn.demomaster.huan.quickdeveloplibrary.widget.loader.LoadingDialog;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.brividex.cgq.doctor.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 医生个人信息处理
 */
public class DoctorInfoActivity extends BaseActivity {

    /**
     * Null until the first successful profile reply arrives, then true only when the identity-auth
     * value is exactly "Y"; it is a boxed Boolean, so reading it before that reply would unbox
     * null.
     */
    private Boolean isAuth;
    private ImageTextView itv_header;
    private ImageView iv_isAuth;
    private TextView tv_phone;
    private TextView tv_submit;
    private TextView tv_Hospital;
    private RelativeLayout rl_Hospital;
    private TextView tv_major;
    private RelativeLayout rl_major;
    private TextView tv_Title;
    private RelativeLayout rl_Title;
    private TextView tv_language;
    private RelativeLayout rl_language;
    private TextView tv_description;
    private ImageView iv_image_01;
    private ImageView iv_image_02;
    private ImageView iv_image_03;

    /**
     * Holds the parsed doctor record and stays null until a reply arrives. Both getProfile and
     * isProfessionAuthIcon replace it, so the certificate taps preview the URLs of whichever reply
     * was stored last.
     */
    DoctorModelApi_D doctorModelApi;
    /**
     * Shared between uploadPicture, which creates and shows a new dialog on each upload, and
     * changePhoto, whose callbacks dismiss that same instance again.
     */
    LoadingDialog loadingDialog;

    private List<LanguageAdapter.LanguageModel> languageModels;
    /**
     * Filled by selectLanguage with codes that share index positions with its display names, so
     * index 0 pairs "中文" with "china" and index 4 pairs "西班牙语" with "spain".
     */
    List<String> arr_language;
    private String language = "";

    @Override
    public void onVerifyTokenSuccess() {
        super.onVerifyTokenSuccess();
        getProfile();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_info);
        // The action bar's right-hand view is hidden, so this screen shows no extra action there.
        getActionBarLayoutOld().getRightView().setVisibility(View.GONE);

        itv_header = findViewById(R.id.itv_header);
        // The placeholder text stays in the header until refreshUI or a confirmed photo change
        // clears it and loads an image into the same view.
        itv_header.setText("添加头像");
        itv_header.setTextColor(getResources().getColor(R.color.main_color_gray_46));
        itv_header.setTextSize(14);
        itv_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 添加头像
                showPictureDialog(3);
            }
        });

        // The first click handler runs the authentication-state request. Once getProfile finds
        // isAuth true, it replaces this handler with one that only shows a repeat-authentication
        // toast.
        iv_isAuth = findViewById(R.id.iv_isAuth);
        iv_isAuth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isProfessionAuthIcon();
            }
        });
        tv_phone = findViewById(R.id.tv_phone);
        // 修改手机号
        tv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ChangeTelephoneActivity.class);
                Bundle bundle = new Bundle();
                intent.putExtras(bundle);
                // The phone change is started for a result under request code 300; the bundle
                // passed along is empty.
                startActivityForResult(intent, 300);
            }
        });

        tv_submit = findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Intent intent = new Intent(mContext, ProfessionalAccreditationActivity.class);
                Bundle bundle = new Bundle();
                // Unlike the launch from showGuideAuthPro, this one sets isEdit to true.
                bundle.putBoolean("isEdit", true);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        tv_Hospital = findViewById(R.id.tv_Hospital);
        rl_Hospital = findViewById(R.id.rl_Hospital);
        rl_Hospital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectHospitalType();
            }
        });
        tv_major = findViewById(R.id.tv_major);
        rl_major = findViewById(R.id.rl_major);
        rl_major.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The major row asks the server for the professional authentication state, and
                // only the N and W answers lead to a visible action.
                isProfessionAuth();
            }
        });
        tv_Title = findViewById(R.id.tv_Title);
        rl_Title = findViewById(R.id.rl_Title);
        rl_Title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 选择职称选项
                selectTitle();
            }
        });
        tv_language = findViewById(R.id.tv_language);
        rl_language = findViewById(R.id.rl_language);
        rl_language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectLanguage();
            }
        });
        tv_description = findViewById(R.id.tv_description);
        // The description view is forced visible here and filled with the specialty description by
        // refreshUI.
        tv_description.setVisibility(View.VISIBLE);


        iv_image_01 = findViewById(R.id.iv_image_01);
        iv_image_02 = findViewById(R.id.iv_image_02);

        iv_image_03 = findViewById(R.id.iv_image_03);

        iv_image_01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before the profile has loaded, or with a null URL (no certificate uploaded), the
                // tap is ignored. An empty string still opens the preview.
                if (doctorModelApi == null || doctorModelApi.getQualificationCerPhotoUrl() == null) return;
                previewPhoto(doctorModelApi.getQualificationCerPhotoUrl());
            }
        });

        // The same two null guards as the first image apply here, checked against the second
        // certificate URL.
        iv_image_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (doctorModelApi == null || doctorModelApi.getQualificationCerPhotoUrl1() == null) return;

                previewPhoto(doctorModelApi.getQualificationCerPhotoUrl1());
            }
        });

        // The same two null guards apply to the third certificate URL.
        iv_image_03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (doctorModelApi == null || doctorModelApi.getQualificationCerPhotoUrl2() == null) return;
                previewPhoto(doctorModelApi.getQualificationCerPhotoUrl2());
            }
        });
    }

    /**
     * Finds the file-system path behind a content URI by querying only the MediaStore DATA column
     * and reading the first row. When the query returns no rows, filePath stays null and that null
     * is returned to the caller.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        String filePath = null;
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            filePath = cursor.getString(columnIndex);
        }
        // The cursor is closed whether or not a row was found, after the path string has been
        // copied out.
        cursor.close();
        return filePath;
    }

    /**
     * @param type 0:医师资格证书   1:医师职业证书   2:任职资格证书   3:头像
     */
    private void showPictureDialog(int type) {
        // The type indexes infos directly, so values 0 to 3 pick the label for the dialog message,
        // and onCreate passes 3, which selects "头像". Any value outside 0 to 3 throws
        // ArrayIndexOutOfBoundsException before the dialog is built.
        String typeString;
        String[] infos = new String[]{"医师资格证书", "医师职业证书", "任职资格证书", "头像"};
        typeString = infos[type];
        new QDDialog.Builder(mContext)
                .setMessage("请选择上传" + typeString + "的方式")
                .setBackgroundRadius(50)
                .setText_color_foot(mContext.getResources().getColor(R.color.main_color))
                .setGravity_body(Gravity.CENTER)
                .setMinHeight_body(DisplayUtil.dip2px(mContext, 100))
                .addAction("相册", new QDDialog.OnClickActionListener() {
                    @Override
                    public void onClick(QDDialog qdDialog) {
                        // On the gallery path the picked image comes back as a content URI in the
                        // result intent, and it is turned into a file path before upload.
                        photoHelper.selectPhotoFromGallery(new PhotoHelper.OnTakePhotoResult() {
                            @Override
                            public void onSuccess(Intent intent, String path) {
                                Uri uri = intent.getData();
                                // The upload needs a local path, not a URI, so the MediaStore
                                // lookup runs first; a null path is passed on unchanged.
                                String filePath = getRealPathFromURI(uri);
                                uploadPicture(type, filePath);
                            }

                            @Override
                            public void onFailure(String message) {
                            }
                        });
                        // The dialog is dismissed right after the picker starts, because the
                        // chosen image arrives later through the callback and not through the
                        // dialog.
                        qdDialog.dismiss();

                    }
                }).addAction("拍照", new QDDialog.OnClickActionListener() {
            @Override
            public void onClick(QDDialog qdDialog) {
                photoHelper.takePhoto(new PhotoHelper.OnTakePhotoResult() {
                    @Override
                    public void onSuccess(Intent intent, String path) {
                        // The camera result carries the photo as a bitmap under the "data" extra.
                        // With no extras, nothing is saved and no upload starts.
                        Bundle extras = intent.getExtras();
                        if (extras != null) {
                            Bitmap bitmap = extras.getParcelable("data");//获得拍摄的照片
                            // The bitmap is saved under the app picture folder with the name
                            // "header" whatever the type, and that saved path is what gets
                            // uploaded.
                            String savedPath = ImageUitl.savePhoto(bitmap, FilePath.APP_PATH_PICTURE, "header");
                            uploadPicture(type, savedPath);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                    }

                });
                qdDialog.dismiss();
            }
        })
                .create().show();
    }

    /**
     * Shows a loading dialog that ignores touches, then hands the local path to OssUtil. On
     * success the URL is handled on the UI thread: type 3 passes it to changePhoto, and any other
     * type only dismisses the dialog. On failure the dialog is dismissed and a failure toast is
     * shown.
     */
    private void uploadPicture(int type, String path) {
        loadingDialog =
                new LoadingDialog.Builder(mContext)
                        .setMessage("上传图片")
                        .setCanTouch(false)
                        .create();
        loadingDialog.show();
        OssUtil ossUtil = new OssUtil();
        ossUtil.getAssumeRole(mContext, path, new OssUtil.OnOosListener() {
            @Override
            public void onSuccess(String url) {
                // The success work is posted with runOnUiThread, so the dialog and header views
                // are touched from the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        if (type == 3) {//3 头像
                            // The header shows the new picture only once the server confirms the
                            // change: changePhoto loads the URL when retCode is 0.
                            changePhoto(url);
                        }
                    }
                });
            }

            @Override
            public void onFail() {
                loadingDialog.dismiss();
                PopToastUtil.ShowToast(mContext, "上传失败！");
            }
        });

    }



    /**
     * 修改头像
     */
    public void changePhoto(String url) {
        // Signs the session token with jsSign and sends the sessionId, the uuid and the encrypted
        // token together with the new photo URL, in the same map shape as the authentication
        // requests.
        String token = SessionHelper.getToken();
        String jsonStr = SecurityHelper.jsSign(token, true);
        SecurityHelper.RsaModel rsaModel = JSON.parseObject(jsonStr, SecurityHelper.RsaModel.class);
        Map<String, String> params = new HashMap<>();
        params.put("sessionId", SessionHelper.getSessionId());
        params.put("uuid", rsaModel.getUuid());
        params.put("token", rsaModel.getEncryptData());
        // With fastjson's default settings, map entries whose value is null are left out of the
        // JSON, so the "ios" and "deputyUserId" keys are not actually sent.
        params.put("ios", null);
        params.put("photoUrl", url);
        params.put("deputyUserId", null);
        String json = JSON.toJSONString(params);
        Log.d(TAG, "changePhoto");


        // The request runs on the io scheduler and its callbacks are delivered on the Android main
        // thread.
        HttpUtils.changePhoto(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<CommonApi>() {
                    @Override
                    public void onNext(@NonNull CommonApi commonApi) {

                        Log.i(TAG, "onNext: " + JSON.toJSONString(commonApi));
                        // Every outcome, whether onNext, onError or onComplete, calls dismiss on
                        // the upload dialog, even though uploadPicture already dismissed it on
                        // success.
                        loadingDialog.dismiss();
                        if (commonApi.getRetCode() == 0) {
                            mContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The padding that framed the placeholder text is removed and
                                    // the text cleared, so the loaded picture fills the whole
                                    // header.
                                    itv_header.setPadding(0, 0, 0, 0);
                                    itv_header.setText("");
                                    // The image is circle-cropped and kept out of the disk cache,
                                    // while the memory cache still stays on. The same upload URL
                                    // is loaded without a fresh profile fetch.
                                    RequestOptions options = RequestOptions.circleCropTransform()
                                            .diskCacheStrategy(DiskCacheStrategy.NONE)//不做磁盘缓存
                                            .skipMemoryCache(false);
                                    Glide.with(mContext).load(url).apply(options).into(itv_header);
                                }
                            });
                        } else {
                            // On a non-zero retCode the server message is shown, and the header
                            // keeps whatever it displayed before.
                            PopToastUtil.ShowToast(mContext, "失败：" + commonApi.getMessage());
                        }


                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        Log.i(TAG, "onStart: ");
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Log.i(TAG, "onError: " + e.getMessage());
                        PopToastUtil.ShowToast(mContext, "失败：" + e.getMessage());
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "onComplete: ");
                        loadingDialog.dismiss();

                    }
                });
    }

    /**
     * 选择医院类型
     */
    private void selectHospitalType() {
        List<String> hospitalTypeOptions = new ArrayList<>();
        hospitalTypeOptions.add("公立医院");
        hospitalTypeOptions.add("私立医院");
        hospitalTypeOptions.add("医生集团");
    }


    /**
     * 选择医生职称
     */
    private void selectTitle() {
        List<String> titleOptions = new ArrayList<>();
        titleOptions.add("主任医师");
        titleOptions.add("副主任医师");
        titleOptions.add("主治医师");
    }

    /**
     * 选择语言
     */
    private void selectLanguage() {
        // 语言种类（中文、英语、法语、日语、西班牙语）
        List<String> languageOptions = new ArrayList();
        languageOptions.add("中文");
        languageOptions.add("英语");
        languageOptions.add("法语");
        languageOptions.add("日语");
        languageOptions.add("西班牙语");

        arr_language = new ArrayList<>();
        arr_language.add("china");
        arr_language.add("english");
        arr_language.add("french");
        arr_language.add("jpan");
        arr_language.add("spain");

    }


    /**
     * 获取医生信息
     */
    void getProfile() {
        // Unlike the other requests, this one encrypts the token with the server public key
        // through encryptData instead of jsSign. The map then carries the sessionId, the uuid, the
        // encrypted token and a null "ios".
        String token = SessionHelper.getToken();
        String jsonStr = SecurityHelper.encryptData(token, SessionHelper.getServerPublicKey());
        SecurityHelper.RsaModel rsaModel = JSON.parseObject(jsonStr, SecurityHelper.RsaModel.class);
        Map<String, String> params = new HashMap<>();
        params.put("sessionId", SessionHelper.getSessionId());
        params.put("uuid", rsaModel.getUuid());
        params.put("token", rsaModel.getEncryptData());
        params.put("ios", null);
        String json = JSON.toJSONString(params);
        Log.d(TAG, "getProfile");
        HttpUtils.getProfile(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<CommonApi>() {
                    @Override
                    public void onNext(@NonNull CommonApi commonApi) {

                        Log.i(TAG, "onNext: " + JSON.toJSONString(commonApi));
                        if (commonApi.getRetCode() == 0) {
                            // The data payload is turned back into text with toString and parsed
                            // again into the doctor model, replacing any earlier record.
                            doctorModelApi = JSON.parseObject(commonApi.getData().toString(), DoctorModelApi_D.class);
                            // refreshUI reads doctorModelApi, so it must run after the assignment
                            // above. isAuth is computed after it, so refreshUI cannot depend on
                            // isAuth.
                            refreshUI();
                            // isAuth is true only when getIsIdentityAuth() is exactly "Y". Null,
                            // empty or any other value counts as not authenticated, and the icon
                            // keeps its original click handler.
                            isAuth = !TextUtils.isEmpty(doctorModelApi.getIsIdentityAuth()) && doctorModelApi.getIsIdentityAuth().equals("Y");
                            if (isAuth) {
                                // The authenticated icon image is shown, and the new click handler
                                // stops taps from starting another authentication request.
                                iv_isAuth.setImageResource(R.mipmap.ic_real_person_authentication_02);
                                iv_isAuth.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Toast.makeText(mContext, "请勿重复认证！", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }

                        } else {
                            // On a non-zero retCode the fields keep their previous values, so a
                            // failed first load leaves doctorModelApi and isAuth null.
                            PopToastUtil.ShowToast(mContext, "失败：" + commonApi.getMessage());
                        }


                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        Log.i(TAG, "onStart: ");
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Log.i(TAG, "onError: " + e.getMessage());
                        // An error only shows a toast. No retry follows, and the screen keeps its
                        // placeholders until the next token verification calls getProfile again.
                        PopToastUtil.ShowToast(mContext, "失败：" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "onComplete: ");
                    }
                });
    }


    /**
     * Requires doctorModelApi to be non-null, and getProfile calls it only after assigning that
     * field. It enables the submit button and writes every profile field into its view.
     */
    private void refreshUI() {
        tv_submit.setEnabled(true);
        itv_header.setText("");
        RequestOptions options = RequestOptions.circleCropTransform()

                .diskCacheStrategy(DiskCacheStrategy.NONE)//不做磁盘缓存
                .skipMemoryCache(false);
        // Both an empty URL and the literal text "null" count as having no photo. In that case the
        // bundled default doctor drawable is loaded through Glide with the same circle-crop
        // options.
        if (!TextUtils.isEmpty(doctorModelApi.getPersonalImageUrl()) && !doctorModelApi.getPersonalImageUrl().equals("null")) {
            Glide.with(mContext).load(doctorModelApi.getPersonalImageUrl()).apply(options).into(itv_header);
        } else {
            Drawable d = getResources().getDrawable(R.mipmap.ic_header_doctor);
            Glide.with(mContext).load(d).apply(options).into(itv_header);

        }
        // Only numbers longer than 10 characters are masked: it keeps the first 3, adds four
        // stars, then appends everything from index 7. For example, "12345678901" becomes
        // "123****8901". A null or shorter number leaves tv_phone unchanged.
        if (doctorModelApi.getPhoneNumber() != null && doctorModelApi.getPhoneNumber().length() > 10) {
            String phone = doctorModelApi.getPhoneNumber();
            String phoneStar = phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
            tv_phone.setText(phoneStar);
        }

        tv_Hospital.setText(doctorModelApi.getHospital());
        tv_major.setText(doctorModelApi.getCategory());
        tv_Title.setText(doctorModelApi.getTitle());
        tv_language.setText(doctorModelApi.getLanuage());
        tv_description.setText(doctorModelApi.getSpeciatlCategoryDesc());

        // The certificate images load with Glide's default options, with no circle crop and no
        // cache settings, straight from the stored URLs.
        Glide.with(mContext).load(doctorModelApi.getQualificationCerPhotoUrl()).into(iv_image_01);
        Glide.with(mContext).load(doctorModelApi.getQualificationCerPhotoUrl1()).into(iv_image_02);
        Glide.with(mContext).load(doctorModelApi.getQualificationCerPhotoUrl2()).into(iv_image_03);

    }


    /**
     * Wraps a single URL in a one-element image list, typed as a remote URL, and starts the
     * preview at index 0 under the "images" and "imageIndex" keys.
     */
    private void previewPhoto(String photo) {
        Bundle bundle = new Bundle();
        ArrayList<Image> images = new ArrayList<>();
        images.add(new Image(photo, UrlType.url));
        bundle.putSerializable("images", images);
        bundle.putInt("imageIndex", 0);
        startActivity(PreviewActivity.class, bundle);
    }


    /**
     * Runs when the authentication icon is tapped. It signs the token the same way changePhoto
     * does but sends no "ios" key, then stores the reply both in the shared field and in
     * UserHelper.
     */
    private void isProfessionAuthIcon() {
        String token = SessionHelper.getToken();
        String jsonStr = SecurityHelper.jsSign(token, true);
        SecurityHelper.RsaModel rsaModel = JSON.parseObject(jsonStr, SecurityHelper.RsaModel.class);
        Map<String, String> params = new HashMap<>();
        params.put("sessionId", SessionHelper.getSessionId());
        params.put("uuid", rsaModel.getUuid());
        params.put("token", rsaModel.getEncryptData());
        String json = JSON.toJSONString(params);
        Log.d(TAG, "isProfessionAuthIcon");


        HttpUtils.isProfessionAuth(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<CommonApi>() {
                    @Override
                    public void onNext(@NonNull CommonApi commonApi) {

                        Log.i(TAG, "onNext: " + JSON.toJSONString(commonApi));
                        if (commonApi.getRetCode() == 0) {
                            // This overwrites the profile record held in the field, so later
                            // certificate previews read URLs from this authentication reply.
                            doctorModelApi = JSON.parseObject(commonApi.getData().toString(), DoctorModelApi_D.class);
                            // The same model is also handed to the UserHelper singleton, so code
                            // outside this screen sees the latest state.
                            UserHelper.getInstance().setDoctorModelApi(doctorModelApi);

                            // isAuth is matched against "Y", "N" and "W". Any other value falls
                            // through with no feedback. A non-zero retCode shows the server
                            // message, as in isProfessionAuth.
                            if ("Y".equals(doctorModelApi.getIsAuth())) {
                                //实名认证
                                Class clazz = AppConfig.getInstance().getAuthorizationActivity();
                                // The Y branch starts real-person authorization through the
                                // activity class that AppConfig supplies, with request code 111.
                                Intent intent = new Intent(mContext, clazz);
                                startActivityForResult(intent, 111);
                            } else if ("N".equals(doctorModelApi.getIsAuth())) {
                                //引导到专业认证页面
                                showGuideAuthPro();
                            } else if ("W".equals(doctorModelApi.getIsAuth())) {
                                //专业认证正在审核
                                new QDDialog.Builder(mContext).setMessage("专业认证正在审核，待完成后可进行实人认证")
                                        .setBackgroundRadius(50)
                                        .setText_color_foot(mContext.getResources().getColor(R.color.main_color))
                                        .setGravity_body(Gravity.CENTER)
                                        .setMinHeight_body(DisplayUtil.dip2px(mContext, 100))
                                        .addAction("确定", new QDDialog.OnClickActionListener() {
                                            @Override
                                            public void onClick(QDDialog qdDialog) {
                                                qdDialog.dismiss();
                                            }
                                        })
                                        .create().show();
                            }

                        } else {
                            PopToastUtil.ShowToast(mContext, "失败：" + commonApi.getMessage());
                        }


                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        Log.i(TAG, "onStart: ");
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Log.i(TAG, "onError: " + e.getMessage());
                        PopToastUtil.ShowToast(mContext, "失败：" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "onComplete: ");
                    }
                });
    }

    private void showGuideAuthPro() {
        // Opens a two-action dialog: "先跳过" only dismisses it, and "开始" dismisses it and then opens
        // ProfessionalAccreditationActivity with no extras.
        new QDDialog.Builder(mContext).setMessage("请先完成专业认证")
                .setBackgroundRadius(50)
                .setText_color_foot(mContext.getResources().getColor(R.color.main_color))
                .setGravity_body(Gravity.CENTER)
                .setMinHeight_body(DisplayUtil.dip2px(mContext, 100))
                .addAction("先跳过", new QDDialog.OnClickActionListener() {
                    @Override
                    public void onClick(QDDialog qdDialog) {
                        qdDialog.dismiss();
                    }
                })
                .addAction("开始", new QDDialog.OnClickActionListener() {
                    @Override
                    public void onClick(QDDialog qdDialog) {
                        qdDialog.dismiss();
                        startActivity(ProfessionalAccreditationActivity.class);
                    }
                })
                .create().show();
    }


    /**
     * Runs when the major row is tapped. It sends the same request as isProfessionAuthIcon but
     * keeps the reply in a local variable, so doctorModelApi stays unchanged while UserHelper
     * still receives the new model.
     */
    private void isProfessionAuth() {
        String token = SessionHelper.getToken();
        String jsonStr = SecurityHelper.jsSign(token, true);
        SecurityHelper.RsaModel rsaModel = JSON.parseObject(jsonStr, SecurityHelper.RsaModel.class);
        Map<String, String> params = new HashMap<>();
        params.put("sessionId", SessionHelper.getSessionId());
        params.put("uuid", rsaModel.getUuid());
        params.put("token", rsaModel.getEncryptData());
        String json = JSON.toJSONString(params);
        Log.d(TAG, "isProfessionAuth");


        HttpUtils.isProfessionAuth(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<CommonApi>() {
                    @Override
                    public void onNext(@NonNull CommonApi commonApi) {

                        Log.i(TAG, "onNext: " + JSON.toJSONString(commonApi));
                        if (commonApi.getRetCode() == 0) {
                            DoctorModelApi_D doctorModel = JSON.parseObject(commonApi.getData().toString(), DoctorModelApi_D.class);
                            UserHelper.getInstance().setDoctorModelApi(doctorModel);
                            //Y(已完成)，N（未认证），W（待审核）
                            if ("Y".equals(doctorModel.getIsAuth())) {
                                // 已完成专业认证，无需处理
                            } else if ("N".equals(doctorModel.getIsAuth())) {
                                // The N branch starts the accreditation activity supplied by
                                // AppConfig, with the same request code 111 that the Y branch of
                                // isProfessionAuthIcon uses.
                                Class clazz = AppConfig.getInstance().getProfessionalAccreditationActivity();
                                Intent intent = new Intent(mContext, clazz);
                                startActivityForResult(intent, 111);
                            } else if ("W".equals(doctorModel.getIsAuth())) {
                                //审核中
                                new QDDialog.Builder(mContext).setMessage("专业认证正在审核,请耐心等待")
                                        .setBackgroundRadius(50)
                                        .setText_color_foot(mContext.getResources().getColor(R.color.main_color))
                                        .setGravity_body(Gravity.CENTER)
                                        .setMinHeight_body(DisplayUtil.dip2px(mContext, 100))
                                        .addAction("确定", new QDDialog.OnClickActionListener() {
                                            @Override
                                            public void onClick(QDDialog qdDialog) {
                                                qdDialog.dismiss();
                                            }
                                        })
                                        .create().show();
                            }
                        } else {//请求返回错误

                            // A non-zero retCode shows the server message, and no navigation
                            // happens.
                            PopToastUtil.ShowToast(mContext, "失败：" + commonApi.getMessage());
                        }


                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        Log.i(TAG, "onStart: ");
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Log.i(TAG, "onError: " + e.getMessage());
                        // A transport or parsing error shows its message in a toast, and nothing
                        // else changes.
                        PopToastUtil.ShowToast(mContext, "失败：" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "onComplete: ");
                    }
                });
    }
}
