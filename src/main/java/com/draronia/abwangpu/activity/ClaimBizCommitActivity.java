/*
 * Collects and submits a claim for a business: contact, phone, e-mail, city and uploaded document
 * photos. A CommitInfo is filled first from the intent extras and the global registration values,
 * and then from the form, which is validated on submit. Each photo tap records which document slot
 * is being filled before the picker starts. When that photo has been uploaded, the returned
 * picture id is stored in the matching CommitInfo field and a thumbnail is shown. The upload and
 * the final submit run as tasks that report back through the two TaskListener implementations.
 */
package com.draronia.abwangpu.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.draronia.abwangpu.AbApplication;
import com.draronia.abwangpu.BaseActivity;
import com.draronia.abwangpu.R;
import com.draronia.abwangpu.choosepic.CameraControler;
import com.draronia.abwangpu.common.utils.ParcelUtils;
import com.draronia.abwangpu.manager.GobalTempVarManager;
import com.draronia.abwangpu.manager.RealLocationCityManager;
import com.draronia.abwangpu.task.CommitClaimInfoTask;
import com.draronia.abwangpu.task.TaskListener;
import com.draronia.abwangpu.task.UploadPicTaskGeneral;
import com.draronia.abwangpu.types.Biz;
import com.draronia.abwangpu.types.Result;
import com.draronia.abwangpu.types.UploadPicResult;
import com.draronia.abwangpu.uiutils.UIUtils;
import com.draronia.abwangpu.utils.CameraTools;
import com.draronia.abwangpu.utils.RegTools;
import com.draronia.abwangpu.utils.SystemUtils;

public class ClaimBizCommitActivity extends BaseActivity implements
        TaskListener<Result>, View.OnClickListener {

    /**
     * Request code for the city picker; it must differ from the photo request codes 200 and 201
     * that onActivityResult also handles.
     */
    private static final int SWITCH_CITY = 5000;

    private ImageView mIdCardImageView;
    private ImageView mBusinessLinceseImageView;
    private ImageView mOrgainzationCodeImageView;
    private ImageView mTaxRegImageView;

    private TextView mBizNameView;
    private TextView mCityTextView;
    private EditText mContactView;
    private EditText mTelView;
    private EditText mEmailView;

    private CheckBox mCB;

    /**
     * Remembers which document slot the current photo pick is for; NONE means no pick is pending.
     */
    private enum ClickItemRecord {
        NONE, 营业执照, 法人身份证, 组织代码证, 税务代码证

    };

    /**
     * Carries the whole claim between screens as an intent extra; validation and upload callbacks
     * write into the activity's single instance.
     */
    public static class CommitInfo implements Parcelable {
        @Override
        public int describeContents() {
            return 0;
        }

        public String mBizName;
        public String mCity;
        public String mContact;
        public String mTel;
        public String mBid;
        public String mIdCardPicId;
        public String mBusinessLincesePicId;
        public String mOrgainzationCodePicId;
        public String mTaxRegPicId;
        public String mEmail;

        public CommitInfo() {
        }

        /**
         * Fields must be read in exactly the order writeToParcel writes them, or every value after
         * a mismatch lands in the wrong field.
         */
        private CommitInfo(Parcel in) {
            mBizName = ParcelUtils.readStringFromParcel(in);
            mCity = ParcelUtils.readStringFromParcel(in);
            mContact = ParcelUtils.readStringFromParcel(in);
            mTel = ParcelUtils.readStringFromParcel(in);
            mBid = ParcelUtils.readStringFromParcel(in);
            mIdCardPicId = ParcelUtils.readStringFromParcel(in);
            mBusinessLincesePicId = ParcelUtils.readStringFromParcel(in);
            mOrgainzationCodePicId = ParcelUtils.readStringFromParcel(in);
            mTaxRegPicId = ParcelUtils.readStringFromParcel(in);
            mEmail = ParcelUtils.readStringFromParcel(in);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            ParcelUtils.writeStringToParcel(out, this.mBizName);
            ParcelUtils.writeStringToParcel(out, this.mCity);
            ParcelUtils.writeStringToParcel(out, this.mContact);
            ParcelUtils.writeStringToParcel(out, this.mTel);
            ParcelUtils.writeStringToParcel(out, this.mBid);
            ParcelUtils.writeStringToParcel(out, this.mIdCardPicId);
            ParcelUtils.writeStringToParcel(out, this.mBusinessLincesePicId);
            ParcelUtils.writeStringToParcel(out, this.mOrgainzationCodePicId);
            ParcelUtils.writeStringToParcel(out, this.mTaxRegPicId);
            ParcelUtils.writeStringToParcel(out, this.mEmail);
        }

        public static final Parcelable.Creator<CommitInfo> CREATOR = new Parcelable.Creator<CommitInfo>() {
            @Override
            public CommitInfo createFromParcel(Parcel in) {
                return new CommitInfo(in);
            }

            @Override
            public CommitInfo[] newArray(int size) {
                return new CommitInfo[size];
            }
        };

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first because the later steps and initView all read mCommitInfo.
        restoryCommitInfo();

        // A passed Biz overrides the restored id, name and phone; a non-empty phone or e-mail from
        // the global registration values then overrides both.
        Biz biz = getIntent().getParcelableExtra("extra_biz");
        if (biz != null) {
            mCommitInfo.mBid = biz.getBid();
            mCommitInfo.mBizName = biz.getName();
            mCommitInfo.mTel = biz.getTel();
        }

        String telInReg = GobalTempVarManager.getInstance().getRegTel();
        if (!TextUtils.isEmpty(telInReg)) {
            mCommitInfo.mTel = telInReg;
        }

        String emailInReg = GobalTempVarManager.getInstance().getRegEmail();
        if (!TextUtils.isEmpty(emailInReg)) {
            mCommitInfo.mEmail = emailInReg;
        }

        setContentView(R.layout.activity_claim_biz_commit);
        setRightButton("提交", mRightButtonClickListener);
        initView();
    }

    private void restoryCommitInfo() {
        // A missing "commitInfo" extra yields a fresh, empty CommitInfo and clears the flag that
        // initView checks to show the re-choose button.
        mCommitInfo = getIntent().getParcelableExtra("commitInfo");
        if (mCommitInfo == null) {
            mCommitInfo = new CommitInfo();
            mIsCommitInfoFromRestroy = false;
        }
    }

    private View.OnClickListener mRightButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // isValid runs the checks, and getErrorMsg runs them again to find the message, so the
            // form is read twice when a field fails.
            if (!mCheckCommitInfo.isValid()) {
                UIUtils.showShortToast(ClaimBizCommitActivity.this,
                        mCheckCommitInfo.getErrorMsg());
            } else {
                CommitClaimInfoTask task = new CommitClaimInfoTask(
                        ClaimBizCommitActivity.this, mCommitInfo);
                // The activity is the task listener, so the progress dialog, the error toast and
                // the move to the result screen all happen in onTaskStart and onTaskComplete
                // below.
                task.execute();
            }
        }
    };

    /**
     * Codes double as indexes into ERR_MSGS, so each code must match the position of its message;
     * index 0 is the empty message for SUCCESS.
     */
    private class CheckCommitInfoUtils implements RegTools.Checks {

        private static final int CITY_EMPTY = 1;
        private static final int CANTACT_EMTPY = 2;
        private static final int CANTACT_LT_2 = 3;
        private static final int CANTACT_GT_10 = 4;
        private static final int TEL_EMPTY = 5;
        private static final int SECURITY_EMPTY = 11;
        private static final int TEL_GT_50 = 6;
        private static final int EMAIL_EMPTY = 7;
        private static final int EMAIL_FORMAT_ERROR = 8;
        private static final int TEL_FORMAT_ILLEGAL = 12;

        public static final int UNCHECKED = 9;
        private static final int BUSINESS_LINCESE_EMPTY = 10;

        private static final int SUCCESS = 0;

        private final String[] ERR_MSGS = { "", "请选择城市", "请输入联系人姓名", "联系人最少需输入2个字",
                "联系人最多允许输入10个字", "请输入电话号码", "电话最多允许50个字符", "请输入电子邮箱，用于接收审核结果邮件",
                "请输入正确的电子邮箱", "请仔细阅读服务条款，并勾选后继续", "请上传营业执照", "请至少上传1种辅助验证材料",
                "请输入正确的电话号码，如010-88888888" };

        @Override
        public String getErrorMsg() {
            return ERR_MSGS[getCheckCodeAndSetCommitInfo()];
        }

        @Override
        public boolean isValid() {
            return getCheckCodeAndSetCommitInfo() == SUCCESS;
        }

        /**
         * Checks fields in a fixed order and returns the first failing code: city, contact, phone,
         * e-mail, business-licence photo, at least one other document photo, then the terms
         * checkbox. Each field that passes is copied into mCommitInfo, so a failed check still
         * leaves the earlier fields updated.
         */
        private int getCheckCodeAndSetCommitInfo() {
            String cityStr = mCityTextView.getText().toString();
            if (TextUtils.isEmpty(cityStr)) {
                return CITY_EMPTY;
            }
            mCommitInfo.mCity = cityStr;

            String contactStr = mContactView.getText().toString();
            if (TextUtils.isEmpty(contactStr)) {
                return CANTACT_EMTPY;
            }

            // The length comes from UIUtils.getStrSizeChinese2 and is compared with 4 and 20,
            // while the messages these codes select mention 2 and 10.
            if (UIUtils.getStrSizeChinese2(contactStr) < 4) {
                return CANTACT_LT_2;
            }

            if (UIUtils.getStrSizeChinese2(contactStr) > 20) {
                return CANTACT_GT_10;
            }
            mCommitInfo.mContact = contactStr;

            String telStr = mTelView.getText().toString();
            if (TextUtils.isEmpty(telStr)) {
                return TEL_EMPTY;
            }

            if (UIUtils.getStrSizeChinese2(telStr) > 50) {
                return TEL_GT_50;
            }
            mCommitInfo.mTel = telStr;

            String emailStr = mEmailView.getText().toString();
            if (TextUtils.isEmpty(emailStr)) {
                return EMAIL_EMPTY;
            }
            if (!SystemUtils.isEmail(emailStr)) {
                return EMAIL_FORMAT_ERROR;
            }
            mCommitInfo.mEmail = emailStr;

            // Photo fields are not read from views; they are set only by saveUploadPIcResult after
            // a successful upload.
            if (TextUtils.isEmpty(mCommitInfo.mBusinessLincesePicId)) {
                return BUSINESS_LINCESE_EMPTY;
            }

            // Passes if any one of the ID card, organisation code or tax registration photos is
            // uploaded.
            if (TextUtils.isEmpty(mCommitInfo.mIdCardPicId)
                    && TextUtils.isEmpty(mCommitInfo.mOrgainzationCodePicId)
                    && TextUtils.isEmpty(mCommitInfo.mTaxRegPicId)) {
                return SECURITY_EMPTY;
            }

            boolean isChecked = mCB.isChecked();
            if (!isChecked) {
                return UNCHECKED;
            }

            return SUCCESS;
        }
    }

    @Override
    public void onClick(View v) {
        // Each photo row sets mClickItemRecord before opening the picker, because the upload
        // callback relies on it to pick the field and the thumbnail.
        if (v.getId() == R.id.id_card_linearlayout) {
            mClickItemRecord = ClickItemRecord.法人身份证;
            CameraControler.doPickPhotoAction(ClaimBizCommitActivity.this);
        } else if (v.getId() == R.id.business_license_linear) {
            mClickItemRecord = ClickItemRecord.营业执照;
            CameraControler.doPickPhotoAction(this);
        } else if (v.getId() == R.id.organization_code_linearlayout) {
            mClickItemRecord = ClickItemRecord.组织代码证;
            CameraControler.doPickPhotoAction(this);
        } else if (v.getId() == R.id.tax_reg_certificate_linearlayout) {
            mClickItemRecord = ClickItemRecord.税务代码证;
            CameraControler.doPickPhotoAction(this);
        } else if (v.getId() == R.id.city_cantainer) {
            Intent intent = new Intent(this, SwitchCityActivity.class);
            startActivityForResult(intent, SWITCH_CITY);
        } else if (v.getId() == R.id.re_choose) {
            // Goes back to the entry screen and finishes, dropping the current CommitInfo.
            Intent intent = new Intent(this, ClaimBizEntryActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so mClickItemRecord stays set until a later
        // pick replaces it.
        if (resultCode == Activity.RESULT_OK) {
            // 200 / 201: photo picked from file or camera
            if (requestCode == 200 || requestCode == 201) {
                uploadPic(requestCode, data);
            }
            if (requestCode == SWITCH_CITY) {
                // The picked city is stored directly and shown, so the next validation reads the
                // same text.
                mCommitInfo.mCity = data.getStringExtra("city");
                mCityTextView.setText(mCommitInfo.mCity);
            }
        }
    }

    private void uploadPic(int requestCode, Intent data) {
        // The path is kept in a field so the success callback can load the thumbnail from the same
        // file after the upload.
        mPicPathStr = CameraControler.getImagePath(requestCode, data, this);
        mPicValues = getPicValue(mPicPathStr);
        UploadPicTaskGeneral uploadPicTask = new UploadPicTaskGeneral(
                mUploadPicListener, mPicValues);
        uploadPicTask.execute();
    }

    private byte[] getPicValue(String path) {
        // The bytes sent come from CameraTools.getImage with 400, while the thumbnail is loaded
        // again from the same path with 100.
        return CameraTools.bitMapToBytes(CameraTools.getImage(path, 400));
    }

    private TaskListener<Result> mUploadPicListener = new TaskListener<Result>() {
        ProgressDialog mProgressDialog;

        @Override
        public void onTaskStart(TaskListener<Result> listener) {
            mProgressDialog = UIUtils.showProgressDialog(
                    ClaimBizCommitActivity.this, "", "正在上传图片");
        }

        @Override
        public void onTaskComplete(TaskListener<Result> listener,
                Result result, Exception e) {
            UIUtils.dismissProgressDialog(mProgressDialog);
            if (e != null) {
                if (e.getMessage() != null) {
                    UIUtils.showShortToast(ClaimBizCommitActivity.this,
                            e.getMessage());
                }
            } else {
                // 提交时需要
                saveUploadPIcResult(result);
                // 界面上显示缩略图
                refreshImageView(e);
                // Reset only after both the save and the thumbnail update, because both choose
                // their target from mClickItemRecord.
                mClickItemRecord = ClickItemRecord.NONE;
            }
        }

        private void refreshImageView(Exception e) {
            if (e == null) {
                // The e parameter is always null on this path, so the thumbnail is always loaded
                // here.
                Bitmap thumb = CameraTools.getImage(mPicPathStr, 100);
                if (mClickItemRecord == ClickItemRecord.营业执照) {
                    mBusinessLinceseImageView.setImageBitmap(thumb);
                } else if (mClickItemRecord == ClickItemRecord.法人身份证) {
                    mIdCardImageView.setImageBitmap(thumb);
                } else if (mClickItemRecord == ClickItemRecord.税务代码证) {
                    mTaxRegImageView.setImageBitmap(thumb);
                } else if (mClickItemRecord == ClickItemRecord.组织代码证) {
                    mOrgainzationCodeImageView.setImageBitmap(thumb);
                }
            }
        }

        private void saveUploadPIcResult(Result result) {
            // A null result leaves every picture id unchanged; otherwise the result must be an
            // UploadPicResult for the cast to succeed.
            if (result != null) {
                UploadPicResult uploadPicResult = (UploadPicResult) result;
                if (mClickItemRecord == ClickItemRecord.营业执照) {
                    mCommitInfo.mBusinessLincesePicId = uploadPicResult.mPicid;
                } else if (mClickItemRecord == ClickItemRecord.法人身份证) {
                    mCommitInfo.mIdCardPicId = uploadPicResult.mPicid;
                } else if (mClickItemRecord == ClickItemRecord.税务代码证) {
                    mCommitInfo.mTaxRegPicId = uploadPicResult.mPicid;
                } else if (mClickItemRecord == ClickItemRecord.组织代码证) {
                    mCommitInfo.mOrgainzationCodePicId = uploadPicResult.mPicid;
                }
            }
        }
    };

    /**
     * Dialog for the claim submit, separate from the dialog held by the upload listener.
     */
    ProgressDialog mProgressDialog;

    @Override
    public void onTaskStart(TaskListener<Result> listener) {
        mProgressDialog = UIUtils.showProgressDialog(this, "", "正在提交...");
    }

    @Override
    public void onTaskComplete(TaskListener<Result> listener, Result result,
            Exception e) {
        UIUtils.dismissProgressDialog(mProgressDialog);
        if (e != null) {
            // Errors with an empty or null message close the dialog without any toast.
            if (!TextUtils.isEmpty(e.getMessage())) {
                UIUtils.showShortToast(this, e.getMessage());
            }
        } else {
            Intent intent = new Intent(this, ClaimBizResultActivity.class);
            startActivity(intent);

            // Reset the global registration phone and e-mail after a successful submit so a later
            // claim does not start with these values.
            GobalTempVarManager.getInstance().recoverRegTelDefault();
            GobalTempVarManager.getInstance().recoverRegEmailDefault();
            finish();
        }
    }

    private void initView() {
        UIUtils.setActionBarCity(this);
        mBizNameView = (TextView) findViewById(R.id.biz_name);
        if (!TextUtils.isEmpty(mCommitInfo.mBizName)) {
            mBizNameView.setText(mCommitInfo.mBizName);
        }

        mCityTextView = (TextView) findViewById(R.id.city);
        RealLocationCityManager manager = AbApplication.getInstance()
                .getRealLocationCityManager();
        // The city shown always comes from the location manager, so a city restored in CommitInfo
        // is not displayed until the user picks one again.
        mCityTextView.setText(manager.getRealCity());

        mContactView = (EditText) findViewById(R.id.contact_container)
                .findViewById(R.id.ValueId);
        if (!TextUtils.isEmpty(mCommitInfo.mContact)) {
            mContactView.setText(mCommitInfo.mContact);
        }

        mTelView = (EditText) findViewById(R.id.tel_container).findViewById(
                R.id.ValueId);
        if (!TextUtils.isEmpty(mCommitInfo.mTel)) {
            try {
                // Only the text before the first space is shown; for example "010-88888888 123"
                // shows "010-88888888". Exceptions are swallowed so the field stays empty.
                mTelView.setText(mCommitInfo.mTel.split(" ")[0]);
            } catch (Exception e) {
            }
        }

        mEmailView = (EditText) findViewById(R.id.email_container)
                .findViewById(R.id.ValueId);
        if (!TextUtils.isEmpty(mCommitInfo.mEmail)) {
            mEmailView.setText(mCommitInfo.mEmail);
        }

        TextView businessLicenseKeyView = (TextView) findViewById(
                R.id.business_license_container).findViewById(R.id.keyId);
        // The "##" markers bound the part that gets the red colour span.
        CharSequence businessLicenseKeyStr = UIUtils.setSpanBetweenTokens(
                "营业执照\n##副本##照片", "##", new ForegroundColorSpan(Color.RED));
        businessLicenseKeyView.setText(businessLicenseKeyStr);

        mIdCardImageView = (ImageView) findViewById(R.id.id_card_img);
        mBusinessLinceseImageView = (ImageView) findViewById(R.id.business_lincese);
        mOrgainzationCodeImageView = (ImageView) findViewById(R.id.organization_code);
        mTaxRegImageView = (ImageView) findViewById(R.id.tax_reg_certificate);
        inittermsServiceView();
        // True only when a CommitInfo came in with the intent.
        if (mIsCommitInfoFromRestroy) {
            findViewById(R.id.re_choose).setVisibility(View.VISIBLE);
        }
    }

    private View.OnClickListener mTermsServiceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(ClaimBizCommitActivity.this,
                    UserTermsActivity.class);
            // Tells UserTermsActivity which terms text to show.
            intent.putExtra("TERMS_OF_SERVICE_NAME",
                    "claim_service_terms");
            startActivity(intent);
        }
    };

    /**
     * 在同一界面中创建用户协议相关的View
     */
    private void inittermsServiceView() {
        mCB = (CheckBox) findViewById(R.id.cb);
        TextView termsServiceView = (TextView) findViewById(R.id.terms_service_tv);
        CharSequence conponentString = UIUtils.setSpanBetweenTokens(
                "我已阅读并同意##用户服务条款##", "##", new ForegroundColorSpan(Color.BLUE));
        termsServiceView.setText(conponentString);
        termsServiceView.setOnClickListener(mTermsServiceClickListener);
    }

    private String mPicPathStr;
    private byte[] mPicValues;
    /**
     * Package-private and created with the activity, so mRightButtonClickListener can use it on
     * any submit tap.
     */
    CheckCommitInfoUtils mCheckCommitInfo = new CheckCommitInfoUtils();

    /**
     * Written by onClick and read by the upload callback; only one pick is tracked at a time.
     */
    private ClickItemRecord mClickItemRecord = ClickItemRecord.NONE;

    private CommitInfo mCommitInfo;
    private boolean mIsCommitInfoFromRestroy = true;
}
