/*
 * Runs a doctor's professional accreditation form and, when the launching intent carries isEdit
 * set to true, the same form as an edit-profile screen. Pickers, a hospital search screen and a
 * photo dialog fill shared fields: codes, names and uploaded image URLs. Each change re-runs
 * checkValue, which both validates the form and turns the submit button on or off. An image goes
 * from the gallery or camera to a local path, is uploaded through OssUtil, and the returned URL is
 * stored under its slot index. On submit, professionAuth sends the whole form, while modifyProfile
 * sends only the fields that differ from the profile loaded by getProfile; both wrap the payload
 * in an encrypted envelope built by SecurityHelper.
 */
package com.brividex.cgq.doctor.view.activity.doctor;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.demomaster.huan.doctorbaselibrary.adapter.LanguageAdapter;
import cn.demomaster.huan.doctorbaselibrary.helper.SessionHelper;
import cn.demomaster.huan.doctorbaselibrary.model.AppConfig;
import cn.demomaster.huan.doctorbaselibrary.model.api.CategoryModelApi;
import cn.demomaster.huan.doctorbaselibrary.model.api.CommonApi;
import cn.demomaster.huan.doctorbaselibrary.model.api.DoctorModelApi_D;
import cn.demomaster.huan.doctorbaselibrary.model.api.HospitalModelApi;
import cn.demomaster.huan.doctorbaselibrary.net.HttpUtils;
import cn.demomaster.huan.doctorbaselibrary.net.RetrofitInterface;
import cn.demomaster.huan.doctorbaselibrary.securit.SecurityHelper;
import cn.demomaster.huan.doctorbaselibrary.util.OssUtil;
import cn.demomaster.huan.doctorbaselibrary.view.activity.base.BaseActivity;
import cn.demomaster.huan.doctorbaselibrary.view.activity.setting.CommonResultActivity;
import cn.demomaster.huan.doctorbaselibrary.view.activity.user.patient.ChangeTelephoneActivity;
import cn.demomaster.huan.doctorbaselibrary.view.widget.time.CommonPickerPop;
import cn.demomaster.huan.doctorbaselibrary.view.widget.time.LanguagePickerPop;
import cn.demomaster.huan.quickdeveloplibrary.base.tool.actionbar.ActionBarState;
import cn.demomaster.huan.quickdeveloplibrary.constant.FilePath;
import cn.demomaster.huan.quickdeveloplibrary.helper.PhotoHelper;
import cn.demomaster.huan.quickdeveloplibrary.helper.simplepicture.PreviewActivity;
import cn.demomaster.huan.quickdeveloplibrary.helper.simplepicture.model.Image;
import cn.demomaster.huan.quickdeveloplibrary.helper.simplepicture.model.UrlType;
import cn.demomaster.huan.quickdeveloplibrary.helper.toast.PopToastUtil;
import cn.demomaster.huan.quickdeveloplibrary.util.DisplayUtil;
import cn.demomaster.huan.quickdeveloplibrary.widget.ImageTextView;
import cn.demomaster.huan.quickdeveloplibrary.widget.dialog.QDDialog;
import cn.demomaster.huan.quickdeveloplibrary.widget.loader.LoadingDialog;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.brividex.cgq.doctor.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * showType is fixed in onCreate before the layout is inflated. A value of 0 selects the
 * accreditation layout, where every field is required. A value of 1 selects the doctor info
 * layout, where certificate slots 0 and 1 and the major row do not react to taps.
 */
public class ProfessionalAccreditationActivity extends BaseActivity {


    private EditText et_description;
    private TextView tv_Hospital,tv_Hospital_Type;
    private TextView tv_major;
    private TextView tv_Title;
    private ImageTextView itv_header;
    private TextView tv_language;
    private ImageView iv_image_01;
    private ImageView iv_image_02;
    private ImageView iv_image_03;
    /**
     * Rebuilt by every upload and submit, so the callbacks always dismiss whichever dialog was
     * created last.
     */
    LoadingDialog loadingDialog;
    /**
     * Filled only by a successful getProfile response and read by refreshUI, so it stays null
     * until that request returns.
     */
    DoctorModelApi_D doctorModelApi;
    private TextView tv_submit,tv_phone;
    private RelativeLayout rl_Title;
    private RelativeLayout rl_Hospital;
    private RelativeLayout rl_Hospital_Type;
    private RelativeLayout rl_language;
    private RelativeLayout rl_major;

    /**
     * Shared with LanguagePickerPop as its selection state. selectLanguage replaces it with the
     * picker's returned list, and refreshUI re-marks its selected flags from the stored profile.
     */
    private List<LanguageAdapter.LanguageModel> languageModels;

    /**
     * Categories are fetched only after the base activity reports a verified token. selectMajor
     * needs this list and shows a failure toast while it is still null or empty.
     */
    @Override
    public void onVerifyTokenSuccess() {
        super.onVerifyTokenSuccess();
        getAllCategory();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without extras, or without the isEdit key, showType keeps its default of 0 and the
        // screen opens as a fresh accreditation form.
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null){
            if(bundle.containsKey("isEdit")){
                showType = bundle.getBoolean("isEdit")?1:0;
                if(showType==1){
                    // Called before setContentView, but the response is delivered through
                    // AndroidSchedulers.mainThread, which posts it to the main looper. refreshUI
                    // therefore runs after onCreate has bound all the views it touches.
                    getProfile();
                }
            }
        }
        // The two modes use different layouts, so every findViewById below must find an id that
        // exists in both.
        setContentView(showType==0?R.layout.activity_professional_accreditation:R.layout.activity_doctor_info);
        // The action bar title is replaced only in edit mode; accreditation mode keeps the title
        // the base activity sets.
        if (getActionBarLayoutOld()!=null&&showType==1){
            getActionBarLayoutOld().setTitle("个人资料");
        }
        itv_header = findViewById(R.id.itv_header);
        // Placeholder text shown until an avatar loads; uploadPicture and refreshUI clear it
        // before drawing the image.
        itv_header.setText("添加头像");
        itv_header.setTextColor(getResources().getColor(R.color.main_color_gray_46));
        itv_header.setTextSize(16);
        itv_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slot 3 is the avatar. The same index selects the dialog caption in
                // showPictureDialog and the target field in uploadPicture.
                showPictureDialog(3);
            }
        });
        tv_phone = findViewById(R.id.tv_phone);
        // rl_isAuth may be missing from one of the two layouts, hence the null check before hiding
        // it.
        if(findViewById(R.id.rl_isAuth)!=null){
            findViewById(R.id.rl_isAuth).setVisibility(View.GONE);
        }
        rl_Hospital_Type = findViewById(R.id.rl_Hospital_Type);
        // The hospital type row is forced visible because selectHospital refuses to open any
        // search screen until a type has been chosen.
        rl_Hospital_Type.setVisibility(View.VISIBLE);
        rl_Hospital_Type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectHospitalType();
            }
        });

        tv_Hospital_Type = findViewById(R.id.tv_Hospital_Type);
        tv_Hospital = findViewById(R.id.tv_Hospital);
        rl_Hospital = findViewById(R.id.rl_Hospital);
        rl_Hospital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectHospital();
            }
        });

        tv_major = findViewById(R.id.tv_major);
        rl_major = findViewById(R.id.rl_major);
        rl_major.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode the major row ignores taps, so majorCode can change only while
                // showType is 0.
                if (showType==0)
                    selectMajor();
            }
        });

        tv_Title = findViewById(R.id.tv_Title);
        rl_Title = findViewById(R.id.rl_Title);
        rl_Title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTitle();
            }
        });

        tv_language = findViewById(R.id.tv_language);
        rl_language = findViewById(R.id.rl_language);
        rl_language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectLanguage();
            }
        });

        et_description = findViewById(R.id.et_description);
        // The description box is forced visible because checkValue requires non-empty text in
        // accreditation mode.
        et_description.setVisibility(View.VISIBLE);

        iv_image_01 = findViewById(R.id.iv_image_01);
        // Certificate slots 0 and 1 are locked in edit mode. Slot 2 stays tappable because
        // checkValue requires a new certificate in that slot whenever the title changes.
        if(showType!=1) {
            iv_image_01.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPictureDialog(0);
                }
            });
        }
        iv_image_02 = findViewById(R.id.iv_image_02);
        if(showType!=1) {
            iv_image_02.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPictureDialog(1);
                }
            });
        }
        iv_image_03 = findViewById(R.id.iv_image_03);
        iv_image_03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPictureDialog(2);
            }
        });

        tv_submit = findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trySubmit();
            }
        });



        if(showType==1) {
            // The watcher exists only in edit mode; in accreditation mode checkValue reads
            // et_description directly. Here desc mirrors the text so checkValue can compare it
            // with the stored user_desc.
            et_description.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // This fires when refreshUI fills the box, too. desc then equals user_desc,
                    // and checkValue clears it again, so an untouched description is never counted
                    // as a change.
                    desc = s.toString();
                    checkValue();
                }
            });
            tv_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ChangeTelephoneActivity.class);
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    // Started with request code 300. onActivityResult does not check request codes
                    // and reacts only to resultCode 200 with a "hospital" extra, so this result
                    // only re-runs checkValue.
                    startActivityForResult(intent,300);
                }
            });
            tv_submit.setText("确定");
            // Replaces the listener set earlier with one that has the same behaviour; only the
            // button caption differs in edit mode.
            tv_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trySubmit();
                }
            });
        }
        // Must run after the views are bound, because initData writes to tv_language and reads the
        // action bar.
        initData();
    }

    /**
     * Builds the language list once and hooks the action bar's loading state to checkValue.
     */
    private void initData() {
        List<String> language = new ArrayList<>();
        language.add("中文");
        language.add("英语");
        language.add("法语");
        language.add("日语");
        language.add("西班牙语");
        // Codes are the same strings as the display names in the same order, so index i gives a
        // matching name and code pair.
        arr_language = new ArrayList<>();
        arr_language.add("中文");
        arr_language.add("英语");
        arr_language.add("法语");
        arr_language.add("日语");
        arr_language.add("西班牙语");
        // The null guard keeps a list that was already built, including its selection, from being
        // rebuilt and reset.
        if(languageModels==null){
            languageModels = new ArrayList<>();
            for(int i=0;i<language.size();i++){
                LanguageAdapter.LanguageModel languageModel = new LanguageAdapter.LanguageModel();
                languageModel.setName(language.get(i));
                languageModel.setCode(arr_language.get(i));
                languageModel.setSelected(false);
                languageModels.add(languageModel);
            }
            LanguageAdapter.LanguageModel languageModel =  languageModels.get(0);
            // The first language is preselected so a new accreditation form starts with a valid
            // language.
            languageModels.get(0).setSelected(true);
            tv_language.setText(languageModel.getName());
            // Only accreditation mode stores the default as a chosen value. In edit mode
            // language_code stays null until the user picks, so an untouched language is not sent.
            if(showType==0){
                this.language = languageModel.getName();
                language_code = languageModel.getCode();
            }
        }
        // The action bar tip reports success only when checkValue passes; on failure checkValue
        // has already shown a toast naming the first missing field.
        getActionBarLayoutOld().getActionBarTip().setLoadingStateListener(new ActionBarState.OnLoadingStateListener() {
            @Override
            public void onLoading(ActionBarState.Loading loadingState) {
                boolean ok = checkValue();
                if(ok)
                    loadingState.success("校验通过");
            }
        });
    }
    /**
     * Language codes parallel to the display names; see initData.
     */
    List<String> arr_language;
    /**
     * Sent as "h". For public hospitals it holds the code returned by the search screen; for other
     * types it holds the hospital name itself.
     */
    private String hospitalCode;//医院代码
    /**
     * The picked position in the hospital type list, stored as text, for example "0" for the first
     * entry.
     */
    private String hospitalTypeIndex;//医院类别序号
    private String hospitalType;//医院类别

    private String hospital;//医院名称
    /**
     * Starts empty rather than null. In edit mode checkValue compares it with user_major and nulls
     * both major and majorCode when they match.
     */
    private String major = "";//专业名称
    private String title;//职称名称
    /**
     * Comma-joined display names of the selected languages, also handed back to the picker as its
     * default value.
     */
    private String language = "";//语言名称
    private String qUrl;//证书
    private String qUrl1;//证书
    private String qUrl2;//证书
    private String pUrl;//个人照片

    private String titleCode;//职称代码
    private String majorCode;//专业代码
    private String language_code;//语言代码
    private String desc;
    private String phoneNumber;
    private String smsCode;

    private HospitalModelApi hospitalModelApi;
    private List<CategoryModelApi> categoryModelApiList;
    /**
     * 0 means accreditation and 1 means profile edit. It is set once in onCreate, and nearly every
     * method branches on it.
     */
    int showType = 0;

    /**
     * Wraps a single path in a one-element image list and opens PreviewActivity at index 0.
     */
    private void previewPhoto(String filePath) {
        Bundle bundle = new Bundle();
        ArrayList<Image> images = new ArrayList<>();
        images.add(new Image(filePath, UrlType.url));
        bundle.putSerializable("images", images);
        bundle.putInt("imageIndex", 0);
        startActivity(PreviewActivity.class, bundle);
    }

    /**
     * Resolves a gallery content URI to a file path through the MediaStore DATA column. It returns
     * null when the query yields no rows, and the cursor is closed on both paths.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        int column_index;
        String result = null;
        // Only the first row is read, since a single image URI matches at most one row.
        if (cursor.moveToFirst()) {
            column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            result = cursor.getString(column_index);
        }
        cursor.close();
        return result;
    }

    /***
     * 选择上传图片的方式（相册或拍照）
     */
    private void showPictureDialog(int index) {
        // index must be 0 to 3: slots 0 to 2 are the three certificates and 3 is the avatar. Any
        // other value throws ArrayIndexOutOfBoundsException here.
        String[] strings = new String[]{"医师资格证书","医师职业证书","任职资格证书","头像"};
        String str = strings[index];
        new QDDialog.Builder(mContext)
                .setMessage("请选择上传" + str + "的方式")
                .setBackgroundRadius(50)
                .setText_color_foot(mContext.getResources().getColor(R.color.main_color))
                .setGravity_body(Gravity.CENTER)
                .setMinHeight_body(DisplayUtil.dip2px(mContext, 100))
                .addAction("相册", new QDDialog.OnClickActionListener() {
                    @Override
                    public void onClick(QDDialog dialog) {

                        photoHelper.selectPhotoFromGallery(new PhotoHelper.OnTakePhotoResult() {
                            @Override
                            public void onSuccess(Intent data, String URI) {
                                // The gallery result carries a content URI, not a file, so it is
                                // resolved to a path before upload.
                                Uri uri_r = data.getData();
                                String filePath = getRealPathFromURI(uri_r);
                                uploadPicture(index,filePath);
                            }

                            @Override
                            public void onFailure(String meg) {

                            }
                        });
                        // The dialog is dismissed right after the picker is launched; the result
                        // comes later through the callback.
                        dialog.dismiss();
                    }
                })
                .addAction("拍照", new QDDialog.OnClickActionListener() {
                    @Override
                    public void onClick(QDDialog dialog) {
                        photoHelper.takePhoto(new PhotoHelper.OnTakePhotoResult() {
                            @Override
                            public void onSuccess(Intent data, String URI) {
                                Bundle extras = data.getExtras();
                                if (extras != null) {
                                    // 这里是有些拍照后的图片是直接存放到Uri中的，有些是以Bitmap的形式存放的，
                                    //拿到两种数据再分别处理
                                    Bitmap photo = extras.getParcelable("data");
                                    // Every camera capture is written to the same file name,
                                    // "header", whichever slot asked for it, so each capture
                                    // replaces the previous file.
                                    String filePath = savePhoto(photo,FilePath.APP_PATH_PICTURE,"header");
                                    // savePhoto returns null when storage is not mounted or the
                                    // write fails, and that null path is passed straight to the
                                    // upload.
                                    uploadPicture(index,filePath);
                                }
                            }

                            @Override
                            public void onFailure(String meg) {

                            }
                        });
                        dialog.dismiss();
                    }
                })
                .create().show();

    }

    /**
     * Shows a blocking dialog, uploads the file through OssUtil, and routes the returned URL to
     * the field and image view chosen by type, which is the slot index from showPictureDialog.
     */
    private void uploadPicture(int type,String filePath) {
        loadingDialog = new LoadingDialog.Builder(mContext)
                .setMessage("上传图片")
                .setCanTouch(false)
                .create();
        loadingDialog.show();
        new OssUtil().getAssumeRole(mContext, filePath, new OssUtil.OnOosListener() {
            @Override
            public void onSuccess(String url) {
                // The upload callback may arrive off the main thread, so view updates and field
                // writes are moved to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        // Slots 0 to 2 fill qUrl, qUrl1 and qUrl2, which are sent as the three
                        // certificate URLs; slot 3 fills pUrl.
                        switch (type){
                            case 0:qUrl =url;
                                // Padding is cleared so the uploaded image fills the view instead
                                // of sitting inside the placeholder inset.
                                iv_image_01.setPadding(0,0,0,0);
                                Glide.with(mContext).load(url).into(iv_image_01);
                                break;
                            case 1:
                                qUrl1 =url;
                                iv_image_02.setPadding(0,0,0,0);
                                Glide.with(mContext).load(url).into(iv_image_02);
                                break;
                            case 2:
                                qUrl2 =url;
                                iv_image_03.setPadding(0,0,0,0);
                                Glide.with(mContext).load(url).into(iv_image_03);
                                break;
                            case 3:
                                pUrl =url;
                                itv_header.setPadding(0,0,0,0);
                                itv_header.setText("");
                                // The avatar is circle-cropped and never disk-cached, so a
                                // replaced avatar at the same URL is fetched again.
                                RequestOptions options = RequestOptions.circleCropTransform()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)//不做磁盘缓存
                                .skipMemoryCache(false);//使用内存缓存
                                Glide.with(mContext).load(url).apply(options).into(itv_header);
                                // The avatar is also saved to the account at once through
                                // changePhoto, separately from the form submit.
                                changePhoto(url);
                                checkValue();
                                break;
                        }
                        // Runs for every slot, so the submit button reflects the newly stored URL.
                        checkValue();
                    }
                });
            }

            @Override
            public void onFail() {
                // On failure the slot's URL field keeps its previous value, which is null if
                // nothing was uploaded yet.
                loadingDialog.dismiss();
                PopToastUtil.ShowToast(mContext,"上传失败！");
            }
        });
    }

    /**
     * Saves a new avatar URL on the account straight away. It signs the session token, posts the
     * photo URL, and reloads the avatar when the server answers with code 0.
     */
    public void changePhoto(String url) {
        String sign_token = SessionHelper.getToken();
        // jsSign turns the token into JSON that parses into an RsaModel whose uuid and encrypted
        // data become the request's credentials.
        SecurityHelper.RsaModel rsaModel = JSON.parseObject(SecurityHelper.jsSign(sign_token,true), SecurityHelper.RsaModel.class);

        Map map = new HashMap<>();
        map.put("sessionId", SessionHelper.getSessionId());
        map.put("uuid", rsaModel.getUuid());
        map.put("token", rsaModel.getEncryptData());
        map.put("ios", null);

        // deputyUserId is sent as null, so the change applies to the signed-in user's own photo.
        map.put("photoUrl", url);
        map.put("deputyUserId", null);

        String str_map_user = JSON.toJSONString(map);
        Log.d(TAG, "changePhoto");
        Observable<CommonApi> observable = HttpUtils.changePhoto(str_map_user);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<CommonApi>() {
                    @Override
                    public void onNext(@NonNull CommonApi userCommonApi) {
                        Log.i(TAG, "onNext: " + JSON.toJSONString(userCommonApi));
                        loadingDialog.dismiss();
                        // retCode 0 means success; any other code shows the server's message in a
                        // toast.
                        if (userCommonApi.getRetCode() == 0) {
                            mContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    RequestOptions options = RequestOptions.circleCropTransform()
                                            .diskCacheStrategy(DiskCacheStrategy.NONE)//不做磁盘缓存
                                            .skipMemoryCache(false);//使用内存缓存
                                    Glide.with(mContext).load(url).apply(options).into(itv_header);
                                }
                            });
                        }else{
                            PopToastUtil.ShowToast(mContext,"失败："+userCommonApi.getMessage());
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
                        PopToastUtil.ShowToast(mContext,"失败："+e.getMessage());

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
        // The list order defines hospitalTypeIndex: 0 is the first entry, 1 the second and 2 the
        // third.
        final List<String> stringList = new ArrayList<>();
        stringList.add("公立医院");
        stringList.add("私立医院");
        stringList.add("医生集团");
        CommonPickerPop commonPickerPop = new CommonPickerPop.Builder(mContext, new CommonPickerPop.OnPickListener() {
            @Override
            public void onPickCompleted(List<String> items, String text, int index) {
                // Changing the type clears any chosen hospital, because a hospital from one type's
                // screen is not valid for another type.
                tv_Hospital.setText("");
                hospital = null;
                hospitalModelApi=null;
                hospitalCode = null;
                // For example, picking the third entry stores "2" as the index and its label as
                // hospitalType.
                hospitalTypeIndex = index+"";
                tv_Hospital_Type.setText(text);
                hospitalType = text;
            }
        }).textConfirm("确定") //text of confirm button
                .textCancel("取消") //text of cancel button
                .btnTextSize(16) //button text size
                .viewTextSize(25) //pick view text size
                .setDate(stringList)
                .setDefaultValue(hospitalType)
                .colorCancel(getResources().getColor(R.color.main_color))//color of cancel button
                .colorConfirm(getResources().getColor(R.color.main_color))//color of confirm button
                .colorContentText(Color.GRAY, getResources().getColor(R.color.main_color), Color.GRAY)//color of item's content
                .build();
        commonPickerPop.showPopWin(mContext);
    }
  /*
* 选择医院
* */
    private void selectHospital() {
        // Without a type there is no way to know which search screen applies, so the user is asked
        // to pick one first.
        if(!TextUtils.isEmpty(hospitalType)){
            // The branch matches the exact label from selectHospitalType; only that label opens
            // the searchable list, and every other type opens the free-entry screen.
            if (hospitalType.equals("公立医院")){
                startActivityForResult(new Intent(mContext,SearchHospitalActivity.class),103);
            }else{
                startActivityForResult(new Intent(mContext,CustomHospitalActivity.class),103);
            }
        }else {
            PopToastUtil.ShowToast(mContext,"请先选择医院类型");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both hospital screens reply with resultCode 200 and a serialized HospitalModelApi under
        // "hospital"; request codes are not checked.
        if (resultCode == 200) {
            Bundle bundle = data.getExtras();
            if(bundle.containsKey("hospital")){
                hospitalModelApi = (HospitalModelApi) bundle.getSerializable("hospital");
                hospital = hospitalModelApi.getHospitalName();
                tv_Hospital.setText(hospital);
            // Public hospitals send their catalogue code; for other types the typed name becomes
            // the code.
            if (hospitalType.equals("公立医院")){
                hospitalCode = hospitalModelApi.getHospitalCode();
            }else{
                // For a custom hospital, hospitalCode holds the name text itself.
                hospitalCode = hospital;
            }
            }
        }
        // Runs on every result, including a cancelled one, so the submit button always matches the
        // current fields.
        checkValue();
    }

    /**
     * Values from the loaded profile, or null where the profile was empty. checkValue uses them in
     * edit mode to drop fields that were not changed.
     */
    private String user_hospital;
    private String user_title;
    private String user_major;
    private String user_desc;

    /**
     * Validates the form, shows a toast for the first problem, and enables submit only when it
     * returns true. In edit mode it also nulls fields that match the stored profile and calls
     * itself again, so only real changes stay set.
     */
    private boolean checkValue(){
        // Disabled first, so every early return leaves submit off and only the final line turns it
        // back on.
        tv_submit.setEnabled(false);
        if(showType==0){
            // In accreditation mode the description is read from the box on each check, since no
            // watcher is attached.
            desc = et_description.getText()!=null?et_description.getText().toString():null;
            // The checks run in screen order and stop at the first gap, so the user sees one toast
            // at a time: avatar, hospital, major, title, language, description, then certificates
            // 0 to 2.
            if(pUrl==null){
                PopToastUtil.ShowToast(mContext,"请上传头像");
                return false;
            }
            if(hospitalCode==null){
                PopToastUtil.ShowToast(mContext,"请选择医院");
                return false;
            }
            if(majorCode==null) {
                PopToastUtil.ShowToast(mContext,"请选择专业");
                return false;
            }
            if(titleCode==null){
                PopToastUtil.ShowToast(mContext,"请选择专家职称");
                return false;
            }
            if(language_code==null){
                PopToastUtil.ShowToast(mContext,"请选择语言");
                return false;
            }
            if(desc==null||TextUtils.isEmpty(desc)){
                PopToastUtil.ShowToast(mContext,"请填写特色专业描述");
                return false;
            }
            if(qUrl==null){
                PopToastUtil.ShowToast(mContext,"请上传医师资格证书");
                return false;
            }
            if(qUrl1==null){
                PopToastUtil.ShowToast(mContext,"请上传医师职业证书");
                return false;
            }
            if(qUrl2==null){
                PopToastUtil.ShowToast(mContext,"请上传任职资格证书");
                return false;
            }
        }else {
            // With nothing changed there is nothing to submit, so this returns false silently,
            // without a toast.
            if(hospitalCode==null&&hospitalTypeIndex==null&&titleCode==null&&majorCode==null&&desc==null&&qUrl==null&&qUrl1==null&&qUrl2==null&&pUrl==null&&language_code==null&&title==null){
                return false;
            }
            // A hospital that differs from the stored one needs a type, because the type decides
            // how the hospital code was formed.
            if(hospitalCode!=null&&!hospitalCode.equals(user_hospital)){
                if(hospitalType==null) {
                    PopToastUtil.ShowToast(mContext, "请选择医院类型");
                    return false;
                }
            }

            // Example: the user reopens the major picker and chooses the stored major again. major
            // equals user_major, so both major and majorCode become null and the check restarts
            // without that field. The nulls then keep it out of modifyProfile's request.
            if(major!=null&&major.equals(user_major)){
                majorCode=null;
                major=null;
                return checkValue();
            }
            // A description equal to the stored one is cleared the same way, so it is not sent as
            // a change.
            if(desc!=null&&desc.equals(user_desc)){
                desc=null;
                return checkValue();
            }
            // A new certificate in slot 2 is accepted only together with a title change.
            if(qUrl2!=null){
                if(TextUtils.isEmpty(titleCode)){
                    PopToastUtil.ShowToast(mContext,"更新资格证书需要同时修改医生职称");
                    return false;
                }
            }

            // A title change and a new slot 2 certificate must go together; the matching rule runs
            // in the other direction above.
            if(titleCode!=null&&!title.equals(user_title)){
                if(qUrl2==null){
                    PopToastUtil.ShowToast(mContext,"修改医生职称需要同时更新资格证书");
                    return false;
                }
            }else {
                // Re-picking the stored title clears title and titleCode, and the check restarts,
                // as it does for major.
                if(title!=null&&title.equals(user_title)){
                    titleCode=null;
                    title=null;
                    return checkValue();
                }
            }
        }
        // Reached only when no rule above failed.
        tv_submit.setEnabled(true);
        return true;
    }
    /**
    *
     * 选择语言
    * */
    private void selectLanguage() {
         // Opens the multi-select language picker seeded with languageModels and rebuilds the
         // displayed text and the code string from the returned selection.
         LanguagePickerPop languagePickerPop = new LanguagePickerPop.Builder(mContext, new LanguagePickerPop.OnPickListener() {
            @Override
            public void onPickCompleted(List<LanguageAdapter.LanguageModel> items) {
                int index = 0;
                String text = "";
                String code = "";
                // index counts the selected entries so only the first one has no leading comma.
                // Example: with the first and third entries selected, text becomes "中文,法语" and
                // code is the same, because codes equal names.
                for(int i=0;i<items.size();i++){
                    if(items.get(i).isSelected()){
                        if(index==0){
                            text+=items.get(i).getName();
                            code+=items.get(i).getCode();
                        }else {
                            text+=","+items.get(i).getName();
                            code+=","+items.get(i).getCode();
                        }
                        index++;
                    }
                }
                // The returned list is kept so the next picker opens with the same selection;
                // refreshUI later splits the same comma format back into selections.
                languageModels= items;
                tv_language.setText(text);
                language = text;
                language_code = code;
                checkValue();
            }
        }).textConfirm("确定") //text of confirm button
                .textCancel("取消") //text of cancel button
                .btnTextSize(16) //button text size
                .viewTextSize(25) //pick view text size
                .setDate(languageModels)
                .setDefaultValue(language)
                .colorCancel(getResources().getColor(R.color.main_color))//color of cancel button
                .colorConfirm(getResources().getColor(R.color.main_color))//color of confirm button
                .colorContentText(Color.GRAY, getResources().getColor(R.color.main_color), Color.GRAY)//color of item's content
                .build();
        languagePickerPop.showPopWin(mContext);
    }

   /**
    *
    * 获取所有的科目
    * */
    private void getAllCategory() {
        // Loads the major categories into categoryModelApiList. On an error code or a parse
        // failure the list keeps its old value, usually null.
        Observable<CommonApi> observable = HttpUtils.getAllCategory();
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<CommonApi>() {
                    @Override
                    public void onNext(@NonNull CommonApi userCommonApi) {
                        Log.i(TAG, "onNext: " + JSON.toJSONString(userCommonApi));
                        try {
                            if (userCommonApi.getRetCode() == 0) {
                                // The data payload is turned back into text and parsed as a JSON
                                // array of CategoryModelApi.
                                categoryModelApiList = JSON.parseArray( userCommonApi.getData().toString(), CategoryModelApi.class);
                            }else {
                                PopToastUtil.ShowToast(mContext,"失败："+userCommonApi.getMessage());
                            }
                        }catch (Exception e){
                            // Parse errors are only printed, so selectMajor later shows its
                            // failure toast.
                            e.printStackTrace();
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
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "onComplete: ");
                    }
                });
    }
    /**
     * Single-choice title picker; the chosen position becomes the title code.
     */
    private void selectTitle() {
        final List<String> stringList = new ArrayList<>();
        stringList.add("主任医师");
        stringList.add("副主任医师");
        stringList.add("主治医师");
        CommonPickerPop commonPickerPop = new CommonPickerPop.Builder(mContext, new CommonPickerPop.OnPickListener() {
            @Override
            public void onPickCompleted(List<String> items, String text, int index) {
                tv_Title.setText(text);
                title = text;
                // The code is the 1-based position: the first entry becomes "1" and the third "3".
                titleCode = (index+1)+"";
                checkValue();
            }
        }).textConfirm("确定") //text of confirm button
                .textCancel("取消") //text of cancel button
                .btnTextSize(16) //button text size
                .viewTextSize(25) //pick view text size
                .setDate(stringList)
                .setDefaultValue(title)
                .colorCancel(getResources().getColor(R.color.main_color))//color of cancel button
                .colorConfirm(getResources().getColor(R.color.main_color))//color of confirm button
                .colorContentText(Color.GRAY, getResources().getColor(R.color.main_color), Color.GRAY)//color of item's content
                .build();
        commonPickerPop.showPopWin(mContext);
    }

    /**
     *
     * 选择从事专业
     * */
    private void selectMajor() {
        // The list comes from getAllCategory; until it arrives the picker cannot be built, so a
        // failure toast is shown instead.
        if(categoryModelApiList==null || categoryModelApiList.size()==0){
            PopToastUtil.ShowToast(mContext,"获取失败！");
            return;
        }
        final List<String> stringList = new ArrayList<>();
        // Names are added in list order, so the picker index maps straight back to
        // categoryModelApiList in onPickCompleted.
        for(int i =0;i<categoryModelApiList.size();i++){
            CategoryModelApi categoryModelApi = categoryModelApiList.get(i);
            stringList.add(categoryModelApi.getCategoryName());
        }
        CommonPickerPop commonPickerPop = new CommonPickerPop.Builder(mContext, new CommonPickerPop.OnPickListener() {
            @Override
            public void onPickCompleted(List<String> items, String text, int index) {
                tv_major.setText(text);
                major = text;
                // index is the picker position, which matches categoryModelApiList's order as
                // built above.
                majorCode = categoryModelApiList.get(index).getCategoryCode();
                checkValue();
            }
        }).textConfirm("确定") //text of confirm button
                .textCancel("取消") //text of cancel button
                .btnTextSize(16) //button text size
                .viewTextSize(25) //pick view text size
                .setDate(stringList)
                .setDefaultValue(major)
                .colorCancel(getResources().getColor(R.color.main_color))//color of cancel button
                .colorConfirm(getResources().getColor(R.color.main_color))//color of confirm button
                .colorContentText(Color.GRAY, getResources().getColor(R.color.main_color), Color.GRAY)//color of item's content
                .build();
        commonPickerPop.showPopWin(mContext);
    }

    /*
    * 提交认证
    * */
    private void trySubmit() {
        // checkValue is run again here; it shows the first problem as a toast and stops the
        // submit.
        if(!checkValue())
            return;
       if(showType==0) {
           professionAuth();
       }else {
           modifyProfile();
       }
    }

    /**
     * Sends the full accreditation form. The fields are serialized to JSON, encrypted with the
     * session token by jsSignDouble, and wrapped with the uuid and session id before posting.
     */
    public void professionAuth() {
        loadingDialog = new LoadingDialog.Builder(mContext)
                .setMessage("提交认证")
                .setCanTouch(false)
                .create();
        loadingDialog.show();
        // Role code: "D" for the doctor app, switched to "P" when AppConfig reports a patient
        // build.
        String category = "D";
        if(AppConfig.getInstance().isPatient()){
            category = "P";
        }

        Map map = new HashMap<>();
        // The server expects short keys here: t for title code, h for hospital code and d for
        // major code.
        map.put("t", titleCode);
        map.put("h", hospitalCode);
        map.put("hospitalType", "" + hospitalTypeIndex);
        map.put("d", majorCode);
        map.put("desc", desc);
        map.put("qUrl", qUrl);
        map.put("qUrl1", qUrl1);
        map.put("qUrl2", qUrl2);
        map.put("pUrl", pUrl);
        map.put("language", language_code);
        map.put("role", category); //身份 P:用户 D:医生
        map.put("ios", null);

        String str_map_user = JSON.toJSONString(map);
        Log.i(TAG, "str_map_user" + str_map_user);
        //加密数据
        String jsonData = SecurityHelper.jsSignDouble(str_map_user, SessionHelper.getToken());
        // The encrypted result parses into an RsaModel: encryptData1 carries the form payload and
        // encryptData2 carries the token, as placed in the envelope below.
        SecurityHelper.RsaModel rsaModel = JSON.parseObject(jsonData, SecurityHelper.RsaModel.class);
        // Only the encrypted payload, token, uuid and session id go on the wire; the plain form
        // map never does.
        Map data = new HashMap<>();
        data.put("token", rsaModel.getEncryptData2());
        data.put("data", rsaModel.getEncryptData1());
        data.put("uuid", rsaModel.getUuid());
        data.put("sessionId", SessionHelper.getSessionId());
        data.put("ios", null);
        String str_map_login = JSON.toJSONString(data);

        Observable<CommonApi> observable = HttpUtils.professionAuth(str_map_login);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<CommonApi>() {
                    @Override
                    public void onNext(@NonNull CommonApi userCommonApi) {
                        Log.i(TAG, "onNext: " + JSON.toJSONString(userCommonApi));
                        if (userCommonApi.getRetCode() == 0) {
                            Bundle bundle = new Bundle();
                            bundle.putString("title","专业认证");
                            bundle.putString("message","专业认证成功");
                            bundle.putString("button_message","返回首页");
                            bundle.putInt("resultResId", R.mipmap.ic_result_success);
                            // On success the shared result screen opens with a success icon and a
                            // button back to the home page.
                            startActivity(CommonResultActivity.class,bundle);
                            PopToastUtil.ShowToast(mContext,"专业认证成功！");
                        }else {
                            PopToastUtil.ShowToast(mContext,"失败："+userCommonApi.getMessage());
                            }
                        // The dialog is closed after either outcome; onComplete dismisses it
                        // again.
                        loadingDialog.dismiss();
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        Log.i(TAG, "onStart: ");
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Log.i(TAG, "onError: " + e.getMessage());

                        loadingDialog.dismiss();
                        PopToastUtil.ShowToast(mContext,"失败："+e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        loadingDialog.dismiss();
                        Log.i(TAG, "onComplete: ");
                    }
                });
    }

    /**
     * Sends the profile changes in edit mode. Fields that checkValue nulled are skipped, because
     * fastjson leaves null entries out of its output by default, so the server receives only the
     * changed values.
     */
    public void modifyProfile() {
        loadingDialog = new LoadingDialog.Builder(mContext)
                .setMessage("提交认证")
                .setCanTouch(false)
                .create();
        loadingDialog.show();

        // Certificate URLs use the long key names here, unlike the qUrl keys in professionAuth.
        Map map = new HashMap<>();
        map.put("t", titleCode);
        map.put("h", hospitalCode);
        map.put("hospitalType", hospitalTypeIndex);
        map.put("d", majorCode);
        map.put("desc", desc);
        map.put("qualificationCerPhotoUrl", qUrl);
        map.put("qualificationCerPhotoUrl1", qUrl1);
        map.put("qualificationCerPhotoUrl2", qUrl2);
        map.put("pUrl", pUrl);
        map.put("phone", phoneNumber);
        map.put("smsCode", smsCode);
        map.put("language", language_code);
        map.put("ios", null);

        String str_map_user = JSON.toJSONString(map);
        Log.i(TAG, "str_map_user" + str_map_user);
        //加密数据
        String jsonData = SecurityHelper.jsSignDouble(str_map_user, SessionHelper.getToken());
        SecurityHelper.RsaModel rsaModel = JSON.parseObject(jsonData, SecurityHelper.RsaModel.class);
        // The same map is cleared and refilled as the outer envelope once its JSON text has been
        // produced, so the earlier serialization is not affected.
        map.clear();
        map.put("token", rsaModel.getEncryptData2());
        map.put("data", rsaModel.getEncryptData1());
        map.put("uuid", rsaModel.getUuid());
        map.put("sessionId", SessionHelper.getSessionId());
        map.put("ios", null);

        String str_map = JSON.toJSONString(map);

        // The Retrofit interface is built directly against the configured server URL, not through
        // the project HttpUtils used by the other calls.
        Observable<CommonApi> observable = cn.demomaster.huan.quickdeveloplibrary.http.HttpUtils.getInstance()
                .getRetrofit(RetrofitInterface.class, AppConfig.getInstance().getServerUrl()).modifyProfile(str_map);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<CommonApi>() {
                    @Override
                    public void onNext(@NonNull CommonApi userCommonApi) {
                        Log.i(TAG, "onNext: " + JSON.toJSONString(userCommonApi));
                        if (userCommonApi.getRetCode() == 0) {
                            Toast.makeText(mContext,"修改成功！",Toast.LENGTH_LONG).show();
                            // A successful edit closes the screen, returning to whichever screen
                            // started it.
                            finish();
                        }else {
                            PopToastUtil.ShowToast(mContext,"失败："+userCommonApi.getMessage());
                        }
                        loadingDialog.dismiss();
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        Log.i(TAG, "onStart: ");
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Log.i(TAG, "onError: " + e.getMessage());

                        loadingDialog.dismiss();
                        PopToastUtil.ShowToast(mContext,"失败："+e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        loadingDialog.dismiss();
                        Log.i(TAG, "onComplete: ");
                    }
                });
    }


    /**
     * Save the picture to the local
     *
     * @param mBitmap
     */
    public static String savePhoto(Bitmap mBitmap, String path, String photoName) {
        // Writes the bitmap under path/photoName.jpg and returns that path. It returns null when
        // storage is not mounted, the bitmap is null, compression fails, or an I/O error occurs.
        String savePath = null;
        //判断外部存储是否已挂载
        boolean isSDCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        // Nothing is written unless external storage reports MEDIA_MOUNTED.
        if (isSDCardExist) {
            File savedir = new File(path);
            if (!savedir.exists()) {
                savedir.mkdirs();//如果路径不存在则创建对应的路径
            }
            // The file name is fixed for a given photoName, so each call replaces the previous
            // file.
            File photoFile = new File(path, photoName + ".jpg");
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(photoFile);
                if (mBitmap != null) {
                    //CompressFormat.PNG为无损压缩
                    if (mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                        // The path is set only after compress reports success, so a failed
                        // compress still returns null.
                        savePath = photoFile.getPath();
                        //刷新输出流
                        fos.flush();
                    }
                }
            } catch (FileNotFoundException e) {
                // A file that was only partly written is deleted, so no broken image is left for a
                // later upload.
                photoFile.delete();
                e.printStackTrace();
            } catch (IOException e) {
                photoFile.delete();
                e.printStackTrace();
            } finally {
                // The stream is closed in finally, whichever branch ran.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Callers must handle null; showPictureDialog passes it to uploadPicture unchecked.
        return savePath;
    }

    /**
     * Loads the signed-in doctor's profile for edit mode. The token is encrypted with the server
     * public key, the result is posted, and the parsed DoctorModelApi_D is handed to refreshUI.
     */
    void getProfile() {
        String sign_token = SessionHelper.getToken();
        //加密数据
        sign_token = SecurityHelper.encryptData(sign_token, SessionHelper.getServerPublicKey());
        // encryptData returns JSON that parses into an RsaModel with the uuid and encrypted token
        // used as credentials.
        SecurityHelper.RsaModel rsaModel = JSON.parseObject(sign_token, SecurityHelper.RsaModel.class);
        Map map = new HashMap<>();
        map.put("sessionId", SessionHelper.getSessionId());
        map.put("uuid", rsaModel.getUuid());
        map.put("token", rsaModel.getEncryptData());
        map.put("ios", null);

        String str_map_user = JSON.toJSONString(map);
        Log.d(TAG, "getProfile");
        Observable<CommonApi> observable = HttpUtils.getProfile(str_map_user);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<CommonApi>() {
                    @Override
                    public void onNext(@NonNull CommonApi userCommonApi) {
                        Log.i(TAG, "onNext: " + JSON.toJSONString(userCommonApi));
                        if (userCommonApi.getRetCode() == 0) {
                            // Parsing and refreshUI run together, so the user_* baselines exist
                            // before any edit can be compared with them.
                            doctorModelApi = JSON.parseObject(userCommonApi.getData().toString(), DoctorModelApi_D.class);
                            refreshUI();
                        }else{
                            PopToastUtil.ShowToast(mContext,"失败："+userCommonApi.getMessage());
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
                        PopToastUtil.ShowToast(mContext,"失败："+e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "onComplete: ");
                    }
                });

    }

    /**
     * Resets the user_* baselines from the loaded profile, syncs the language selection, and fills
     * every view. In edit mode checkValue compares the user's picks against these baselines.
     */
    private void refreshUI() {
        user_hospital=null;
        user_major=null;
        user_desc=null;
        user_title=null;
        // Empty stored values stay null, so an empty profile field never equals a picked value and
        // any pick counts as a change.
        if(!TextUtils.isEmpty(doctorModelApi.getTitle())){
            user_title = doctorModelApi.getTitle();
        }
        if(!TextUtils.isEmpty(doctorModelApi.getHospital())){
            user_hospital = doctorModelApi.getHospital();
        }
        if(!TextUtils.isEmpty(doctorModelApi.getCategory())){
            user_major = doctorModelApi.getCategory();
        }
        if(!TextUtils.isEmpty(doctorModelApi.getSpeciatlCategoryDesc())){
            user_desc = doctorModelApi.getSpeciatlCategoryDesc();
        }
        // Starts as an empty array so that, with no stored language, every model ends up
        // unselected.
        String[] languages = new String[]{};
        if(!TextUtils.isEmpty(doctorModelApi.getLanuage())){
            languages = doctorModelApi.getLanuage().split(",");
        }
        // Every flag is cleared first, then any model whose name matches a stored language is
        // marked. Example: a stored "英语,日语" selects the second and fourth entries.
        if(languageModels!=null){
            for(int i=0;i<languageModels.size();i++){
                languageModels.get(i).setSelected(false);
            }
            for(int j= 0;j<languages.length;j++){
                String name = languages[j];
                for(int i=0;i<languageModels.size();i++){
                    LanguageAdapter.LanguageModel languageModel = languageModels.get(i);
                    if(languageModel.getName().equals(name)){
                        languageModel.setSelected(true);
                        languageModels.set(i,languageModel);
                    }
                }
            }
        }

        itv_header.setText("");
        RequestOptions options = RequestOptions.circleCropTransform()
                .diskCacheStrategy(DiskCacheStrategy.NONE)//不做磁盘缓存
                .skipMemoryCache(false);//使用内存缓存
        // A missing avatar, or the literal text "null" from the server, falls back to the bundled
        // doctor icon.
        if(TextUtils.isEmpty(doctorModelApi.getPersonalImageUrl())||doctorModelApi.getPersonalImageUrl().equals("null")) {
            Drawable drawable = getResources().getDrawable(R.mipmap.ic_header_doctor);
            Glide.with(mContext).load(drawable).apply(options).into(itv_header);
        }else{
            Glide.with(mContext).load(doctorModelApi.getPersonalImageUrl()).apply(options).into(itv_header);
        }
        if(showType!=0) {
            // Numbers longer than 10 characters are masked: the first three characters, four
            // asterisks, then everything from index 7 on. Example: "12345678901" shows as
            // "123****8901".
            if (doctorModelApi.getPhoneNumber() != null && doctorModelApi.getPhoneNumber().length() > 10) {
                String originNumber = doctorModelApi.getPhoneNumber();
                String displayNumber = originNumber.substring(0, 3) + "****" + originNumber.substring(7, originNumber.length());
                tv_phone.setText(displayNumber);
            }
        }
        tv_Hospital.setText(doctorModelApi.getHospital());

        tv_major.setText(doctorModelApi.getCategory());

        tv_Title.setText(doctorModelApi.getTitle());

        tv_language.setText(doctorModelApi.getLanuage());

        // In edit mode this triggers the watcher attached in onCreate, which stores desc and then
        // clears it in checkValue because it equals user_desc.
        et_description.setText(doctorModelApi.getSpeciatlCategoryDesc());

        // The three stored certificates are shown in slots 0 to 2 but are not copied into qUrl,
        // qUrl1 or qUrl2, so only new uploads fill those fields.
        Glide.with(mContext).load(doctorModelApi.getQualificationCerPhotoUrl()).into(iv_image_01);
        Glide.with(mContext).load(doctorModelApi.getQualificationCerPhotoUrl1()).into(iv_image_02);
        Glide.with(mContext).load(doctorModelApi.getQualificationCerPhotoUrl2()).into(iv_image_03);

    }

}
