/*
 * Collects a new business listing (name, category, district, address, phone, map coordinates and
 * an uploaded picture), submits it, then moves on to the claim screen. All form state lives in one
 * AddBizInfo, which can arrive prefilled through the intent and is refreshed from the form fields
 * just before validation. Category, district and map location come back from child activities
 * through onActivityResult. The picture is uploaded first, and only the id the server returns is
 * submitted. Opening the map may first look up coordinates for the typed address, and validation
 * reports only the first problem found.
 */
package com.draronia.abwangpu.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.draronia.abwangpu.AbApplication;
import com.draronia.abwangpu.BaseActivity;
import com.draronia.abwangpu.R;
import com.draronia.abwangpu.choosepic.CameraControler;
import com.draronia.abwangpu.common.utils.ParcelUtils;
import com.draronia.abwangpu.task.AddBizTask;
import com.draronia.abwangpu.task.QueryAddrCoorTask;
import com.draronia.abwangpu.task.TaskListener;
import com.draronia.abwangpu.task.UploadPicTaskGeneral;
import com.draronia.abwangpu.types.Biz;
import com.draronia.abwangpu.types.Result;
import com.draronia.abwangpu.types.UploadPicResult;
import com.draronia.abwangpu.uiutils.UIUtils;
import com.draronia.abwangpu.utils.CameraTools;

public class AddBizActivity extends BaseActivity implements
        View.OnClickListener, TaskListener<Result> {
    /**
     * Intent extra keys for the map coordinates, shared with ChooseMapActivity in both directions:
     * they are sent when it is opened and read back from its result.
     */
    public static String MAPX = "mapx";
    public static String MAPY = "mapy";
    private TextView mCategoryView;
    private TextView mRegionView;
    private EditText addrView;
    private EditText mTelView;
    private ImageView mPicImageView;
    private AddBizInfo mAddBizInfo;
    private EditText mBizNameView;
    /**
     * Request codes for startActivityForResult; onActivityResult branches on them, so they must
     * stay distinct from each other and from the 200 and 201 used for pictures.
     */
    private final int CATEGORY_CODE = 1000;
    private final int PLACE_CODE = 2000;
    private final int CHOOSE_MAP = 6000;
    /**
     * Local path of the last picked picture, kept so the upload listener can build a thumbnail
     * from the same file after the upload succeeds.
     */
    private String mPicPathStr;
    private TextView mMarkAddrView;


    /**
     * Dialog shown while the submit task runs; the upload and coordinate listeners each hold their
     * own dialog field, so the three do not overwrite each other's reference.
     */
    ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
   // Must run before initView, which prefills the form from mAddBizInfo.
   restoryAddInfo();
        setContentView(R.layout.activity_add_biz);
        setRightButton("提交", mRightButtonClickListener);
        initView();
    }

    private void restoryAddInfo() {
        // A caller can pass a partly filled AddBizInfo under "addBizInfo"; without one the form
        // starts empty.
        mAddBizInfo = getIntent().getParcelableExtra("addBizInfo");
        if (mAddBizInfo == null)
            mAddBizInfo = new AddBizInfo();
    }


    private View.OnClickListener mRightButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Text fields are copied into mAddBizInfo only here, so validation and the task see
            // what is on screen at the moment of submission.
            resetAddBizInfo();
            if (!mCheckAddBizInfo.isValid()) {
                UIUtils.showShortToast(AddBizActivity.this, mCheckAddBizInfo.getErrorMsg());
            } else {
                // The activity is its own task listener, so onTaskStart and onTaskComplete below
                // handle the submit progress and outcome.
                new AddBizTask(AddBizActivity.this, mAddBizInfo).execute();
            }
        }

        private void resetAddBizInfo() {
            // Category, district and city are taken from the displayed labels, so a value chosen
            // in a child activity reaches the model through its label; category1, mPicId and the
            // coordinates are set elsewhere and are left untouched here.
            TextView bizNameView = (TextView) findViewById(R.id.bizname_container).findViewById(R.id.ValueId);
            mAddBizInfo.mBizName = bizNameView.getText().toString();

            TextView tradeViewView = (TextView) findViewById(R.id.category);
            mAddBizInfo.category2 = tradeViewView.getText().toString();

            TextView areaView = (TextView) findViewById(R.id.area);
            mAddBizInfo.region = areaView.getText().toString();

            EditText addrView = (EditText) findViewById(R.id.addr_container).findViewById(R.id.ValueId);
            mAddBizInfo.mAddr = addrView.getText().toString();

            EditText telView = (EditText) findViewById(R.id.tel_container).findViewById(R.id.ValueId);
            mAddBizInfo.mTel = telView.getText().toString();

            TextView cityView = (TextView) findViewById(R.id.actionbar_city);
            mAddBizInfo.city = cityView.getText().toString();
        }
    };


    @Override
    public void onTaskStart(TaskListener<Result> listener) {
        mProgressDialog = UIUtils.showProgressDialog(this, "", "正在提交...");
    }

    @Override
    public void onTaskComplete(TaskListener<Result> listener, Result result,
            Exception exception) {
        UIUtils.dismissProgressDialog(mProgressDialog);
        // On success the server's bid and the entered name form a minimal Biz handed to the claim
        // screen, and this screen closes so back navigation does not return to the finished form.
        if (exception == null) {
            UIUtils.showShortToast(this, "添加成功，请继续认领");
            Biz biz = new Biz();
            biz.setBid(result.mBid);
            biz.setName(mAddBizInfo.mBizName);
            Intent intent = new Intent(AddBizActivity.this,
                    ClaimBizCommitActivity.class);
            intent.putExtra("extra_biz", biz);
            startActivity(intent);
            finish();
        }else{
            // A failure with no message closes the dialog silently and leaves the form as it was
            // for another try.
            if(!TextUtils.isEmpty(exception.getMessage())){
                UIUtils.showShortToast(this, exception.getMessage());
            }
        }
    }

    private void initView() {
        mBizNameView = (EditText) findViewById(R.id.bizname_container).findViewById(R.id.ValueId);
        // Each field is prefilled only when the restored value is non-empty, otherwise the
        // layout's own text stays.
        if (!TextUtils.isEmpty(mAddBizInfo.mBizName))
            mBizNameView.setText(mAddBizInfo.mBizName);

        mCategoryView = (TextView) findViewById(R.id.category);
        if (!TextUtils.isEmpty(mAddBizInfo.category2))
            mCategoryView.setText(mAddBizInfo.category2);

        mRegionView = (TextView) findViewById(R.id.area);
        if (!TextUtils.isEmpty(mAddBizInfo.region))
            mRegionView.setText(mAddBizInfo.region);

        addrView = (EditText) findViewById(R.id.addr_container).findViewById(R.id.ValueId);
        if (!TextUtils.isEmpty(mAddBizInfo.mAddr))
            addrView.setText(mAddBizInfo.mAddr);

        mTelView = (EditText) findViewById(R.id.tel_container).findViewById(R.id.ValueId);
        if (!TextUtils.isEmpty(mAddBizInfo.mTel))
            mTelView.setText(mAddBizInfo.mTel);

        mPicImageView = (ImageView) findViewById(R.id.pic);

        // The map row is recognised in onClick by its tag rather than its id, because its id is
        // the generic ValueId also used by the inner views of the other rows.
        View markMapLinearLayout = findViewById(R.id.mark_map_cantainer).findViewById(R.id.ValueId);
        markMapLinearLayout.setOnClickListener(this);
        markMapLinearLayout.setTag("makeMap");

        mMarkAddrView = (TextView) findViewById(R.id.mark_addr);
        // The marked-location label starts with the typed address; a map result later replaces it
        // with the address chosen on the map.
        if (!TextUtils.isEmpty(mAddBizInfo.mAddr))
            mMarkAddrView.setText(mAddBizInfo.mAddr);

        UIUtils.setActionBarCity(this);
    }

    @Override
    public void onClick(View v) {
        // The first three targets are matched by container id; the map row falls through to the
        // tag check.
        if (v.getId() == R.id.trade_cantainer) {
            requestBizCategory();
        } else if (v.getId() == R.id.area_cantainer) {
            requestPlace();
        } else if (v.getId() == R.id.pic_linearlayout) {
            CameraControler.doPickPhotoAction(this);
        } else if ("makeMap".equals(v.getTag())) {
            EditText addrTextView = (EditText) findViewById(R.id.addr_container).findViewById(R.id.ValueId);
            String addr = addrTextView.getText().toString();
            // Example: an address is typed and there are no coordinates yet, so the address is
            // looked up first and the map is opened from mAddrCoorTaskListener; once the map has
            // returned coordinates, later taps open it directly at them.
            if (isNeedRARP(addr)) {
                new QueryAddrCoorTask(mAddrCoorTaskListener, addr).execute();
            } else {
                Intent intent = new Intent(this, ChooseMapActivity.class);
                intent.putExtra(MAPX, mAddBizInfo.mpx);
                intent.putExtra(MAPY, mAddBizInfo.mpy);
                startActivityForResult(intent, CHOOSE_MAP);
            }

        }
    }

    private boolean isNeedRARP(String addr) {
        // True only when an address is typed and both coordinates are empty; with an empty address
        // the map opens with whatever coordinates are stored, possibly none.
        return !TextUtils.isEmpty(addr) && TextUtils.isEmpty(mAddBizInfo.mpx) && TextUtils.isEmpty(mAddBizInfo.mpy);
    }

    private void requestPlace() {
        Intent intent = new Intent(this, PlaceFilterActivity.class);
        // The district list is filtered by the city from the real location city manager.
        intent.putExtra("city",
                AbApplication.getInstance().getRealLocationCityManager()
                        .getRealCity());
        startActivityForResult(intent, PLACE_CODE);
    }

    private void requestBizCategory() {
        Intent intent = new Intent(this, CategoryFilterActivity.class);
        startActivityForResult(intent, CATEGORY_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled child activity leaves the model and the labels unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == CATEGORY_CODE) {
                String category1 = data.getStringExtra("Category1");
                String category2 = data.getStringExtra("Category2");
                // Both category levels are stored but only the second is shown; resetAddBizInfo
                // later copies the shown one back into category2.
                mAddBizInfo.category1 = category1;
                mAddBizInfo.category2 = category2;
                mCategoryView.setText(category2);
            } else if (requestCode == PLACE_CODE) {
                // Only the label is set; mAddBizInfo.region picks the value up from the label on
                // submit.
                String area = data.getStringExtra("area");
                mRegionView.setText(area);
            } else if (requestCode == 200
                    || requestCode == 201) {
                // picture picked or taken by CameraControler
                uploadPic(requestCode, data);
            } else if (requestCode == CHOOSE_MAP) {
                // Once the map returns coordinates, isNeedRARP is false, so later map taps skip
                // the address lookup.
                mAddBizInfo.mpx = data.getStringExtra(MAPX);
                mAddBizInfo.mpy = data.getStringExtra(MAPY);
                System.out.println("地图选址坐标x,y = " + mAddBizInfo.mpx + "," + mAddBizInfo.mpy);
                // The address picked on the map only updates the label; the submitted mAddr still
                // comes from the address field.
                String addr = data.getStringExtra("addr");
                if (!TextUtils.isEmpty(addr))
                    mMarkAddrView.setText(addr);
            }
        }
    }

    private void uploadPic(int requestCode, Intent data) {
        // The path is kept in the field so the thumbnail can be built from the same file once the
        // upload finishes.
        mPicPathStr = CameraControler
                .getImagePath(requestCode, data, this);
        // The image is loaded here with 400 for the upload and again later with 100 for the
        // thumbnail, so the file is read twice.
        Bitmap bmp = CameraTools.getImage(mPicPathStr, 400);
        byte[] picValues = CameraTools.bitMapToBytes(bmp);
        new UploadPicTaskGeneral(mUploadPicListener, picValues).execute();
    }

    /**
     * Handles the picture upload: a successful upload records the server's picture id, which
     * validation requires, and shows a thumbnail; a failure leaves any earlier picture id in
     * place.
     */
    private TaskListener<Result> mUploadPicListener = new TaskListener<Result>() {
        ProgressDialog mProgressDialog;

        @Override
        public void onTaskStart(TaskListener<Result> taskListener) {
            mProgressDialog = UIUtils.showProgressDialog(AddBizActivity.this, "", "正在上传图片");
        }

        @Override
        public void onTaskComplete(TaskListener<Result> taskListener,
                Result result, Exception exception) {
            UIUtils.dismissProgressDialog(mProgressDialog);
            if (exception != null) {
                if (exception.getMessage() != null)
                    UIUtils.showShortToast(AddBizActivity.this,
                            exception.getMessage());
            } else {
                saveUploadPIcResult(result);
                refreshImageView(exception);
            }
        }

        private void refreshImageView(Exception exception) {
            if (exception == null) {
                Bitmap thumb = CameraTools.getImage(mPicPathStr, 100);
                mPicImageView.setImageBitmap(thumb);
            }
        }

        private void saveUploadPIcResult(Result result) {
            if (result != null) {
                // The cast assumes the upload task reports an UploadPicResult; any other Result
                // subtype would throw ClassCastException here.
                UploadPicResult uploadPicResult = (UploadPicResult) result;
                mAddBizInfo.mPicId = uploadPicResult.mPicid;
            }
        }
    };

    /**
     * Address lookup callback: whatever the outcome, the map is opened, with starting coordinates
     * only when the lookup produced them.
     */
    private TaskListener<LocalResult> mAddrCoorTaskListener = new TaskListener<LocalResult>() {
        ProgressDialog mProgressDialog;

        @Override
        public void onTaskStart(TaskListener<LocalResult> localResultTaskListener) {
            mProgressDialog = UIUtils.showProgressDialog(AddBizActivity.this, "", "请求坐标");
        }

        @Override
        public void onTaskComplete(TaskListener<LocalResult> localResultTaskListener, LocalResult localResult, Exception e) {
            UIUtils.dismissProgressDialog(mProgressDialog);
            Intent intent = new Intent(AddBizActivity.this, ChooseMapActivity.class);

            if (localResult != null)
                try {
                    // statxy is expected as "x,y", so "116.40,39.90" gives MAPX "116.40" and MAPY
                    // "39.90"; a null value or a string without a comma throws inside the try, and
                    // the map opens without coordinates.
                    String[] xy = localResult.statxy.split(",");
                    intent.putExtra(MAPX, xy[0]);
                    intent.putExtra(MAPY, xy[1]);
                } catch (Exception e1) {

                }
            startActivityForResult(intent, CHOOSE_MAP);
        }
    };

    private CheckAddBizInfoUtil mCheckAddBizInfo = new CheckAddBizInfoUtil();

    /**
     * Validates mAddBizInfo; each check code is also the index of its message in mCheckMsg, and 0
     * means success.
     */
    private class CheckAddBizInfoUtil {
        private static final int BIZ_NAME_EMPTY = 1;
        private static final int BIZ_NAME_LT_3 = 2;
        private static final int BIZ_NAME_GT_30 = 3;
        private static final int TRADE_EMPTY = 4;
        private static final int AREA_EMPTY = 5;
        private static final int ADDR_EMPTY = 6;
        private static final int ADDR_LT_2 = 7;
        private static final int ADDR_GT_50 = 8;
        private static final int TEL_EMPTY = 9;
        private static final int TEL_FORMAT_ILLEGAL = 10;
        private static final int BIZ_PIC_EMPTY = 11;
        private static final int TEL_GT_50 = 12;

        private static final int SUCCESS = 0;
        /**
         * Entries must stay in the order of the codes above: index 0 is the empty message for
         * SUCCESS and index 12 belongs to TEL_GT_50.
         */
        private String[] mCheckMsg = new String[]{"",
                "请输入公司名称",
                "公司名称最少需输入3个字",
                "公司名称最多允许输入30个字",
                "请选择所在行业",
                "请选择所在区县",
                "请输入地址",
                "地址最少需要输入2个字",
                "地址最多允许输入50个字",
                "请输入电话号码",
                "请输入正确的电话号码，如010-88888888",
                "请添加商户图片",
                "电话号码最多允许输入50个字符"
        };

        public boolean isValid() {
            return getCheckCode() == SUCCESS;
        }


        public String getErrorMsg() {
            // Runs all checks again instead of caching, so the message reflects the model at the
            // time of the call; it is the empty string when everything is valid.
            return mCheckMsg[getCheckCode()];
        }

        /**
         * Checks run top to bottom and the first failure wins, so a form missing both a name and a
         * picture reports only the name.
         */
        private int getCheckCode() {
            String bizName = mAddBizInfo.mBizName;
            if (TextUtils.isEmpty(bizName)) return BIZ_NAME_EMPTY;
            // Name length is measured with getStrSizeChinese3 against 9 and 90, which the messages
            // present to the user as 3 and 30 characters.
            if (UIUtils.getStrSizeChinese3(bizName) < 9) return BIZ_NAME_LT_3;
            if (UIUtils.getStrSizeChinese3(bizName) > 90) return BIZ_NAME_GT_30;

            if (TextUtils.isEmpty(mAddBizInfo.category2))
                return TRADE_EMPTY;

            if (TextUtils.isEmpty(mAddBizInfo.region))
                return AREA_EMPTY;

            if (TextUtils.isEmpty(mAddBizInfo.mAddr))
                return ADDR_EMPTY;
            // Address length uses getStrSizeChinese2 with bounds 4 and 100, shown to the user as 2
            // and 50 characters.
            if (UIUtils.getStrSizeChinese2(mAddBizInfo.mAddr) < 4) return ADDR_LT_2;
            if (UIUtils.getStrSizeChinese2(mAddBizInfo.mAddr) > 100) return ADDR_GT_50;

            if (TextUtils.isEmpty(mAddBizInfo.mTel))
                return TEL_EMPTY;

            // The phone number is checked only for presence and for a raw length of at most 50
            // chars.
            if(mAddBizInfo.mTel.length() > 50)
                return TEL_GT_50;

            // The picture id is set only by a successful upload, so a form without an uploaded
            // picture does not pass.
            if (TextUtils.isEmpty(mAddBizInfo.mPicId))
                return BIZ_PIC_EMPTY;

            return SUCCESS;
        }
    }


    /**
     * Form state passed between screens as an intent extra: text fields, picked values,
     * coordinates and the uploaded picture id all live here.
     */
    public static class AddBizInfo implements Parcelable {
        public String mPicId;//图片id
        public String category1;//大类
        public String category2;//小类
        public String mCity;//城市
        public String region;//城市区
        public String mBizName;//商户名称
        public String mAddr;//地址
        public String mTel;//电话
        /**
         * Not written to the parcel, unlike mCity; resetAddBizInfo refills it from the action bar
         * before each submit.
         */
        public String city;
        public String mpx;
        public String mpy;

        public AddBizInfo() {
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them; change the two together, or
         * values will land in the wrong fields.
         */
        private AddBizInfo(Parcel in) {
            mPicId = ParcelUtils.readStringFromParcel(in);
            category1 = ParcelUtils.readStringFromParcel(in);
            mBizName = ParcelUtils.readStringFromParcel(in);
            category2 = ParcelUtils.readStringFromParcel(in);
            region = ParcelUtils.readStringFromParcel(in);
            mAddr = ParcelUtils.readStringFromParcel(in);
            mTel = ParcelUtils.readStringFromParcel(in);
            mpx = ParcelUtils.readStringFromParcel(in);
            mpy = ParcelUtils.readStringFromParcel(in);
            mCity = ParcelUtils.readStringFromParcel(in);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            ParcelUtils.writeStringToParcel(out, mPicId);
            ParcelUtils.writeStringToParcel(out, category1);
            ParcelUtils.writeStringToParcel(out, mBizName);
            ParcelUtils.writeStringToParcel(out, category2);
            ParcelUtils.writeStringToParcel(out, region);
            ParcelUtils.writeStringToParcel(out, mAddr);
            ParcelUtils.writeStringToParcel(out, mTel);
            ParcelUtils.writeStringToParcel(out, mpx);
            ParcelUtils.writeStringToParcel(out, mpy);
            ParcelUtils.writeStringToParcel(out, mCity);
        }

        /**
         * Parcelable needs this creator so that getParcelableExtra can rebuild the object.
         */
        public static final Parcelable.Creator<AddBizInfo> CREATOR = new Parcelable.Creator<AddBizInfo>() {
            public AddBizInfo createFromParcel(Parcel in) {
                return new AddBizInfo(in);
            }

            public AddBizInfo[] newArray(int size) {
                return new AddBizInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
